// Stand-in for BubbleSeekBar's com.xw.repo.BubbleUtils: isMIUI, the same as b.a().
package com.xw.repo;

public class BubbleUtils {
    public static boolean isMIUI() {
        return b.a();
    }
}
