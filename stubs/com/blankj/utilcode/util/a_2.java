// Stand-in for AndroidUtilCode's LogUtils under its obfuscated name a_2 (another build): a = info, b = debug,
// c = error; a_3 is the log config builder, which has nothing to set here.
package com.blankj.utilcode.util;

import android.util.Log;

public class a_2 {
    public static class a_3 {
    }

    public static void a(Object... contents) {
        LogUtils.log(Log.INFO, contents);
    }

    public static void b(Object... contents) {
        LogUtils.log(Log.DEBUG, contents);
    }

    public static void c(Object... contents) {
        LogUtils.log(Log.ERROR, contents);
    }
}
