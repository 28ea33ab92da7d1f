/*
 * Reads and writes rows of the metadata_cache table through Room. findByUri binds the URI as a
 * string, or NULL, into a single-row lookup and maps the first row back into a Metadata. insert
 * runs the insertion adapter inside a transaction. Dates are stored as epoch milliseconds, and a
 * zero time is treated the same as no date on both the read and the write side.
 */
package com.welrovan.auto.wallpaper.gallery;

import android.database.Cursor;
import android.net.Uri;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welrovan.auto.wallpaper.gallery.converter.UriTypeConverter;

import java.util.Date;

public final class MetadataDao_Impl implements MetadataDao {
	private final RoomDatabase database;

	private final EntityInsertionAdapter insertionAdapter;

	@Override
	public Metadata findByUri(final Uri uri) {
		// The query object comes from a pool, so it is released in the finally block, after the
		// cursor is closed.
		final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM metadata_cache WHERE uri = ?", 1);
		final String uriString = UriTypeConverter.uriToString(uri);
		if (uriString == null) {
			sql.bindNull(1);
		} else {
			sql.bindString(1, uriString);
		}
		final Cursor cursor = database.query(sql);
		Metadata result;
		try {
			final int dbId = cursor.getColumnIndexOrThrow("_id");
			final int dbUri = cursor.getColumnIndexOrThrow("uri");
			final int dbDatetime = cursor.getColumnIndexOrThrow("datetime");
			final int dbLocation = cursor.getColumnIndexOrThrow("location");
			Metadata metadata;
			// Only the first matching row is read; with no match the method returns null.
			if (cursor.moveToFirst()) {
				final Uri uriResult = UriTypeConverter.stringToUri(cursor.getString(dbUri));
				metadata = new Metadata(uriResult);
				metadata.id = cursor.getLong(dbId);
				final Long datetimeResult;
				if (cursor.isNull(dbDatetime)) {
					datetimeResult = null;
				} else {
					datetimeResult = cursor.getLong(dbDatetime);
				}
				// A stored 0 reads back as a null date, which mirrors bind writing NULL for a zero
				// time.
				metadata.datetime = datetimeResult != null && datetimeResult != 0L ? new Date(datetimeResult) : null;
				metadata.location = cursor.getString(dbLocation);
			} else {
				metadata = null;
			}

			result = metadata;
		} finally {
			cursor.close();
			sql.release();
		}

		return result;
	}

	public MetadataDao_Impl(final RoomDatabase roomDatabase) {
		this.database = roomDatabase;
		this.insertionAdapter = new EntityInsertionAdapter<Metadata>(roomDatabase) {
			@Override
			public void bind(final SupportSQLiteStatement statement, final Metadata value) {
				statement.bindLong(1, value.id);
				final String uriString = UriTypeConverter.uriToString(value.uri);
				if (uriString == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, uriString);
				}
				final Date datetime = value.datetime;
				final Long dateString;
				// A Date at epoch zero is stored as NULL, so new Date(0) binds NULL into column 3
				// and reads back as null.
				if (datetime != null && datetime.getTime() != 0L) {
					dateString = datetime.getTime();
				} else {
					dateString = null;
				}
				if (dateString == null) {
					statement.bindNull(3);
				} else {
					statement.bindLong(3, dateString);
				}

				final String location = value.location;
				if (location == null) {
					statement.bindNull(4);
				} else {
					statement.bindString(4, location);
				}

			}

			@Override
			public String createQuery() {
				// nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh rowid; a
				// nonzero id that already exists replaces that row through INSERT OR REPLACE.
				return "INSERT OR REPLACE INTO `metadata_cache`(`_id`,`uri`,`datetime`,`location`) VALUES (nullif(?, 0),?,?,?)";
			}
		};
	}

	@Override
	public void insert(final Metadata item) {
		// The write is committed only if insert returns without throwing; otherwise endTransaction
		// rolls it back.
		this.database.beginTransaction();

		try {
			this.insertionAdapter.insert(item);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}

	}
}
