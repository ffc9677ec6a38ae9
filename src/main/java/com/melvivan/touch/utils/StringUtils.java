package com.melvivan.touch.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.melvivan.touch.entity.ParamsBean;

/**
 * App strings without a Context at hand (init runs in the Application), and the device code of a
 * layout.
 */
public class StringUtils {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * The ParamsFileBean.device code of a layout: "1" when it maps a mouse, "0" when it maps the
     * pad, "99" when it maps nothing known, "-99" when the JSON cannot be read.
     */
    public static String deviceType(String paramsJson) {
        try {
            ParamsBean bean = new Gson().fromJson(paramsJson, ParamsBean.class);
            if (bean == null) {
                return "99";
            }
            if (bean.getMouse() != null || bean.getMousedir() != null) {
                return "1";
            }
            if ((bean.getKeys() != null && bean.getKeys().size() > 0) || (bean.getMotions() != null && bean.getMotions().size() > 0)
                    || bean.getDirection() != null || bean.getProdir() != null
                    || (bean.getCombKeys() != null && bean.getCombKeys().size() > 0) || bean.getPad() != null) {
                return "0";
            }
            return "99";
        } catch (Exception e) {
            return "-99";
        }
    }
}
