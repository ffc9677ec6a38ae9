/*
 * Keeps the setting bar's row of item views in step with controller input. Each pressed key adds
 * an item at the end, and when the row is full by measured width the child at index 0 is dropped.
 * Plain items are indexed by key in itemsByKey, and combined items by a combinedKey string in
 * itemsByFirstKey; each removal goes through these maps and puts tipText back once the row is
 * empty. A device type change removes items of the other classification, swaps the icons, and
 * writes the type back to DeviceEventManager.
 */
package com.melvivan.drag.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;

import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.custom.DragGuideView;
import com.melvivan.drag.views.DragViewKey;
import com.melvivan.drag.views.DragViewMouse;
import com.melvivan.drag.views.DragViewTouch;
import com.melvivan.drag.views.base.DragView;
import com.melvivan.drag.views.base.DragViewItem;
import com.melvivan.util.NumberChecker;
import com.melvivan.util.TgLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SettingBarController {
    public static final String logTag = SettingBarController.class.getSimpleName();

    private View view;
    public LinearLayout container;
    /**
     * Plain items by key code. It is a ConcurrentHashMap, so removeMismatchedItems can remove
     * entries while iterating.
     */
    public ConcurrentHashMap<Integer, DragViewItem> itemsByKey;
    /**
     * Combined items keyed by combinedKey, for example "7_12". It is a plain HashMap, so it is
     * walked on a copy when entries are removed.
     */
    public Map<String, DragViewItem> itemsByFirstKey;

    private AppCompatImageView typeIcon;
    private AppCompatImageView crossIcon;
    private AppCompatImageView keycodeCrossIcon;

    public SuperTextView tipText;//container里没有item时显示

    public int devType;
    /**
     * Flips to true on the first item added while guideView is set, so the guide hears onItemAdded
     * at most once per controller.
     */
    private AtomicBoolean guideShown = new AtomicBoolean(false);

    /**
     * Pixel size of one slot; the width also sets how many items fit (measured width / itemWidth).
     */
    private int itemWidth;
    private int itemHeight;


    /**
     * Types 2 and 4 share one list and types 1 and 3 share another, so a switch within a pair
     * keeps the same icon shown.
     */
    private Map<Integer, List<View>> visibilityMap;//每种设备类型要显示的图标

    public DragView.OnDragTouchListener touchListener;
    public DragGuideView guideView;


    /**
     * Reads the slot size from dimension resources and finds child views by id in innerView. The
     * icons keep their layout visibility until onDevTypeChanged runs.
     */
    public SettingBarController(View innerView, int devType) {
        this.devType = devType;
        itemWidth = innerView.getContext().getResources().getDimensionPixelOffset(R.dimen.drag_setting_bra_item_width);
        itemHeight = innerView.getContext().getResources().getDimensionPixelOffset(R.dimen.drag_setting_bra_item_height);

        view = innerView;
        visibilityMap = new HashMap<>();
        itemsByKey = new ConcurrentHashMap<>();
        itemsByFirstKey = new HashMap<>();


        container = (LinearLayout) view.findViewById(R.id.setting_bar_slide_container);
        typeIcon = (AppCompatImageView) view.findViewById(R.id.setting_aciv_zongcaidan);
        crossIcon = (AppCompatImageView) view.findViewById(R.id.setting_bar_cross);
        keycodeCrossIcon = (AppCompatImageView) view.findViewById(R.id.setting_bar_keycode_cross);
        tipText = (SuperTextView) view.findViewById(R.id.setting_bar_slide_tip);

        List<View> keycodeViews = new ArrayList<>();
        keycodeViews.add(keycodeCrossIcon);
        List<View> crossViews = new ArrayList<>();
        crossViews.add(crossIcon);

        visibilityMap.put(2, crossViews);
        visibilityMap.put(4, crossViews);
        visibilityMap.put(1, keycodeViews);
        visibilityMap.put(3, keycodeViews);
    }


    /**
     * Must be set before items are created, because createItem hands the current listener to each
     * item and a later change does not reach existing items.
     */
    public final void setOnTouchListener(DragView.OnDragTouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * A pressed pad key shows up in the bar as an item that can be dragged out, unless the bar
     * already shows it.
     */
    public final void onKeyEvent(int keycode, int status, int devType) {
        // Only presses add items, and a key already shown as a plain item is skipped. tipText is
        // taken out first, so it neither shows beside items nor counts toward capacity.
        if (status != 1 || itemsByKey.containsKey(keycode)) {
            return;
        }
        if (tipText.getParent() == container) {
            container.removeView(tipText);
        }
        // firstKey -1 makes a plain item, registered in itemsByKey.
        addItem(createItem(keycode, devType, -1));
    }

    //设备类型变化时把不匹配的item清除掉
    public final synchronized void onDevTypeChanged(int newType) {
        TgLogger.warnFormat(logTag, "onDevTypeChanged > %d.", newType);
        if (container == null) {
            return;
        }

        devType = newType;

        updateTypeIcon(newType);
        removeMismatchedItems(newType);

        //同步类型，保持item和view一致
        final DeviceEventManager dem = DeviceEventManager.getInstance();
        // latestDevType becomes the baseline that later events are compared with, and clearing
        // devChanging re-arms change detection. getInstance also rebinds the controller listeners.
        dem.latestDevType = newType;
        dem.devChanging = false;

        //移除container里放不下的item
        trimOverflow();

        //在visibilityMap里找到他的keyCodeView、然后visible
        if (visibilityMap == null || visibilityMap.size() == 0) {
            return;
        }

        // Every mapped icon is hidden first, then only the new type's list is shown; a type
        // outside 1 to 4 leaves all of them hidden.
        for (List<View> views : visibilityMap.values()) {
            for (View view : views) {
                view.setVisibility(View.GONE);
            }
        }
        List<View> views = visibilityMap.get(newType);
        if (views != null) {
            for (View view : views) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Items are compared by classification, so switching between 2 and 4 keeps them. Removing
     * during iteration is allowed because ConcurrentHashMap iterators do not throw on change; the
     * combined items are walked on a copy.
     */
    private synchronized void removeMismatchedItems(int curType) {
        // Example: an item made while type 1 was active gives "1", and switching to type 4 gives
        // "0", so that item is removed.
        for (DragViewItem item : itemsByKey.values()) {
            if (!DeviceEventManager.getDevClassif(item.getDevType()).equals(DeviceEventManager.getDevClassif(curType))) {
                removeItem(item.getKey());
            }
        }
        for (DragViewItem item : new ArrayList<>(itemsByFirstKey.values())) {
            if (!DeviceEventManager.getDevClassif(item.getDevType()).equals(DeviceEventManager.getDevClassif(curType))) {
                removeItemByKeys(((DragViewKey) item).getFirstKey(), item.getKey());
            }
        }
    }

    /**
     * Types 2 and 4 share one icon and types 1 and 3 share another; any other type gets the
     * unknown indicator.
     */
    public final void updateTypeIcon(int devType) {
        switch (devType) {
            case 2:
            case 4:
                typeIcon.setImageResource(R.drawable.seeting_bar_icon_handle);
                break;
            case 1:
            case 3:
                typeIcon.setImageResource(R.drawable.seeting_bar_icon_mouse);
                break;
            default:
                typeIcon.setImageResource(R.drawable.dev_type_indicator_unkown);

        }

    }


    /**
     * Capacity is measured width divided by itemWidth; for example 1000 / 200 = 5, so 7 children
     * lose the first 2. Before layout the measured width is 0, capacity is 0, and nothing is
     * trimmed.
     */
    public final void trimOverflow() {
        if (container == null) {
            return;
        }

        View child;
        int capacity = container.getMeasuredWidth() / itemWidth;
        int childCount = container.getChildCount();
        if (capacity <= 0 || childCount <= capacity) {
            return;
        }

        for (int i = 0; i < childCount - capacity; i++) {
            // Always reads index 0, because each removal shifts the next child forward.
            child = container.getChildAt(0);
            if (child instanceof DragViewKey && ((DragViewKey) child).isCombined) {
                removeItemByKeys(((DragViewKey) child).getFirstKey(), ((DragViewKey) child).getKey());
            } else if (child instanceof DragViewItem) {
                removeItem(((DragViewItem) child).getKey());
            }
        }
    }

    /**
     * 放不下时先移除最前面的item
     */
    public final void addItem(DragViewItem drgiv) {
        if (drgiv == null) {
            return;
        }

        // childCount includes the item about to be added: with capacity 5 and 5 children it is 6,
        // so one item is dropped first. A capacity of 0, as before layout, skips the check.
        int capacity = container.getMeasuredWidth() / itemWidth;
        int childCount = container.getChildCount() + 1;

        if (capacity > 0 && childCount > capacity) {
            //删除container最前面的item
            final View first = container.getChildAt(0);

            if (first instanceof DragViewKey) {
                removeItemByKeys(((DragViewKey) first).getFirstKey(), ((DragViewKey) first).getKey());
            }

            removeItem(((DragViewItem) first).getKey());
        }
        container.addView(drgiv, new LinearLayout.LayoutParams(itemWidth, itemHeight));

        TgLogger.infoFormat(logTag, "addChild > guide:%s; triggered:%s.", guideView, guideShown.get());

        // guideView is tested first, so the flag only flips on an add that happens while a guide
        // exists.
        if (guideView != null && guideShown.compareAndSet(false, true)) {
            if (guideView.listener != null) {
                guideView.listener.onItemAdded();
            }
        }
    }


    /**
     * 新建一个item
     */
    public final DragViewItem createItem(int key, int devType, int firstKey) {

        // Returns null when there is no context; addItem ignores null, so nothing is shown.
        final Context context = container.getContext();
        if (context == null) {
            return null;
        }

        if (itemsByKey == null) {
            itemsByKey = new ConcurrentHashMap<>();
        }
        if (itemsByFirstKey == null) {
            itemsByFirstKey = new HashMap<>();
        }

        // Keys 10003 and 10004 get their own item classes. Any other key becomes a key item,
        // marked combined when a firstKey is given.
        DragViewItem item;
        if (key == 10003) {
            item = new DragViewMouse(context);
        } else if (key == 10004) {
            item = new DragViewTouch(context);
        } else {

            item = new DragViewKey(context);
            if (firstKey != -1) {
                ((DragViewKey) item).setFirstKey(firstKey);
                ((DragViewKey) item).isCombined = true;
            }
        }
        item.setKey(key);
        item.setTheme(item.getTheme());
        item.setCanZoom(false);
        item.setCanClick(false);
        item.setCanDrag(false);
        item.setCanDelete(false);
        item.setDevType(devType);
        item.setDragViewTouchEventListener(touchListener);

        // The item is registered here but is only placed in the container by addItem. For example,
        // firstKey 7 and key 12 file it under "7_12".
        if (firstKey != -1) {
            itemsByFirstKey.put(combinedKey(firstKey, key), item);
        } else {
            itemsByKey.put(key, item);
        }

        return item;
    }

    /**
     * Builds the itemsByFirstKey index: (7, 12) gives "7_12".
     */
    public static String combinedKey(int firstKey, int key) {
        return firstKey + "_" + key;
    }

    /**
     * Any call that leaves the container empty puts tipText back, even a call for an unknown key.
     */
    public final void removeItem(int key) {
        if (itemsByKey == null) {
            return;
        }
        if (itemsByKey.containsKey(key)) {
            container.removeView(itemsByKey.get(key));
            itemsByKey.remove(key);
        }

        if (container.getChildCount() == 0) {
            container.addView(tipText);
        }
    }

    /**
     * Same rule as removeItem, applied to the combined-item map.
     */
    public final void removeItemByKeys(int firstKey, int key) {
        if (itemsByFirstKey == null) {
            return;
        }
        String ckey = combinedKey(firstKey, key);
        if (itemsByFirstKey.containsKey(ckey)) {
            container.removeView(itemsByFirstKey.get(ckey));
            itemsByFirstKey.remove(ckey);
        }

        if (container.getChildCount() == 0) {
            container.addView(tipText);
        }
    }

    /**
     * Leaves only tipText in the container, with both maps empty.
     */
    public final void clearItems() {
        itemsByKey.clear();
        itemsByFirstKey.clear();
        container.removeAllViews();
        container.addView(tipText);
    }

    /**
     * Removes the items listed in keys. A numeric entry removes a plain item. Any other entry acts
     * only when it splits on "_" into exactly three parts with numeric ends (key, separator word,
     * first key), and then removes the combined item of that first key and key.
     */
    public final void restoreItems(ArrayList<String> keys) {
        for (String arg : keys) {
            if (NumberChecker.isNumeric(arg)) {
                int key = Integer.parseInt(arg);
                if (itemsByKey.containsKey(key)) {
                    removeItem(key);
                }
            } else {
                String[] keypair = arg.split("_");
                if (keypair.length == 3 && NumberChecker.isNumeric(keypair[0]) && NumberChecker.isNumeric(keypair[2])) {
                    // Example: "12_any_7" gives first key 7 and key 12, so the "7_12" entry is
                    // removed; "7_12" itself has only two parts and is ignored.
                    removeItemByKeys(Integer.parseInt(keypair[2]), Integer.parseInt(keypair[0]));
                }
            }
        }
    }
}
