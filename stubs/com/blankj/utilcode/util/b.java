// Stand-in for AndroidUtilCode's ScreenUtils under its obfuscated name b: a() = width, b() = height.
package com.blankj.utilcode.util;

public class b {
    public static int a() {
        return ScreenUtils.getScreenWidth();
    }

    public static int b() {
        return ScreenUtils.getScreenHeight();
    }
}
