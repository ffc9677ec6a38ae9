/*
 * Opens xiaoy.db at schema version 4. onCreate builds the addgame, game_data_name and functionset
 * tables. onUpgrade adds functionset only for version 1 databases and always drops and recreates
 * game_data_name, so its rows are lost on every upgrade while addgame is kept.
 */
package com.melvivan.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes existing databases run onUpgrade the next time they are opened.
     */
    private final static int _DB_VERSION = 4;
    private final static String _DB_NAME = "xiaoy.db";
    private final static String _TABLE_NAME_GAMELIST = "addgame";
    private final static String _TABLE_NAME_GAME_DATA_NAME = "game_data_name";

    private final static String TAG = DatabaseHelper.class.getSimpleName();

    public DatabaseHelper(Context context) {
        super(context, _DB_NAME, null, _DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TgLogger.info(TAG);

        //create game list table
        String sql = "create table "
                + _TABLE_NAME_GAMELIST
                + "(kinds_id integer primary key autoincrement,"
                + "appIcon varchar(80),"
                + "gamename varchar(80),"
                + "intent varchar(80),"
                + "pkgName varchar(80),"
                + "signature varchar(80))";
        db.execSQL(sql);

        //create apply game/data table
        //several keys: _id, game_pkg, applied_data_name
        final String cmdStruct = "(_id integer primary key autoincrement,game_pkg text not null,applied_data_name varchar(30) not null,date_added long,date_modified long)";
        db.execSQL("create table " + _TABLE_NAME_GAME_DATA_NAME + cmdStruct);

        //create function set detail table
        createFunctionSetTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TgLogger.infoFormat(TAG, "onUpgrade > from %d to %d.", oldVersion, newVersion);

        // createFunctionSetTable uses a plain create table, which fails if the table already
        // exists, so it runs only when upgrading from version 1.
        if (1 == oldVersion) {
            createFunctionSetTable(db);
        }

        db.execSQL("drop table if exists " + _TABLE_NAME_GAME_DATA_NAME);

        // This column list must stay identical to the one in onCreate, or new and upgraded
        // databases will differ.
        final String cmdStruct = "(_id integer primary key autoincrement,game_pkg text not null,applied_data_name varchar(30) not null,date_added long,date_modified long)";
        db.execSQL("create table " + _TABLE_NAME_GAME_DATA_NAME + cmdStruct);
    }

    private static void createFunctionSetTable(SQLiteDatabase db) {
        // The is* columns hold 0/1 flags that default to 0.
        String sql = "create table functionset(setid integer primary key autoincrement,"
                + "name varchar(80),keycode int,isfunctionkey int default 0,ismappingkey int default 0,isshowmousekey int default 0,istwokeymap int default 0,istwokeymouse int default 0,relevancekey int,isofficialset int default 0)";
        db.execSQL(sql);
    }
}
