/*
 * Works out which key codes of a layout are still free and where a free control is drawn.
 * getLeavedKeycode starts from the fixed pool built by getAllKeycode and removes every code
 * already used by the bean's keys and motions. getLeavedStandardPosition gives a point for a code
 * in a 210 by 140 reference grid, and getLeavedContainerPosition scales that point to a real
 * container. All methods are static and keep no state between calls.
 */
package com.melvivan.drag.utils;

import com.melvivan.touch.entity.KeyBean;
import com.melvivan.touch.entity.MotionBean;
import com.melvivan.touch.entity.ParamsBean;
import com.melvivan.touch.ui.view.utils.KeyNameUtil;

import java.util.ArrayList;
import java.util.List;

public class KeyMapUtils {


    public static String getDescByKey(int key){
        return KeyNameUtil.getNameByCode(key);
    }

    /**
     * 获取所有剩余的按键
     * @return 剩余的按键
     */
    public static List<String> getLeavedKeycode(ParamsBean bean){
        // Each call builds a fresh pool, so removals never affect later calls; with a null bean
        // the full pool of 52 codes is returned.
        List<String> allKeycode = getAllKeycode();
        if(bean != null){
            List<String> tmpKeycode = new ArrayList<>();
            ArrayList<KeyBean> keys = bean.getKeys();
            if(keys != null){
                for (KeyBean keyBean :keys) {
                    // Codes are compared as strings, so each int key code is turned into its
                    // decimal text to match the pool entries.
                    tmpKeycode.add(keyBean.getKeycode() + "");
                }
            }

            ArrayList<MotionBean> motions = bean.getMotions();
            if(motions != null){
                for (MotionBean motionBean :motions) {
                    // Motion id 1 takes the four codes 16 to 19 and any other id takes 20 to 23,
                    // the same two groups that getLeavedStandardPosition places at one shared
                    // point.
                    if(motionBean.getMotionId() == 1){
                        tmpKeycode.add("17");
                        tmpKeycode.add("18");
                        tmpKeycode.add("16");
                        tmpKeycode.add("19");
                    }else{
                        tmpKeycode.add("21");
                        tmpKeycode.add("22");
                        tmpKeycode.add("23");
                        tmpKeycode.add("20");
                    }
                }
            }

            if(bean.getMouse() != null){//鼠标
            }
            if(bean.getMousedir() != null){//鼠标扫射
            }
            if(bean.getProdir() != null){
            }
            if(bean.getWheel() != null){//wheel
            }
            // removeAll drops every occurrence of each used code, and used codes that are not in
            // the pool are ignored.
            allKeycode.removeAll(tmpKeycode);
        }
        return allKeycode;
    }

    /**
     * Builds "0" to "33" and then "47" to "64", 34 plus 18 = 52 entries in ascending order, so
     * codes 34 to 46 are never offered.
     */
    public static  List<String> getAllKeycode(){
        List<String> all = new ArrayList<>();
        int i = 0;

        for (;i < 34; i++){
            all.add(i+"");
        }
        for (i = 47;i < 65; i++){
            all.add(i+"");
        }
        return all;
    }

    /**
     * 获取剩余摇杆的位置
     */
    public static int[] getLeavedContainerPosition(int key, int containerWidth, int containerHeight) {
        int[] position = new int[2];
        int[] positionAll = getLeavedStandardPosition(key);
        // Multiplies before dividing so integer division loses as little as possible; key 0 at
        // (40, 85) in a 1000 by 700 container gives 40*1000/210 = 190 (truncated) and 85*700/140 =
        // 425.
        position[0] = positionAll[0] * containerWidth /210;
        position[1] = positionAll[1] * containerHeight /140;
        return position;
    }

    /**
     * 获取剩余摇杆的位置（基于 210x140 的标准布局）
     */
    public static int[] getLeavedStandardPosition(int key) {
        int[] position = new int[2];
        // Any key without its own case, such as 10 or 13, falls back to (35, 20).
        position[0] = 35;
        position[1] = 20;
        switch (key){
            case 0:
                position[0] = 40;
                position[1] = 85;
                break;
            case 1:
                position[0] = 40;
                position[1] = 125;
                break;
            case 2:
                position[0] = 15;
                position[1] = 105;
                break;
            case 3:
                position[0] = 65;
                position[1] = 105;
                break;
            case 4:
                position[0] = 170;
                position[1] = 125;
                break;
            case 5:
                position[0] = 195;
                position[1] = 105;
                break;
            case 6:
                position[0] = 145;
                position[1] = 105;
                break;
            case 7:
                position[0] = 170;
                position[1] = 85;
                break;

            case 8:
                position[0] = 140;
                position[1] = 20;
                break;
            case 9:
                position[0] = 175;
                position[1] = 20;
                break;
            case 11:
                position[0] = 70;
                position[1] = 20;
                break;
            case 12:
                position[0] = 105;
                position[1] = 20;
                break;
            case 14:
                position[0] = 185;
                position[1] = 53;
                break;
            case 15:
                position[0] = 25;
                position[1] = 53;
                break;
            // Codes 16 to 19 and 10001 share one point, as do 20 to 23 and 10002 below, so every
            // code of a motion group lands on the same spot.
            case 16:
            case 17:
            case 18:
            case 19:
            case 10001:
                position[0] = 80;
                position[1] = 60;
                break;
            case 20:
            case 21:
            case 22:
            case 23:
            case 10002:
                position[0] = 125;
                position[1] = 60;
                break;
        }
        return position;
    }
}
