/*
 * Opens the xiaoy.db SQLite database and, on first creation, builds the addgame table. Its
 * autoincrement key is kinds_id, and its text columns hold an added game's icon, name, intent,
 * package and signature.
 */
package com.melvivan.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "xiaoy.db";

	private static final int DB_VERSION = 1;
	public MyOpenHelper(Context context) {
		super(context, DB_NAME, null,  DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table addgame(" +
				"kinds_id integer primary key autoincrement," +
				"appIcon varchar(80),gamename varchar(80)," +
				"intent varchar(80)," +
				"pkgName varchar(80)," +
				"signature varchar(80))");
	}

	/**
	 * Nothing runs here, so raising DB_VERSION keeps the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
