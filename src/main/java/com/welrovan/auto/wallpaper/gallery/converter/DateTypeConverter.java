package com.welrovan.auto.wallpaper.gallery.converter;

import androidx.room.TypeConverter;

import java.util.Date;

/** Stores a date as its milliseconds; epoch zero is stored as no date, as MetadataDao_Impl does. */
public class DateTypeConverter {
    @TypeConverter
    public static Long dateToLong(Date date) {
        return date == null || date.getTime() == 0L ? null : date.getTime();
    }

    @TypeConverter
    public static Date longToDate(Long time) {
        return time == null || time == 0L ? null : new Date(time);
    }
}
