/*
 * Converts key values to display labels and lists the key codes a layout does not yet use. keyName
 * checks stick, mouse-wheel, touch and arrow codes itself and hands every other value to
 * KeyNameUtil. getUnusedCodes starts from a fixed range of codes and removes those taken by the
 * layout's keys and motions.
 */
package com.melvivan.drag.overlay;

import com.melvivan.touch.entity.KeyBean;
import com.melvivan.touch.entity.MotionBean;
import com.melvivan.touch.entity.ParamsBean;
import com.melvivan.touch.ui.view.utils.KeyNameUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 键名及键值工具类。
 * 负责读取按键的显示名称，以及获取当前加载布局下未用到的键值。
 */
public final class KeyCodes {

    /**
     * Key values in a fixed order, with 2, 3, 53 and 54 listed twice each.
     */
    public final static int[] keyOrder = {4, 5, 6, 7, 2, 3, 2, 3, 53, 54, 53, 54,8, 9, 10, 11, 12, 13, 15, 14};
    // 左、右摇杆键值
    public final static int[] stickCodes = {10001, 10002};
    public final static int[] extraCodes = {10005, 10006};


    // 读取键名
    public static String keyName(int keyValue) {
        String name;

        if (keyValue == 10001) {
            name = "LS";

        } else if (keyValue == 10002) {
            name = "RS";

        } else if (keyValue == 10003) {
            name = "MS";

        } else if (keyValue == -999) {
            // 未指定按键
            name = null;

        } else if (keyValue == 2 || keyValue == 53){
            name = "◄";
        } else if (keyValue == 1 || keyValue == 52) {
            name = "▼";
        } else if (keyValue == 0 || keyValue == 51) {
            name = "▲";
        } else if (keyValue == 3 || keyValue == 54) {
            name = "►";
        } else if (keyValue == 10008) {
            name = "W-D";

        } else if (keyValue == 10007) {
            name = "W-U";

        } else if (keyValue == 10004) {
            name = "Touch";
        } else {

            name = KeyNameUtil.getNameByCode(keyValue);


        }
        return name;
    }

    /**
     * Returns codes as strings, drawn from 0 to 33 and 47 to 64 (52 entries), minus the ones
     * params uses. With null params the full list is returned. Example: one key with code 5 and
     * one motion whose id is not 1 remove "5" and "20" to "23", leaving 47.
     */
    public static List<String> getUnusedCodes(ParamsBean params) {

        List<String> unusedCodes = new ArrayList<>();

        for (int code = 0; code < 34; code++) {

            String strCode = String.valueOf(code);

            unusedCodes.add(strCode);

        }

        for (int code = 47; code < 65; code++) {

            String strCode = String.valueOf(code);

            unusedCodes.add(strCode);

        }

        if (null != params) {

            List<String> codes = new ArrayList<>();

            ArrayList<KeyBean> keys = params.getKeys();
            if (null != keys) {
                for (KeyBean key : keys) {

                    String strCode = "" + key.getKeycode();

                    codes.add(strCode);

                }
            }

            ArrayList<MotionBean> motions = params.getMotions();
            if (null != motions) {
                for (MotionBean motion : motions) {

                    // Motion id 1 takes codes 16 to 19; any other id takes 20 to 23. Duplicates
                    // are harmless because removeAll drops every match.
                    if (motion.getMotionId() == 1) {
                        codes.add("17");
                        codes.add("18");
                        codes.add("16");
                        codes.add("19");
                    } else {
                        codes.add("21");
                        codes.add("22");
                        codes.add("23");
                        codes.add("20");
                    }
                }
            }


            params.getMouse();
            params.getMousedir();
            params.getProdir();
            params.getWheel();

            // Compares string forms, so the key codes were turned into text above to match.
            unusedCodes.removeAll(codes);

        }

        return unusedCodes;
    }

}
