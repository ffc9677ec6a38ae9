package com.melvivan.util;

import android.content.Context;
import android.content.Intent;

/**
 * The Intent that starts the touch service.
 */
public class TouchIntent extends Intent {

    public TouchIntent(Context context, Class<?> cls) {
        super(context, cls);
    }
}
