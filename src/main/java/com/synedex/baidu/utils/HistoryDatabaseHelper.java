/*
 * Creates and upgrades the SQLite database for a DatabaseManager; it holds a single history table
 * of rows with a timestamp, longitude, latitude and speed. The schema version given to
 * SQLiteOpenHelper is 1, so onUpgrade runs only when a higher version is requested.
 */
package com.synedex.baidu.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class HistoryDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Speed defaults to 0; the reserve columns may be null.
	 */
	private final String createSql = "CREATE TABLE [history] ([id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,"
			+ "[dateTime] INTEGER  NOT NULL,[lng] DOUBLE  NOT NULL,"
			+ "[lat] DOUBLE  NOT NULL,[speed] INTEGER DEFAULT '0' NOT NULL,"
			+ "[reserve_int2] INTEGER  NULL,[reserve_int3] INTEGER  NULL,"
			+ "[reserve_str1] VARCHAR(50)  NULL)";

	private DatabaseManager owner = null;

	public HistoryDatabaseHelper(DatabaseManager owner, Context context,
			String name) {
		super(context, name, null, 1);
		this.owner = owner;
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		DatabaseManager.logDebug("onCreate");
		database.execSQL(createSql);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// upgrading drops the table and clears all previous data
		DatabaseManager.logDebug("onUpgrade");
		database.execSQL("DROP TABLE IF EXISTS history");
		onCreate(database);
	}
}
