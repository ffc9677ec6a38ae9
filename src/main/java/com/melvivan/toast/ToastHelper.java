package com.melvivan.toast;

import android.content.Context;
import android.widget.Toast;

import com.melvivan.util.ToastUtils;

/**
 * Toasts through the shared ToastUtils toast. Callers give the duration either as a Toast length
 * or in milliseconds (2000 and 3500 are Android's short and long toast times).
 */
public class ToastHelper {

    public static void showResource(Context context, int resId, int duration) {
        ToastUtils.showText(context, resId, toLength(duration));
    }

    public static void show(Context context, String text, int duration) {
        ToastUtils.showText(context, text, toLength(duration));
    }

    private static int toLength(int duration) {
        return (duration == Toast.LENGTH_LONG || duration >= 3500) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }
}
