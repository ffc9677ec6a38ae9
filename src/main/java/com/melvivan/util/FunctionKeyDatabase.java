/*
 * Stores and queries key bindings and the added-game list in one SQLite database, reached through
 * a DatabaseHelper held in a static field. The functionset table holds one row per named key, and
 * its flag columns record whether that keycode acts as a function key, a mapping key or a
 * show-mouse key, either alone or paired with a second keycode through relevancekey. getInstance
 * must run before any static method, because it builds the helper they all read; on every call it
 * also seeds functionset from the function_key_set string array. Most methods open the database,
 * run one statement and close it in a finally block, returning false, an empty list or an empty
 * string when an exception is caught. The list readers turn rows into FunctionKeySqlBean objects,
 * which getFunctionKeySettings and getShowUiKeys then convert into SettingBean entries.
 */
package com.melvivan.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.melvivan.R;
import com.melvivan.bean.AppInfo;
import com.melvivan.bean.FunctionKeySqlBean;
import com.melvivan.touch.entity.SettingBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 功能键绑定与已添加游戏相关的数据库操作类
 */
public class FunctionKeyDatabase {
    /**
     * Lazily created singleton, built under a class lock by getInstance's double check.
     */
    private static FunctionKeyDatabase instance;
    /**
     * Assigned only by the Context constructor, so every static method needs getInstance to have
     * run at least once first.
     */
    public static DatabaseHelper dbHelper;
    /**
     * Holds the handle opened by getDataInfo so the cursor it returns stays readable until
     * closeDataBase closes it; the static methods never use this field.
     */
    public SQLiteDatabase database;

    /**
     * Builds the helper from the context passed to the first getInstance call; later calls never
     * reach this constructor.
     */
    private  FunctionKeyDatabase(Context context) {
        dbHelper = new DatabaseHelper(context);
    }
    private FunctionKeyDatabase() {
    }

    /**
     * Returns the single instance, creating it once; the outer null check skips the lock after
     * creation and the inner one stops two threads that both passed the outer check from building
     * two instances.
     */
    public static FunctionKeyDatabase getInstance(Context context){
      if (instance == null){
        synchronized (FunctionKeyDatabase.class){
          if (instance == null){
            instance = new FunctionKeyDatabase(context);
          }
        }
      }
      // Runs on every call, not just the first, and its boolean result is discarded; it inserts
      // only names not yet in functionset, so repeated calls add no second row for the same name.
      initFunctionKeys(context);
      return instance;
    }

    /**
     * Rows of game_data_name for one game (the mapping file last applied to it). The cursor reads
     * from database, which closeDataBase closes once the caller is done.
     */
    public Cursor getDataInfo(String gamePkg, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // The query runs on the instance's handle rather than a local one, since closing it here
        // would invalidate the returned cursor.
        database = dbHelper.getReadableDatabase();
        // The game filter is always applied; a caller's selection is wrapped in parentheses and
        // ANDed onto it, so an OR inside it cannot reach other games. For example, selection "a =
        // ? or b = ?" with args {x, y} becomes "game_pkg = ? and (a = ? or b = ?)" with args
        // {gamePkg, x, y}.
        String where = "game_pkg = ?";
        List<String> args = new ArrayList<>();
        args.add(gamePkg);
        if (selection != null) {
            where += " and (" + selection + ")";
            // Extra arguments are added only alongside a selection; selectionArgs without a
            // selection are ignored.
            if (selectionArgs != null) {
                java.util.Collections.addAll(args, selectionArgs);
            }
        }
        return database.query("game_data_name", columns, where, args.toArray(new String[0]), null, null, orderBy);
    }

