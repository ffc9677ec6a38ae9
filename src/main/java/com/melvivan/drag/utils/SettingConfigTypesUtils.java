/*
 * Defines numeric setting types for keys, mouse, motions, the touch pad and the cross pad, and
 * maps each type to a help text and to normal and pressed drawables. The get*Types methods each
 * build a new list of the types a control offers, in a fixed order, so callers may modify the
 * result freely. getDocOfType, getNormalResouseIdOfType and getActiviedResouseIdOfType are switch
 * lookups keyed by the same constants. Nothing is stored between calls.
 */
package com.melvivan.drag.utils;

import com.melvivan.R;

import java.util.ArrayList;
import java.util.List;

public class SettingConfigTypesUtils {

    /**
     * Type ids run 1 to 14 with no gaps and serve as switch case labels below, so each must stay
     * distinct or those switches will not compile.
     */
    public final static int TYPE_OF_KEY_NORMAL = 1;
    public final static int TYPE_OF_KEY_MOVE = 2;
    public final static int TYPE_OF_KEY_DIVIDE = 3;
    public final static int TYPE_OF_KEY_UNITE = 4;
    public final static int TYPE_OF_KEY_MOBA = 5;
    public final static int TYPE_OF_KEY_REPET = 6;
    public final static int TYPE_OF_MOUSE_NORMAL = 7;
    public final static int TYPE_OF_MOUSE_STRAFE = 8;
    public final static int TYPE_OF_MOTION_NORMAL = 9;
    public final static int TYPE_OF_MOTION_KEYBOARD = 10;
    public final static int TYPE_OF_MOTION_FPS = 11;
    public final static int TYPE_OF_MOTION_EYE = 12;
    public final static int TYPE_OF_TOUCH_SETTING = 13;
    public final static int TYPE_OF_DOR_NORMAL = 14;


    public final static String TIP_OF_KEY_NORMAL = "普通模式";
    public final static String TIP_OF_KEY_MOVE = "真*瞬移之术";
    public final static String TIP_OF_KEY_DIVIDE = "影*分身之术";
    public final static String TIP_OF_KEY_UNITE = "真*合击之术";
    public final static String TIP_OF_KEY_MOBA = "乱*MOBA之术";
    public final static String TIP_OF_KEY_REPEAT = "乱*MOBA之术";
    public final static String TIP_OF_MOUSE_NORMAL = "fps模式";
    public final static String TIP_OF_MOUSE_STRAFE = "天*扫射之术";
    public final static String TIP_OF_MOTION_NORMAL = "普通模式";
    public final static String TIP_OF_MOTION_KEYBOARD = "联合*键盘";
    public final static String TIP_OF_MOTION_FPS = "fps模式";
    public final static String TIP_OF_MOTION_EYE = "视觉模式";

    /**
     * Help texts returned by getDocOfType, one per type id; the touch and cross-pad texts are
     * reachable there even though getAllTypes leaves those two types out.
     */
    public final static String DOC_OF_KEY_NORMAL = "普通模式，就是普通的点击，当设置框内没有内容时表示设置了特殊模式。";
    public final static String DOC_OF_KEY_MOVE = "移动End按钮，即可设置移动方向，点击Start按钮即可开始模拟滑动。";
    public final static String DOC_OF_KEY_DIVIDE = "点击上面空白区域，即可生成分身，最多可拥有两个分身，点击分身即可删除分身。";
    public final static String DOC_OF_KEY_UNITE = "按键只能和START或者SELECT进行组合，点击STRAT或者SELECT设置组合按键";
    public final static String DOC_OF_KEY_MOBA = "moba技能设置,可选择技能施法方向,左右分别代表左右摇杆，自动表示左右摇杆自动选择。";
    public final static String DOC_OF_KEY_REPEAT = "拖拽上面进度条即可设置点射速度，点击圆形按钮即可模拟当前速度的点击效果。";

    public final static String DOC_OF_MOUSE_NORMAL = "鼠标普通设置。";
    public final static String DOC_OF_MOUSE_STRAFE = "鼠标扫射设置。";

