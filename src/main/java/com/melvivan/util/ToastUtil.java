/*
 * Shows short toasts through one static Toast, so each call updates and reshows that toast instead
 * of making another; the context of the first caller creates it.
 */
package com.melvivan.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public final class ToastUtil {

	private static Toast toast;
	
	public static void showToast(Context context, int resid) {
		if (toast == null) {
			toast = Toast.makeText(context, resid, Toast.LENGTH_SHORT);
		}
		toast.setText(resid);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToast(Context context, String str) {
		if (toast == null) {
			toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		}
		toast.setText(str);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
}