    /**
     * Closes only the handle opened by getDataInfo; clearing the field makes a second call a
     * no-op.
     */
    public void closeDataBase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Returns true only when insert reports a new row id; insert reports failure as -1, and any
     * thrown exception is printed and also gives false.
     */
    public static boolean insertAddGame(ContentValues values) {
        boolean running = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            long index = db.insert("addgame", null, values);
            if (index != -1) {
                running = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return running;
    }

  /**
   * For game_data_name the caller's ContentValues is changed in place to carry a date_added stamp
   * in epoch milliseconds before the insert; other tables are written as given. A null table
   * throws inside the try and ends up as false.
   */
  public static boolean insertRow(String table, ContentValues values) {
    boolean running = false;
    SQLiteDatabase db = null;
    try {
      db = dbHelper.getWritableDatabase();
      if (table.equals("game_data_name")) {
        values.put("date_added", Calendar.getInstance().getTimeInMillis());
      }
      long index = db.insert(table, null, values);
      if (index != -1) {
        running = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (db != null) {
        db.close();
      }
    }
    return running;
  }

    /**
     * Returns true only when at least one addgame row was removed; a null selection deletes every
     * row, as SQLiteDatabase.delete does.
     */
    public static boolean deleteAddGame(String selection, String[] selectionArgs) {
        boolean running = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            int index = db.delete("addgame", selection, selectionArgs);
            if (index > 0) {
                running = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return running;
    }

  /**
   * For game_data_name the caller's ContentValues gains a date_modified stamp. With no catch
   * block, an exception from the update reaches the caller after finally has closed the database.
   * True means at least one row changed.
   */
  public static boolean updateRow(String table, String whereClause, String[] whereArgs,
      ContentValues values) {
    boolean running = false;
    SQLiteDatabase db = null;
    try {
      db = dbHelper.getWritableDatabase();
      if (table.equals("game_data_name")) {
        values.put("date_modified", Calendar.getInstance().getTimeInMillis());
      }
      int row = db.update(table, values, whereClause, whereArgs);
      if (row > 0) {
        running = true;
      }
    } finally {
      if (db != null) {
        db.close();
      }
    }

    return running;
    }

    /**
     * Builds one AppInfo per addgame row, with package name and label from the row and the icon
     * looked up from the installed package. Any exception ends the loop, and the rows built up to
     * that point are returned.
     */
    public static List<AppInfo> getAddGames(Context context) {
        List<AppInfo> appInfos = new ArrayList<>();
        try {
            Cursor cursor = dbHelper.getReadableDatabase().query("addgame", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String pkgName = cursor.getString(cursor.getColumnIndex("pkgName"));
                String gamename = cursor.getString(cursor.getColumnIndex("gamename"));
                AppInfo appInfo = new AppInfo();
                appInfo.setPkgName(pkgName);
                appInfo.setAppLabel(gamename);
                PackageManager pm = context.getPackageManager();
                appInfo.setAppIcon(loadAppIcon(pkgName, pm, context));
                new StringBuilder("==============").append(appInfo.toString());
                appInfos.add(appInfo);
            }
            return appInfos;
        } catch (Exception e) {
        }
        return appInfos;
    }
    /**
     * Returns the installed app's icon as a Drawable; a BitmapDrawable is returned as is, any
     * other kind is drawn into a bitmap first. A package that is not installed, or a null name,
     * yields the app's own launcher icon instead.
     */
    public static Drawable loadAppIcon(String appPkgName, PackageManager pm,
                                       Context context) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(appPkgName.trim(), 0);
            Drawable icon = info.loadIcon(pm);
            if (icon instanceof BitmapDrawable) {
                return icon;
            }
            // an adaptive or vector icon is drawn into a bitmap of its size, as the lists cast it
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                    Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            // Bounds must match the bitmap because draw paints into the drawable's bounds. The
            // max(1, …) guard above keeps createBitmap from getting a side below 1 when an icon
            // reports no intrinsic size (-1).
            icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            icon.draw(new Canvas(bitmap));
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }
        // Fallback reached after NameNotFoundException or a NullPointerException, such as a null
        // appPkgName failing at trim.
        return new BitmapDrawable(BitmapFactory.decodeResource(
                context.getResources(), R.mipmap.ic_launcher));
    }

    /**
     * Seeds functionset from the function_key_set array, whose entries have the form name*keycode.
     * Each statement commits on its own, so when a bad entry throws (no asterisk, or a non-numeric
     * code), the rows inserted before it stay, the rest are skipped, and false is returned.
     */
    private static boolean initFunctionKeys(Context context) {
        boolean running = true;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            String[] functionkeys = context.getResources().getStringArray(R.array.function_key_set);
            new StringBuilder("==================initdata").append(functionkeys.length);
            for (int i = 0; i < functionkeys.length; i++) {
                // The asterisk is escaped because split takes a regex; an entry such as "Back*66"
                // gives name "Back" and keycode 66.
                String[] split = functionkeys[i].split("\\*");
                String name = split[0];
                int keycode = Integer.parseInt(split[1]);
                // Existence is checked by name, not by keycode, so two entries with different
                // names but the same keycode both get rows.
                Cursor cursor = db.rawQuery("select * from functionset where name = ?", new String[]{name});
                boolean isExist = false;
                if (cursor.getCount() > 0) {
                    isExist = true;
                    cursor.close();
                } else {
                    cursor.close();
                }
                if (!isExist) {
                    // 按键码决定默认归入功能键、映射键或显示鼠标键
                    String insert_sql = "";
                    // The keycode picks which flag the new row starts with, and each of these
                    // three inserts also sets isofficialset = 1, the flag the getOfficial…KeyNames
                    // readers filter on. Any other keycode gets a row with only name and keycode
                    // set here.
                    if (keycode == 15 || keycode == 27 || keycode == 66) {
                        insert_sql = "insert into functionset (name,keycode,isfunctionkey,isofficialset) values(?," + keycode + ",1,1)";
                    } else if (keycode == 14 || keycode == 25 || keycode == 67) {
                        insert_sql = "insert into functionset (name,keycode,ismappingkey,isofficialset) values(?," + keycode + ",1,1)";
                    } else if (keycode == 26 || keycode == 68){
                        insert_sql = "insert into functionset (name,keycode,isshowmousekey,isofficialset) values(?," + keycode + ",1,1)";
                    } else {
                        insert_sql = "insert into functionset (name,keycode) values(?," + keycode + ")";
                    }
                    // The name is bound as an argument; the keycode can be placed in the SQL text
                    // because parseInt has already reduced it to an int.
                    db.execSQL(insert_sql, new Object[]{name});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            running = false;
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return running;
    }

    /**
     * Names of seeded (official) function keys, highest setid first; an exception leaves whatever
     * names were read before it.
     */
    public static List<String> getOfficialFunctionKeyNames() {
        List<String> officialFunctionKeys = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select name from functionset where isfunctionkey = 1 and isofficialset = 1 order by setid desc", null);
            while (cursor.moveToNext()) {
                officialFunctionKeys.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return officialFunctionKeys;
    }

    /**
     * Same as getOfficialFunctionKeyNames, but for rows seeded as mapping keys.
     */
    public static List<String> getOfficialMappingKeyNames() {
        List<String> officialMappingKeys = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select name from functionset where ismappingkey = 1 and isofficialset = 1 order by setid desc", null);
            while (cursor.moveToNext()) {
                officialMappingKeys.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return officialMappingKeys;
    }

  /**
   * Same as getOfficialFunctionKeyNames, but for rows seeded as show-mouse keys.
   */
  public static List<String> getOfficialShowMouseKeyNames() {
    List<String> showMouseKeys = new ArrayList<>();
    SQLiteDatabase db = null;
    try {
      db = dbHelper.getWritableDatabase();
      Cursor cursor = db.rawQuery(
          "select name from functionset where isshowmousekey = 1 and isofficialset = 1 order by setid desc",
          null);
      while (cursor.moveToNext()) {
        showMouseKeys.add(cursor.getString(cursor.getColumnIndex("name")));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (db != null) {
        db.close();
      }
    }
    return showMouseKeys;
  }


    /**
     * Function keys not from the seed list (isofficialset = 0), highest setid first, each with its
     * add flag set to false.
     */
    public static List<FunctionKeySqlBean> getCustomFunctionKeys() {
        List<FunctionKeySqlBean> customFunctionKeys = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select *from functionset where isfunctionkey = 1 and isofficialset = 0 order by setid desc", null);
            while (cursor.moveToNext()) {
                FunctionKeySqlBean key = new FunctionKeySqlBean();
                key.setKeycode(cursor.getInt(cursor.getColumnIndex("keycode")));
                key.setName(cursor.getString(cursor.getColumnIndex("name")));
                key.setAdd(false);
                customFunctionKeys.add(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return customFunctionKeys;
    }

    /**
     * All function-key rows, official or not, with only keycode and name filled;
     * getFunctionKeySettings relies on this order.
     */
    public static List<FunctionKeySqlBean> getFunctionKeys() {
        List<FunctionKeySqlBean> functionKeys = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select *from functionset where isfunctionkey = 1 order by setid desc", null);
            while (cursor.moveToNext()) {
                FunctionKeySqlBean key = new FunctionKeySqlBean();
                key.setKeycode(cursor.getInt(cursor.getColumnIndex("keycode")));
                key.setName(cursor.getString(cursor.getColumnIndex("name")));
                functionKeys.add(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return functionKeys;
    }
    
    /**
     * True when any row for the keycode has isfunctionkey = 1.
     */
    public static boolean isFunctionKey(int keycode) {
        boolean running = false;
        SQLiteDatabase db = null;
        try {
            String sql = "select * from functionset where keycode =" + keycode + " and isfunctionkey = 1 ";
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                running = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return running;
    }

    /**
     * Returns the name of the last matching row when several rows share a keycode, and an empty
     * string when none matches or the query fails.
     */
    public static String getKeyName(int keycode) {
        String name = "";
        SQLiteDatabase db = null;
        try {
            String sql = "select name from functionset where keycode =" + keycode;
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                name = cursor.getString(cursor.getColumnIndex("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return name;
    }

    /**
     * Sets the flag on every row with this keycode. True means the statement ran without an
     * exception, not that a row matched, because execSQL reports no row count.
     */
    public static boolean setFunctionKey(int keycode) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            String sql = "update functionset set isfunctionkey = 1 where keycode =" + keycode;
            db = dbHelper.getWritableDatabase();

            db.execSQL(sql);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Clears the flag on every row with this keycode; as with setFunctionKey, true does not mean a
     * row matched.
     */
    public static boolean clearFunctionKey(int keycode) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            String sql = "update functionset set isfunctionkey = 0 where keycode =" + keycode;
            db = dbHelper.getWritableDatabase();
            db.execSQL(sql);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Custom mapping keys that are not part of a two-key pair, highest setid first.
     */
    public static List<FunctionKeySqlBean> getCustomMappingKeys() {
        List<FunctionKeySqlBean> customMappingKeys = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select *from functionset where ismappingkey = 1 and istwokeymap = 0 and isofficialset = 0 order by setid desc", null);
            while (cursor.moveToNext()) {
                FunctionKeySqlBean key = new FunctionKeySqlBean();
                key.setKeycode(cursor.getInt(cursor.getColumnIndex("keycode")));
                key.setName(cursor.getString(cursor.getColumnIndex("name")));
                key.setAdd(false);
                customMappingKeys.add(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return customMappingKeys;
    }

    /**
     * Marks every row with this keycode as a mapping key; true only means no exception.
     */
    public static boolean setMappingKey(int keycode) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            String sql = "update functionset set ismappingkey = 1 where keycode =" + keycode;
            db = dbHelper.getWritableDatabase();

            db.execSQL(sql);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Clears the mapping flag on every row with this keycode but leaves istwokeymap and
     * relevancekey as they were; clearTwoKeyMapping resets those as well.
     */
    public static boolean clearMappingKey(int keycode) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            String sql = "update functionset set ismappingkey = 0 where keycode =" + keycode;
            db = dbHelper.getWritableDatabase();
            db.execSQL(sql);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * True when the keycode is a mapping key (single or paired), a function key, or a single
     * show-mouse key. A row whose only role is a two-key mouse pair does not count: isshowmousekey
     * = 1 with istwokeymouse = 1 fails the inner test.
     */
    public static boolean isKeyBound(int keycode) {
        SQLiteDatabase db = null;
        boolean isTwokeyBound = false;
        try {
            String sql = "select * from functionset where keycode =" + keycode + " and (ismappingkey = 1  or isfunctionkey = 1 or (isshowmousekey = 1 and istwokeymouse = 0))";
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                isTwokeyBound = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return isTwokeyBound;
    }

    /**
     * Every two-key mapping with its partner keycode in relevancekey, in the order the database
     * returns the rows.
     */
    public static List<FunctionKeySqlBean> getTwoKeyMappings() {
        List<FunctionKeySqlBean> twoKeyMappings = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select *from functionset where ismappingkey = 1 and istwokeymap = 1 ", null);
            while (cursor.moveToNext()) {
                FunctionKeySqlBean key = new FunctionKeySqlBean();
                key.setName(cursor.getString(cursor.getColumnIndex("name")));
                key.setKeycode(cursor.getInt(cursor.getColumnIndex("keycode")));
                key.setRelevancekey(cursor.getInt(cursor.getColumnIndex("relevancekey")));
                key.setAdd(false);
                twoKeyMappings.add(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return twoKeyMappings;
    }


    /**
     * Sets both flags and the partner keycode in one statement, on the keycode's row only. For
     * example, (20, 21) gives the row for 20 relevancekey 21 and leaves the row for 21 unchanged.
     */
    public static boolean setTwoKeyMapping(int keycode, int changekey) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            String sql = "update functionset set ismappingkey = 1 , istwokeymap = 1 , relevancekey = " + changekey + " where keycode =" + keycode;
            db = dbHelper.getWritableDatabase();
            db.execSQL(sql);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Resets both flags and relevancekey to 0, so the row no longer appears in getTwoKeyMappings
     * or getShowUiKeys(1).
     */
    public static boolean clearTwoKeyMapping(int keycode) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            String sql = "update functionset set ismappingkey = 0 , istwokeymap = 0 , relevancekey = 0 where keycode =" + keycode;
            db = dbHelper.getWritableDatabase();
            db.execSQL(sql);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }


    /**
     * Checks one direction of a pair of either kind, map or mouse: after setTwoKeyMapping(20, 21),
     * (20, 21) is true but (21, 20) is false unless the row for 21 was paired too.
     */
    public static boolean isTwoKeyMapped(int keycode, int changekey) {
        boolean running = false;
        SQLiteDatabase db = null;
        try {
            String sql = "select * from functionset where keycode =" + keycode + " and ((isshowmousekey = 1 and istwokeymouse = 1) or(ismappingkey = 1 and istwokeymap = 1))  and relevancekey =" + changekey;
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                running = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return running;
    }

    /**
     * Custom show-mouse keys that are not part of a two-key mouse pair, highest setid first.
     */
    public static List<FunctionKeySqlBean> getCustomShowMouseKeys() {
        List<FunctionKeySqlBean> customShowMouseKeys = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select *from functionset where isshowmousekey = 1 and istwokeymouse = 0 and isofficialset = 0 order by setid desc", null);
            while (cursor.moveToNext()) {
                FunctionKeySqlBean key = new FunctionKeySqlBean();
                key.setKeycode(cursor.getInt(cursor.getColumnIndex("keycode")));
                key.setName(cursor.getString(cursor.getColumnIndex("name")));
                key.setAdd(false);
                customShowMouseKeys.add(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return customShowMouseKeys;
    }


    /**
     * Marks every row with this keycode as a show-mouse key; true only means no exception.
     */
    public static boolean setShowMouseKey(int keycode) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            String sql = "update functionset set isshowmousekey = 1 where keycode =" + keycode;
            db = dbHelper.getWritableDatabase();
            db.execSQL(sql);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Clears the show-mouse flag only; istwokeymouse and relevancekey stay as they were.
     */
    public static boolean clearShowMouseKey(int keycode) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            String sql = "update functionset set isshowmousekey = 0 where keycode =" + keycode;
            db = dbHelper.getWritableDatabase();
            db.execSQL(sql);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Unlike isKeyBound, this counts any show-mouse row, paired or not, but excludes mapping rows
     * that are part of a two-key pair. A row with only ismappingkey = 1 and istwokeymap = 1 is
     * bound for isKeyBound yet not assigned here.
     */
    public static boolean isKeyAssignedToUi(int keycode) {
        SQLiteDatabase db = null;
        boolean isAssignedToUi = false;
        try {
            String sql = "select * from functionset where keycode =" + keycode + " and ( isfunctionkey = 1 or isshowmousekey = 1 or (ismappingkey = 1 and istwokeymap = 0))";
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                isAssignedToUi = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return isAssignedToUi;
    }

    /**
     * Mouse counterpart of setTwoKeyMapping: sets isshowmousekey, istwokeymouse and the partner
     * keycode on the keycode's row.
     */
    public static boolean setTwoKeyMouse(int keycode, int changekey) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            String sql = "update functionset set isshowmousekey = 1 , istwokeymouse = 1 , relevancekey = " + changekey + " where keycode =" + keycode;
            db = dbHelper.getWritableDatabase();
            db.execSQL(sql);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Resets both mouse flags and relevancekey to 0 on every row with this keycode.
     */
    public static boolean clearTwoKeyMouse(int keycode) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            String sql = "update functionset set isshowmousekey = 0 , istwokeymouse = 0 , relevancekey = 0 where keycode =" + keycode;
            db = dbHelper.getWritableDatabase();
            db.execSQL(sql);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Runs the same query as isTwoKeyMapped, so a matching two-key mapping pair also makes this
     * return true.
     */
    public static boolean isTwoKeyMouseMapped(int keycode, int changekey) {
        boolean running = false;
        SQLiteDatabase db = null;
        try {
            String sql = "select * from functionset where keycode =" + keycode + " and ((isshowmousekey = 1 and istwokeymouse = 1) or(ismappingkey = 1 and istwokeymap = 1)) and relevancekey =" + changekey;
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                running = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return running;
    }

    /**
     * Every two-key mouse pair with its partner keycode, in the order the database returns the
     * rows.
     */
    public static List<FunctionKeySqlBean> getTwoKeyMouseMappings() {
        List<FunctionKeySqlBean> twoKeyMouseMappings = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select *from functionset where isshowmousekey = 1 and istwokeymouse = 1 ", null);
            while (cursor.moveToNext()) {
                FunctionKeySqlBean key = new FunctionKeySqlBean();
                key.setName(cursor.getString(cursor.getColumnIndex("name")));
                key.setKeycode(cursor.getInt(cursor.getColumnIndex("keycode")));
                key.setRelevancekey(cursor.getInt(cursor.getColumnIndex("relevancekey")));
                key.setAdd(false);
                twoKeyMouseMappings.add(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return twoKeyMouseMappings;
    }

    /**
     * Copies only the keycode of each function key into a SettingBean entry, keeping
     * getFunctionKeys' order.
     */
    public static List<SettingBean.FunctionKey> getFunctionKeySettings() {
        List<SettingBean.FunctionKey> functionKeys = new ArrayList<>();
        List<FunctionKeySqlBean> functionKeys1 = getFunctionKeys();
        for (int i = 0; i < functionKeys1.size(); i++) {
            SettingBean.FunctionKey functionKey = new SettingBean.FunctionKey();
            functionKey.setKeycode(functionKeys1.get(i).getKeycode());
            functionKeys.add(functionKey);
        }
        return functionKeys;
    }

    /**
     * Mode 1 reads mapping-key rows and mode 2 reads show-mouse rows. Each row becomes one
     * ShowUiKey holding one UiKey, or two for a paired row (its own keycode, then relevancekey).
     * For example, a mode-1 row with keycode 20, istwokeymap 1 and relevancekey 21 gives UiKeys
     * [20, 21]. A pair flag other than 0 or 1 leaves that entry's list empty.
     */
    public static List<SettingBean.ShowUiKey> getShowUiKeys(int mode) {
        List<SettingBean.ShowUiKey> list = new ArrayList<>();
        List<FunctionKeySqlBean> keys = queryKeysByMode(mode);
        for (int i = 0; i < keys.size(); i++) {
            SettingBean.ShowUiKey showUiKey = new SettingBean.ShowUiKey();
            List<SettingBean.ShowUiKey.UiKey> uiKeys = new ArrayList<>();
            if (mode == 1) {
                if (keys.get(i).getIstwokeymap() == 0) {
                    SettingBean.ShowUiKey.UiKey uiKey = new SettingBean.ShowUiKey.UiKey();
                    uiKey.setKeycode(keys.get(i).getKeycode());
                    uiKeys.add(uiKey);
                } else if (keys.get(i).getIstwokeymap() == 1){
                    SettingBean.ShowUiKey.UiKey uiKey = new SettingBean.ShowUiKey.UiKey();
                    uiKey.setKeycode(keys.get(i).getKeycode());
                    uiKeys.add(uiKey);
                    SettingBean.ShowUiKey.UiKey uiKey0 = new SettingBean.ShowUiKey.UiKey();
                    uiKey0.setKeycode(keys.get(i).getRelevancekey());
                    uiKeys.add(uiKey0);
                }
            } else if (mode == 2) {
                if (keys.get(i).getIstwokeymouse() == 0) {
                    SettingBean.ShowUiKey.UiKey uiKey = new SettingBean.ShowUiKey.UiKey();
                    uiKey.setKeycode(keys.get(i).getKeycode());
                    uiKeys.add(uiKey);
                } else if (keys.get(i).getIstwokeymouse() == 1) {
                    SettingBean.ShowUiKey.UiKey uiKey = new SettingBean.ShowUiKey.UiKey();
                    uiKey.setKeycode(keys.get(i).getKeycode());
                    uiKeys.add(uiKey);
                    SettingBean.ShowUiKey.UiKey uiKey0 = new SettingBean.ShowUiKey.UiKey();
                    uiKey0.setKeycode(keys.get(i).getRelevancekey());
                    uiKeys.add(uiKey0);
                }
            }
            showUiKey.setUiKey(uiKeys);
            list.add(showUiKey);
        }
        return list;
    }

    /**
     * Reads every flag column, not just the one filtered on, because getShowUiKeys branches on
     * istwokeymap or istwokeymouse and reads relevancekey from these beans.
     */
    private static List<FunctionKeySqlBean> queryKeysByMode(int mode) {
        List<FunctionKeySqlBean> keySqlBeans = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor;
        String sql = "";
        try {
            if (mode == 1) {
                sql = "select *from functionset where ismappingkey = 1";
            } else if (mode == 2) {
                sql = "select *from functionset where isshowmousekey = 1";
            }
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery(sql, null);
            FunctionKeySqlBean key;
            while (cursor.moveToNext()) {
                key = new FunctionKeySqlBean();
                key.setName(cursor.getString(cursor.getColumnIndex("name")));
                key.setKeycode(cursor.getInt(cursor.getColumnIndex("keycode")));
                key.setIsfunctionkey(cursor.getInt(cursor.getColumnIndex("isfunctionkey")));
                key.setIsmappingkey(cursor.getInt(cursor.getColumnIndex("ismappingkey")));
                key.setIsshowmousekey(cursor.getInt(cursor.getColumnIndex("isshowmousekey")));
                key.setIstwokeymap(cursor.getInt(cursor.getColumnIndex("istwokeymap")));
                key.setIstwokeymouse(cursor.getInt(cursor.getColumnIndex("istwokeymouse")));
                key.setRelevancekey(cursor.getInt(cursor.getColumnIndex("relevancekey")));
                key.setIsofficialset(cursor.getInt(cursor.getColumnIndex("isofficialset")));
                keySqlBeans.add(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return keySqlBeans;
    }

}
