package com.melvivan.util;

public final class ClickUtil {

    /**
     * A touch counts as a click when it lasted under 300 ms and moved less than 10 on each axis.
     */
    public static boolean isClick(long downTime, float deltaX, float deltaY) {
        // downTime must use the System.currentTimeMillis() time base, not uptime.
        return System.currentTimeMillis() - downTime < 300L && Math.abs(deltaX) < 10.0F && Math.abs(deltaY) < 10.0F;
    }
}