    public final static String DOC_OF_MOTION_NORMAL = "摇杆普通设置。拖动滑动条可以设置防底座偏移等级";
    public final static String DOC_OF_MOTION_KEYBOARD = "摇杆键盘模式设置。打开键盘模式即可使用方向按键控制方向。";
    public final static String DOC_OF_MOTION_FPS = "摇杆FPS设置。选择以哪种方式进行FPS滑动，拖动滑动条可设置按键模拟滑动速度。";
    public final static String DOC_OF_MOTION_EYE = "摇杆视觉模式设置。王者荣耀小地图专用。拖动滑动条可设置按键模拟滑动速度";

    public final static String DOC_OF_DOR_NORMAL = "十字按键，设置拖拽进度条设置底座偏移，建议设为2。";
    public final static String DOC_OF_TOUCH_SETTING = "拖拽上面进度条即可设置触摸板份数。";
    /**
     * Joins key, mouse and motion types in that order, giving 12 ids; TYPE_OF_TOUCH_SETTING and
     * TYPE_OF_DOR_NORMAL come only from getTouchTypes and getDorTypes.
     */
    public static List<Integer> getAllTypes(){
        List<Integer> result = new ArrayList<>();
        result.addAll(getKeyTypes());
        result.addAll(getMouseTypes());
        result.addAll(getMotionTypes());
        return result;
    }


    /**
     * Keycodes 14 and 15 get every key type except TYPE_OF_KEY_UNITE, so getKeyTypes(14) returns
     * [1, 6, 2, 3, 5]; any other keycode gets all six.
     */
    public static List<Integer> getKeyTypes(int keycode){
        List<Integer> result = getKeyTypes();
        if(keycode == 15 || keycode == 14)
            result.remove((Integer)TYPE_OF_KEY_UNITE);
        return result;
    }
    /**
     * Callers receive the types in this order, with TYPE_OF_KEY_REPET second even though its id is
     * 6.
     */
    public static List<Integer> getKeyTypes(){
        List<Integer> result = new ArrayList<>();
        result.add(TYPE_OF_KEY_NORMAL);
        result.add(TYPE_OF_KEY_REPET);
        result.add(TYPE_OF_KEY_MOVE);
        result.add(TYPE_OF_KEY_DIVIDE);
        result.add(TYPE_OF_KEY_UNITE);
        result.add(TYPE_OF_KEY_MOBA);

        return result;
    }
    public static List<Integer> getMouseTypes(){
        List<Integer> result = new ArrayList<>();
        result.add(TYPE_OF_MOUSE_NORMAL);
        result.add(TYPE_OF_MOUSE_STRAFE);

        return result;
    }
    public static List<Integer> getTouchTypes(){
        List<Integer> result = new ArrayList<>();
        result.add(TYPE_OF_TOUCH_SETTING);
        return result;
    }
    public static List<Integer> getDorTypes(){
        List<Integer> result = new ArrayList<>();
        result.add(TYPE_OF_DOR_NORMAL);
        return result;
    }
    public static List<Integer> getMotionTypes(){

        List<Integer> result = new ArrayList<>();
        result.add(TYPE_OF_MOTION_NORMAL);
        result.add(TYPE_OF_MOTION_KEYBOARD);

        result.add(TYPE_OF_MOTION_FPS);
        result.add(TYPE_OF_MOTION_EYE);

        return result;
    }

    public static String getDocOfType(int type){
        // Any id without a case, such as 0 or 15, gets this placeholder text, so the result is
        // never null.
        String doc = "没什么可描述的？";
        switch (type){
            case TYPE_OF_KEY_DIVIDE:
                doc = DOC_OF_KEY_DIVIDE;
                break;
            case TYPE_OF_KEY_MOVE:
                doc = DOC_OF_KEY_MOVE;
                break;
            case TYPE_OF_KEY_REPET:
                doc = DOC_OF_KEY_REPEAT;
                break;
            case TYPE_OF_KEY_UNITE:
                doc = DOC_OF_KEY_UNITE;
                break;
            case TYPE_OF_KEY_MOBA:
                doc = DOC_OF_KEY_MOBA;
                break;
            case TYPE_OF_KEY_NORMAL:
                doc = DOC_OF_KEY_NORMAL;
                break;
            case TYPE_OF_MOUSE_STRAFE:
                doc = DOC_OF_MOUSE_STRAFE;
                break;
            case TYPE_OF_MOUSE_NORMAL:
                doc = DOC_OF_MOUSE_NORMAL;
                break;
            case TYPE_OF_MOTION_KEYBOARD:
                doc = DOC_OF_MOTION_KEYBOARD;
                break;
            case TYPE_OF_MOTION_NORMAL:
                doc = DOC_OF_MOTION_NORMAL;
                break;
            case TYPE_OF_MOTION_FPS:
                doc = DOC_OF_MOTION_FPS;
                break;
            case TYPE_OF_MOTION_EYE:
                doc = DOC_OF_MOTION_EYE;
                break;
            case TYPE_OF_TOUCH_SETTING:
                doc = DOC_OF_TOUCH_SETTING;
                break;
            case TYPE_OF_DOR_NORMAL:
                doc = DOC_OF_DOR_NORMAL;
                break;
        }
        return doc;
    }

