/*
 * Shows today's date in a text view and opens the calendar when the date is tapped.
 * onFinishInflate finds the date view, attaches the click handler and fills in the first value.
 * While the view is attached it is registered with TimeChangeNotifier, and each onTimeChange call
 * rewrites the text through updateTime. updateTime does nothing until inflation has found the date
 * view.
 */
package com.torrovex.launcher.widget.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.system.TimeChangeNotifier;
import app.system.TimeListenerHelper;

import com.welrovan.oreo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DigitalClockWidgetView extends FrameLayout implements View.OnClickListener, TimeChangeNotifier.TimeListener {

    /**
     * Stays null until onFinishInflate looks it up, which is why updateTime checks it first.
     */
    private TextView mDay;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDay = findViewById(R.id.digital_date);
        mDay.setOnClickListener(this);
        updateTime();
    }

    public DigitalClockWidgetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public DigitalClockWidgetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void updateTime() {
        if (mDay == null) return;
        Date date = new Date();
        // The pattern is read from a string resource on every update and applied with the default
        // locale, so month and weekday names follow the device language.
        String newDate = new SimpleDateFormat(getResources().getString(R.string.digital_date_format), Locale.getDefault()).format(date);
        mDay.setText(newDate);
    }

    @Override
    public void onTimeSet() {
        TimeListenerHelper.addTimeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added on attach and removed on detach, so the notifier never keeps
        // calling a view that has left the window.
        TimeChangeNotifier.addTimeListener(getContext(), this);
    }

    @Override
    public void onClick(View v) {
        // startActivity throws when no activity accepts this intent. The exception is only
        // printed, so a tap on a device without a handler does nothing.
        try {
            Intent  intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse("content://com.android.calendar/");
            intent.setDataAndType(uri, "time/epoch");
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TimeChangeNotifier.removeTimeListener(this);
    }

    @Override
    public void onTimeChange() {
        // Any time change reformats the full date, because the shown text holds no time of day.
        updateTime();
    }

    @Override
    public void onTimeTick() {

    }
}
