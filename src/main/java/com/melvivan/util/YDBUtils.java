/*
 * Static helpers that insert, delete, query and update rows of the addgame table created by
 * MyOpenHelper, plus a reader that turns every row into an AppInfo with the installed app's icon.
 * Every static method uses helper, which only getInstance(context) assigns, so getInstance must be
 * called first.
 */
package com.melvivan.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.melvivan.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class YDBUtils {
    private static MyOpenHelper helper;
    private static YDBUtils ydbUtils = null;

    private YDBUtils(Context context) {
        helper = new MyOpenHelper(context);
    }

    private YDBUtils() {
    }

    /**
     * The first context passed builds the helper; later calls return the same instance and ignore
     * their argument.
     */
    public static YDBUtils getInstance(Context context) {
        if (ydbUtils == null) {
            ydbUtils = new YDBUtils(context);
        }
        return ydbUtils;
    }

    /**
     * Returns true when the insert yields a row id, since SQLiteDatabase.insert returns -1 on
     * error. The database is closed after each call.
     */
    public static boolean insert(ContentValues values) {
        SQLiteDatabase database = null;
        boolean ret = false;
        try {
            database = helper.getWritableDatabase();
            long insertRow = database.insert("addgame", null, values);
            ret = insertRow != -1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return ret;
    }


    public static boolean delete(String whereClause, String[] whereArgs) {

        SQLiteDatabase database = null;
        boolean ret = false;
        try {
            database = helper.getWritableDatabase();
            // A null whereClause removes every row. The result is true only when at least one row
            // was deleted.
            int deleteRow = database.delete("addgame", whereClause, whereArgs);
            ret = deleteRow > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return ret;
    }

    /**
     * The database stays open because the returned cursor reads from it, so the caller closes the
     * cursor. Passing null columns selects all of them.
     */
    public static Cursor query(String[] columns, String selection,
                               String[] selectionArgs) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor query = database.query("addgame", columns, selection,
                selectionArgs, null, null, null);
        return query;
    }

    public static boolean update(ContentValues values, String whereClause, String[] whereArgs) {
        boolean ret = false;
        try {
            SQLiteDatabase database = helper.getWritableDatabase();
            // True when at least one row changed; unlike insert and delete, this method does not
            // close the database.
            int updateRow = database.update("addgame", values, whereClause, whereArgs);
            ret = updateRow > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static List<AppInfo> getDataToPkg(Context context) {
        List<AppInfo> appInfos = new ArrayList<>();
        try {
            // Any exception ends the reading and returns the rows gathered so far, possibly none.
            Cursor query = query(null, null, null);
            while (query.moveToNext()) {
                String pkgName = query.getString(query.getColumnIndex("pkgName"));
                String gameName = query.getString(query.getColumnIndex("gamename"));
                AppInfo appInfo = new AppInfo();
                appInfo.setPkgName(pkgName);
                appInfo.setAppLabel(gameName);
                appInfo.setAppIcon(getAppIcon(pkgName, context.getPackageManager(), context));
                Log.e("添加的游戏", "==============" + appInfo.toString());
                appInfos.add(appInfo);
            }
        } catch (Exception e) {
        }
        return appInfos;
    }

    public static Drawable getAppIcon(String packname, PackageManager pm, Context context) {
        try {
            // trim removes stray whitespace from a stored name; an unknown package or a null name
            // falls back to the launcher icon.
            ApplicationInfo info = pm.getApplicationInfo(packname.trim(), 0);
            return info.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }
        return new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), com.melvivan.R.mipmap.ic_launcher));
    }

}
