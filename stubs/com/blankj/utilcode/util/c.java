// Stand-in for AndroidUtilCode's SizeUtils under its obfuscated name c: a(dp) = dp2px.
package com.blankj.utilcode.util;

public class c {
    public static int a(float dp) {
        return (int) (dp * e.a().getResources().getDisplayMetrics().density + 0.5f);
    }
}
