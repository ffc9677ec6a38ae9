package melvivan.demo;

import android.content.Context;
import android.graphics.Color;

import java.lang.reflect.Method;

/**
 * Helpers of the plug-in: sizes, colours, and calls into the host's classes by reflection (the host
 * loads the plug-in, so its classes are reached by name).
 */
class DemoCommon {

	public static final int COLOR_WHITE = Color.WHITE;

	public static int dip2px(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	public static float getDefaultTextSize() {
		return 18;
	}

	public static Object invokeStaticMethod(String cls, String method) throws Exception {
		return invokeStaticMethod(cls, method, new Class[0], new Object[0]);
	}

	public static Object invokeStaticMethod(String cls, String method, Class[] types, Object[] args) throws Exception {
		Method m = Class.forName(cls).getMethod(method, types);
		return m.invoke(null, args);
	}
}
