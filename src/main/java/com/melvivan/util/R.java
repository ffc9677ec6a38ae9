package com.melvivan.util;

import android.content.Context;

/**
 * Looks resources up by name (for code that runs without the generated R class, as the touch server does).
 */
public class R {
    public static int getDrawableResIDByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
