/*
 * Supplies the option lists and help strings for an item-configuration screen. getUniteRuleKeys
 * turns DragViewUnite.defaultKeys into strings, getRemainingUniteKeys drops those already present
 * in a map of placed items, and getSectionsForUnite uses that result to decide whether to drop the
 * section whose t is 4 from a fixed list. The other section getters return fixed one- or two-entry
 * lists, while getDocDesc and getTipText map a numeric type code to a localized string resource,
 * with a fallback for unknown codes.
 */
package com.melvivan.drag.overlay;

import android.content.Context;

import com.blankj.utilcode.util.a_2;
import com.melvivan.R;
import com.melvivan.drag.bean.HjKeyEvent;
import com.melvivan.drag.bean.HjSection;
import com.melvivan.drag.views.DragViewUnite;
import com.melvivan.drag.views.base.DragViewItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DragDocHelper {

    private final static String tag = DragDocHelper.class.getSimpleName();

    /**
     * A rule key counts as used when the map holds it directly or with any of the five step values
     * appended as text: for a rule key "8" the lookups are "8", "820000", "821000", "822000",
     * "823000" and "824000". A null map removes nothing, so every rule key is returned.
     */
    public static List<String> getRemainingUniteKeys(Map<String, DragViewItem> p_dragViewMap) {

        List<String> uniteKeys = getUniteRuleKeys();

        // Used keys are collected first and removed after the loop, because removing from
        // uniteKeys inside the index loop would shift later entries and skip one.
        List delList = new ArrayList();
        for (int i = 0 ; i < uniteKeys.size(); i++) {
            String ruleKey = uniteKeys.get(i);
            if (p_dragViewMap != null && (
                    p_dragViewMap.containsKey(ruleKey)
                    || p_dragViewMap.containsKey(ruleKey + HjKeyEvent.BASE_DIVIDE_STEP_ONE)
                    || p_dragViewMap.containsKey(ruleKey + HjKeyEvent.BASE_DIVIDE_STEP_TWO)
                    || p_dragViewMap.containsKey(ruleKey + HjKeyEvent.BASE_DIVIDE_STEP_THREE)
                    || p_dragViewMap.containsKey(ruleKey + HjKeyEvent.BASE_DOUBLE_STEP_START)
                    || p_dragViewMap.containsKey(ruleKey + HjKeyEvent.BASE_DOUBLE_STEP_END))) {
                a_2.b(tag, "getUniteKeys > already paly a rule and remove: " + ruleKey);
                delList.add(ruleKey);
            }
        }

        uniteKeys.removeAll(delList);
        return uniteKeys;
    }

    /**
     * Builds a new list on every call, so callers such as getRemainingUniteKeys can remove entries
     * without touching DragViewUnite.defaultKeys; the order follows that array.
     */
    public static List<String> getUniteRuleKeys() {
        List<String> uniteKeys = new ArrayList<>();
        int[] rules = DragViewUnite.defaultKeys;
        for(int value : rules){
            uniteKeys.add(String.valueOf(value));
        }
        return uniteKeys;
    }

    /**
     * Checks membership by comparing decimal string forms, rebuilding the whole rule list on each
     * call.
     */
    public static boolean isUniteKey(int type) {
        return getUniteRuleKeys().indexOf(String.valueOf(type)) >= 0;
    }

    /**
     * Starts from six sections built from the type codes 1, 6, 5, 8, 9 and 11, in that order. It
     * then drops the first non-header section whose t is 4 in two cases: no rule key is left
     * unused in p_dragViewMap, or compareType is itself a rule key or equals 14.
     */
    public static List<HjSection> getSectionsForUnite(int compareType, Map<String, DragViewItem> p_dragViewMap) {
        List<HjSection> list = new ArrayList<>();
        list.add(new HjSection(1));
        list.add(new HjSection(6));
        list.add(new HjSection(5));
        list.add(new HjSection(8));
        list.add(new HjSection(9));
        list.add(new HjSection(11));

        List<String> uniteKeys = getRemainingUniteKeys(p_dragViewMap);
        a_2.b("unite", "uniteKeys.size(): " + uniteKeys.size());
        if (uniteKeys.size() == 0) {
            for (HjSection section : list) {
                a_2.b("section", section);
                if(section.isHeader) {
                    continue;
                }
                if (section.t == 4) {
                    // The break right after remove is needed: continuing a for-each over an
                    // ArrayList after removing from it would generally throw
                    // ConcurrentModificationException.
                    list.remove(section);
                    break;
                }
            }
            return list;
        }

        // Reached only when at least one rule key is still free; the same removal then applies
        // when compareType is already a rule key or is 14.
        if (isUniteKey(compareType) || compareType == 14) {
            for (HjSection section : list) {
                if (section.isHeader) {
                    continue;
                }
                if (section.t == 4) {
                    list.remove(section);
                    break;
                }
            }
        }

        return list;
    }

    /**
     * Each of these getters returns a fresh list for one category, here only the section for code
     * 700, which has entries in both getDocDesc and getTipText.
     */
    public static List<HjSection> getKeySections() {
        List<HjSection> list = new ArrayList<>();
        list.add(new HjSection(700));
        return list;
    }

    public static List<HjSection> getMouseSections() {
        List<HjSection> list = new ArrayList<>();
        list.add(new HjSection(100));
        return list;
    }

    public static List<HjSection> getTouchSections() {
        List<HjSection> list = new ArrayList<>();
        list.add(new HjSection(400));
        return list;
    }

    public static List<HjSection> getDirectionSections() {
        List<HjSection> list = new ArrayList<>();
        list.add(new HjSection(500));
        return list;
    }

    /**
     * The only fixed getter with two sections, 200 and 301; both codes have entries in getDocDesc
     * and getTipText.
     */
    public static List<HjSection> getMotionSections() {
        List<HjSection> list = new ArrayList<>();
        list.add(new HjSection(200));
        list.add(new HjSection(301));
        return list;
    }

    /**
     * Several codes share one text: 1 and 700, 8 and 18, and 11 and 302. A code with no case, such
     * as 7, gets the default description instead of failing, so a new type code needs a case here
     * and in getTipText.
     */
    public static String getDocDesc(Context context, int combinaType) {
        String text;
        switch (combinaType) {
            case -1:
                text = context.getString(R.string.dragv_config_doc_desc_standby_key);
                break;
            case 1:
            case 700:
                text = context.getString(R.string.DOC_OF_KEY_NORMAL);
                break;
            case 6:
                text = context.getString(R.string.DOC_OF_KEY_REPEAT);
                break;
            case 3:
                text = context.getString(R.string.DOC_OF_KEY_DIVIDE);
                break;
            case 2:
                text = context.getString(R.string.DOC_OF_KEY_MOVE);
                break;
            case 4:
                text = context.getString(R.string.DOC_OF_KEY_UNITE);
                break;
            case 8:
            case 18:
                text = context.getString(R.string.drag_view_config_one_key_two_clicking_mode);
                break;
            case 5:
                text = context.getString(R.string.DOC_OF_KEY_MOBA);
                break;
            case 9:
                text = context.getString(R.string.DOC_OF_KEY_STRAFE);
                break;
            case 10:
                text = context.getString(R.string.DOC_OF_KEY_TYPE);
                break;
            case 11:
                text = context.getString(R.string.DOC_OF_MOTION_EYE);
                break;
            case 200:
                text = context.getString(R.string.DOC_OF_MOTION_NORMAL);
                break;
            case 300:
                text = context.getString(R.string.DOC_OF_MOTION_KEYBOARD);
                break;
            case 301:
                text = context.getString(R.string.DOC_OF_MOTION_FPS);
                break;
            case 302:
                text = context.getString(R.string.DOC_OF_MOTION_EYE);
                break;
            case 100:
                text = context.getString(R.string.DOC_OF_MOUSE_NORMAL);
                break;
            case 101:
                text = context.getString(R.string.DOC_OF_MOUSE_STRAFE);
                break;
            case 400:
                text = context.getString(R.string.DOC_OF_TOUCH_SETTING);
                break;
            case 500:
                text = context.getString(R.string.drag_view_config_direction_basic_setting);
                break;
            case 501:
                text = context.getString(R.string.drag_view_config_direction_cross_keys_slowly_moving_mode);
                break;
            case 502:
                text = context.getString(R.string.drag_view_config_direction_key_setting_doc);
                break;
            default:
                text = context.getString(R.string.drag_view_config_default_description);
                break;
        }
        return text;
    }

    /**
     * Unlike getDocDesc, an unknown code yields an empty string, and 7 has its own tip here. Codes
     * 1, 100, 200, 400 and 700 all show TIP_OF_KEY_NORMAL, and 11 and 302 share TIP_OF_MOTION_EYE.
     */
    public static String getTipText(Context context, int combinaType) {
        String text;
        switch (combinaType) {
            case -1:
                text = context.getString(R.string.dragv_config_type_tip_standby_key);
                break;
            case 8:
                text = context.getString(R.string.TIP_OF_KEY_DOUCBLE_CLICK);
                break;
            case 9:
                text = context.getString(R.string.TIP_OF_KEY_STRAFE);
                break;
            case 6:
                text = context.getString(R.string.TIP_OF_KEY_REPEAT);
                break;
            case 3:
                text = context.getString(R.string.TIP_OF_KEY_DIVIDE);
                break;
            case 2:
                text = context.getString(R.string.TIP_OF_KEY_MOVE);
                break;
            case 4:
                text = context.getString(R.string.TIP_OF_KEY_UNITE);
                break;
            case 10:
                text = context.getString(R.string.TIP_OF_KEY_TYPE);
                break;
            case 5:
                text = context.getString(R.string.TIP_OF_KEY_MOBA);
                break;
            case 7:
                text = context.getString(R.string.TIP_OF_KEY_FUNC);
                break;
            case 700:
                text = context.getString(R.string.TIP_OF_KEY_NORMAL);
                break;
            case 500:
                text = context.getString(R.string.drag_view_config_direction_basic_setting_tag);
                break;
            case 502:
                text = context.getString(R.string.drag_view_config_direction_key_setting_tag);
                break;
            case 501:
                text = context.getString(R.string.drag_view_config_direction_cross_keys_slowly_moving_mode_tag);
                break;
            case 1:
                text = context.getString(R.string.TIP_OF_KEY_NORMAL);
                break;
            case 200:
                text = context.getString(R.string.TIP_OF_KEY_NORMAL);
                break;
            case 300:
                text = context.getString(R.string.TIP_OF_MOTION_KEYBOARD);
                break;
            case 301:
                text = context.getString(R.string.TIP_OF_MOTION_FPS);
                break;
            case 100:
                text = context.getString(R.string.TIP_OF_KEY_NORMAL);
                break;
            case 101:
                text = context.getString(R.string.TIP_OF_MOUSE_NORMAL);
                break;
            case 302:
                text = context.getString(R.string.TIP_OF_MOTION_EYE);
                break;
            case 18:
                text = context.getString(R.string.drag_view_config_one_key_two_clicking_mode_tag);
                break;
            case 11:
                text = context.getString(R.string.TIP_OF_MOTION_EYE);
                break;
            case 400:
                text = context.getString(R.string.TIP_OF_KEY_NORMAL);
                break;
            default:
                text = "";
                break;
        }
        return text;
    }
}