    public static int getNormalResouseIdOfType(int type){
        // Starts from the generic normal drawable, which TYPE_OF_MOTION_NORMAL and the four types
        // in the empty group near the end keep; ids outside 1 to 14 reach default and get 0
        // instead.
        int resId = R.drawable.config_normal_normal;
        switch (type){
            case TYPE_OF_KEY_MOVE:
                resId = R.drawable.config_move_nomal;
                break;
            case TYPE_OF_KEY_DIVIDE:
                resId = R.drawable.config_devide_nomal;
                break;
            case TYPE_OF_KEY_UNITE:
                resId = R.drawable.config_unit_normal;
                break;
            case TYPE_OF_KEY_MOBA:
                resId = R.drawable.config_moba_nomal;
                break;
            case TYPE_OF_KEY_REPET:
                resId = R.drawable.config_repeat_nomal;
                break;
            case TYPE_OF_MOUSE_STRAFE:
                resId = R.drawable.config_strafe_normal;
                 break;
            // Breaks at once, so this motion type shares the generic drawable rather than having
            // its own image.
            case TYPE_OF_MOTION_NORMAL:
                break;
            case TYPE_OF_MOTION_KEYBOARD:
                resId = R.drawable.config_keyboard_normal;
                break;
            case TYPE_OF_MOTION_FPS:
                resId = R.drawable.config_fps_normal;
                break;
            case TYPE_OF_MOTION_EYE:
                resId = R.drawable.config_eye_normal;
                break;
            case TYPE_OF_KEY_NORMAL:
            case TYPE_OF_MOUSE_NORMAL:
            case TYPE_OF_TOUCH_SETTING:
            case TYPE_OF_DOR_NORMAL:

                break;
            // Returning 0 instead of the generic drawable lets a caller tell an unknown type apart
            // from one that uses the generic image.
            default:
                resId = 0;
                break;
        }
        return resId;
    }
    public static int getActiviedResouseIdOfType(int type){
        // Works like getNormalResouseIdOfType but with pressed drawables: TYPE_OF_MOTION_NORMAL
        // and the same four types keep the generic pressed image, and unknown ids give 0 here too.
        int resId = R.drawable.config_normal_press;
        switch (type){
            case TYPE_OF_KEY_MOVE:
                resId = R.drawable.config_move_press;
                break;
            case TYPE_OF_KEY_DIVIDE:
                resId = R.drawable.config_devide_press;
                break;
            case TYPE_OF_KEY_UNITE:
                resId = R.drawable.config_unit_press;
                break;
            case TYPE_OF_KEY_MOBA:
                resId = R.drawable.config_moba_press;
                break;
            case TYPE_OF_KEY_REPET:
                resId = R.drawable.config_repeat_press;
                break;
            case TYPE_OF_MOUSE_STRAFE:
                resId = R.drawable.config_strafe_press;
                break;
            case TYPE_OF_MOTION_NORMAL:
                break;
            case TYPE_OF_MOTION_KEYBOARD:
                resId = R.drawable.config_keyboard_press;
                break;
            case TYPE_OF_MOTION_FPS:
                resId = R.drawable.config_fps_press;
                break;
            case TYPE_OF_MOTION_EYE:
                resId = R.drawable.config_eye_press;
                break;
            case TYPE_OF_MOUSE_NORMAL:
            case TYPE_OF_KEY_NORMAL:
            case TYPE_OF_TOUCH_SETTING:
            case TYPE_OF_DOR_NORMAL:
                break;
            default:
                resId = 0;
                break;
        }
        return resId;
    }
}
