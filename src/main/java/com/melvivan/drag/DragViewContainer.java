package com.melvivan.drag;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melvivan.R;
import com.melvivan.drag.adapter.DeviceEventManager;
import com.melvivan.drag.adapter.SettingBarController;
import com.melvivan.drag.custom.DragGuideView;
import com.melvivan.drag.event.EventDispatcher;
import com.melvivan.drag.overlay.DragDocHelper;
import com.melvivan.drag.overlay.StepHistory;
import com.melvivan.drag.views.DragViewDor;
import com.melvivan.drag.views.DragViewKey;
import com.melvivan.drag.views.DragViewMotion;
import com.melvivan.drag.views.DragViewMouse;
import com.melvivan.drag.views.DragViewTouch;
import com.melvivan.drag.views.DragViewWheel;
import com.melvivan.drag.views.base.DragViewItem;
import com.melvivan.drag.views.container.DragViewConfigContainer;
import com.melvivan.drag.views.container.DragViewConfigContainerRefreshTask;
import com.melvivan.drag.views.container.DragViewLeavedContainer;
import com.melvivan.drag.views.container.DragViewLoadContainer;
import com.melvivan.drag.views.container.DragViewSaveContainer;
import com.melvivan.drag.views.container.DragViewSettingContainer;
import com.melvivan.touch.entity.KeyBean;
import com.melvivan.touch.entity.MotionBean;
import com.melvivan.touch.entity.ParamsBean;
import com.melvivan.util.SettingStore;
import com.melvivan.util.TgLogger;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The key-map editor over the game: the setting bar, the mapped items and the config, load, save
 * and setting panels. Items are kept in itemViews under the keys DragViewKey documents.
 */
public class DragViewContainer extends FrameLayout implements ParamsManager.DataLoadListener,
        DeviceEventManager.GameActionListener, EventDispatcher.OnEventListener, Lifecycle,
        DragViewLeavedContainer.OnSettingClickListener, DragViewLeavedContainer.OnSettingTouchListener {

    public static final String TAG = DragViewContainer.class.getSimpleName();

    /**
     * Bottom padding of the key label while the combined first-key label shows.
     */
    public static int combinedFirstKeyBottomMargin;

    public Map<String, DragViewItem> itemViews = new ConcurrentHashMap<>();
    public String combSelectTag = "_select";
    public String combStartTag = "_start";
    public String combSeparator = "_comb_";
    public DragViewFactory viewFactory;
    public int itemWidth;
    public int itemHeight;
    public DragViewItem.DragItemListener itemDragListener;
    public View deleteView;

    private final String gamePkg;
    private final ParamsManager paramsManager;
    private final StepHistory stepHistory = new StepHistory();
    int stepIndex = -1;
    private String currentTitle;
    private int pointType;
    private DragViewLeavedContainer settingBar;
    private DragViewConfigContainer configContainer;
    private View panel;
    private boolean itemChanged;
    private int downX;
    private int downY;
    private DragGuideView guideView;
    private View guideItem;

    public DragViewContainer(Context context, String gamePkg) {
        super(context);
        this.gamePkg = gamePkg;
        viewFactory = new DragViewFactory(context);
        itemWidth = getResources().getDimensionPixelOffset(R.dimen.drag_item_view_width);
        itemHeight = getResources().getDimensionPixelOffset(R.dimen.drag_item_view_height);
        combinedFirstKeyBottomMargin = getResources().getDimensionPixelOffset(R.dimen.drag_combined_first_key_bottom_margin);
        itemDragListener = new ItemListener();

        settingBar = (DragViewLeavedContainer) viewFactory.createView(DragViewFactory.ViewType.TYPE_LEAVED_CONTAINER);
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(settingBar, barParams);
        deleteView = settingBar.getDeleteView();
        settingBar.setDragViewLeavedContainerClickListener(this);
        settingBar.setDragViewLeavedContainerTouchListener(this);

        DeviceEventManager dem = DeviceEventManager.getInstance();
        settingBar.setInitDevType(dem.devType);
        dem.addListener(this);
        EventDispatcher.getInstance().addListener(this);

        paramsManager = new ParamsManager();
        paramsManager.listener = this;
        paramsManager.loadAsync(gamePkg, null);
        showGuide();
    }

    /**
     * First use only (the setting "dragv_guide_displayed"): the guide over the editor, whose first
     * step waits for a pad key to show up on the setting bar.
     */
    private void showGuide() {
        SettingStore store = SettingStore.getInstance(getContext());
        if ((boolean) store.getValue("dragv_guide_displayed", false)) {
            return;
        }
        store.putValue("dragv_guide_displayed", true);
        guideView = new DragGuideView(getContext());
        guideView.setBaseView(this);
        guideView.setOnKownEventListener(new GuideListener());
        SettingBarController bar = settingBar.getSettingBarAdapter();
        bar.guideView = guideView;
        guideView.addStep(bar.container, getResources().getString(R.string.dragv_guide_tip_press_key),
                DragGuideView.FLAG_RECT_MODE, 0, 0, DragGuideView.KIND_PRESS_KEY);
        addView(guideView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showNextGuideStep();
    }

    /**
     * After layout, so the step's target has its size and place.
     */
    private void showNextGuideStep() {
        post(new Runnable() {
            @Override
            public void run() {
                if (guideView != null) {
                    guideView.showNext();
                }
            }
        });
    }

    private final class GuideListener implements DragGuideView.GuideListener {

        /**
         * A pad key is on the bar: next, drag it out to the middle of the screen.
         */
        @Override
        public void onItemAdded() {
            LinearLayout container = settingBar.getSettingBarAdapter().container;
            guideItem = container.getChildAt(container.getChildCount() - 1);
            int[] at = new int[2];
            getLocationInWindow(at);
            guideView.addStep(guideItem, getResources().getString(R.string.dragv_guide_tip_drag_out),
                    DragGuideView.FLAG_OVAL_MODE, at[0] + getWidth() / 2, at[1] + getHeight() / 2,
                    DragGuideView.KIND_DRAG_OUT_TO_KNOWN);
            showNextGuideStep();
        }

        /**
         * The drag reached the highlighted place: the item drops there as on a release, then is to
         * be dragged back onto the recycle bin.
         */
        @Override
        public void onArrowTapped() {
            if (!(guideItem instanceof DragViewItem)) {
                return;
            }
            DragViewItem preview = (DragViewItem) guideItem;
            float x = downX + preview.getTranslationX();
            float y = downY + preview.getTranslationY();
            long now = android.os.SystemClock.uptimeMillis();
            MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
            onSettingTouch(9, preview, up);
            up.recycle();
            guideItem = itemViews.get(preview.getKey() + "");
            if (guideItem == null) {
                return;
            }
            int[] bin = new int[2];
            deleteView.getLocationInWindow(bin);
            guideView.addStep(guideItem, getResources().getString(R.string.dragv_guide_tip_drag_back),
                    DragGuideView.FLAG_OVAL_MODE, bin[0], bin[1], DragGuideView.KIND_DRAG_BACK_TO_RECYCLE);
            showNextGuideStep();
        }

        @Override
        public void onGuideFinished() {
            removeView(guideView);
            settingBar.getSettingBarAdapter().guideView = null;
            guideView = null;
            guideItem = null;
        }

        @Override
        public void onGuideCancelled() {
            onGuideFinished();
        }
    }

    public String getGamePkgName() {
        return gamePkg;
    }

    public DragViewLeavedContainer getSettingBar() {
        return settingBar;
    }

    /**
     * Removes the copy registered under key (a divided or double-click copy).
     */
    public void clearKey(int key) {
        DragViewItem item = itemViews.remove(key + "");
        if (item != null) {
            removeView(item);
        }
    }

    public void removeItem(DragViewItem item) {
        removeView(item);
        for (Map.Entry<String, DragViewItem> entry : itemViews.entrySet()) {
            if (entry.getValue() == item) {
                itemViews.remove(entry.getKey());
            }
        }
    }

    @Override
    public void onDataLoaded(ParamsManager manager) {
        currentTitle = manager.currentFile == null ? null : manager.currentFile.title;
        applyParams(manager.currentParams);
        if (manager.currentFile != null && manager.currentFile.device != null) {
            settingBar.setCurrentDevType("1".equals(manager.currentFile.device) ? 1 : 2);
        }
        stepHistory.clear();
        stepIndex = -1;
        recordStep();
    }

    /**
     * Replaces the items on the screen with the bindings of params (none for null).
     */
    public final void applyParams(ParamsBean params) {
        for (DragViewItem item : new ArrayList<>(itemViews.values())) {
            removeView(item);
        }
        itemViews.clear();
        if (params == null) {
            return;
        }
        pointType = params.getPointType();
        if (params.getKeys() != null) {
            for (KeyBean key : params.getKeys()) {
                placeItem(DragViewFactory.ViewType.TYPE_KEY, key.getKeycode(), key.getDevType(), key);
            }
        }
        if (params.getMotions() != null) {
            for (MotionBean motion : params.getMotions()) {
                placeItem(DragViewFactory.ViewType.TYPE_MOTION, motion.getMotionId() == 1 ? 10001 : 10002,
                        motion.getDevType(), motion);
            }
        }
        if (params.getMouse() != null) {
            placeItem(DragViewFactory.ViewType.TYPE_MOUSE, 10003, params.getMouse().getDevType(), params.getMouse());
        }
        if (params.getDirection() != null) {
            int key = params.getDirection().getType() == 1 ? 10005 : 10006;
            placeItem(DragViewFactory.ViewType.TYPE_DOR, key, params.getDirection().getDevType(), params.getDirection());
        }
        if (params.getWheel() != null) {
            if (params.getWheel().getUpx() != 0 && params.getWheel().getUpy() != 0) {
                placeWheel(10007, params);
            }
            if (params.getWheel().getDownx() != 0 && params.getWheel().getDowny() != 0) {
                placeWheel(10008, params);
            }
        }
        settingBar.getSettingBarAdapter().restoreItems(new ArrayList<>(itemViews.keySet()));
    }

    private void placeWheel(int key, ParamsBean params) {
        DragViewWheel wheel = (DragViewWheel) newItem(DragViewFactory.ViewType.TYPE_WHEEL, params.getWheel().getDevType());
        itemViews.put(key + "", wheel);
        wheel.setDataWithDirection(key == 10007 ? params.getWheel() : copyWheel(params), key == 10007);
    }

    private com.melvivan.touch.entity.MouseWheelBean copyWheel(ParamsBean params) {
        // the up and down items each keep their own point in their own bean
        com.melvivan.touch.entity.MouseWheelBean down = new com.melvivan.touch.entity.MouseWheelBean();
        down.setDownx(params.getWheel().getDownx());
        down.setDowny(params.getWheel().getDowny());
        return down;
    }

    private DragViewItem newItem(int type, int devType) {
        DragViewItem item = (DragViewItem) viewFactory.createView(type);
        addView(item, new FrameLayout.LayoutParams(itemWidth, itemHeight));
        item.setOnDragViewItemDragListener(itemDragListener);
        item.setDeleteView(deleteView);
        item.setDevType(devType);
        if (guideView != null) {
            guideView.bringToFront();
        }
        return item;
    }

    /**
     * Adds an item for a binding; a DragViewKey files itself (and its copies) in itemViews when
     * its data is set.
     */
    private DragViewItem placeItem(int type, int key, int devType, Object data) {
        DragViewItem item = newItem(type, devType);
        DragViewItem plain = itemViews.put(key + "", item);
        item.setData(data);
        if (plain != null && item instanceof DragViewKey && ((DragViewKey) item).isCombined) {
            // a combined key moved itself to its combined entry; the plain key keeps its own
            itemViews.put(key + "", plain);
        }
        return item;
    }

    public final ParamsBean buildParams() {
        return paramsManager.buildParamsBean(itemViews, pointType);
    }

    private void recordStep() {
        stepIndex = stepHistory.addStep(buildParams(), stepIndex);
    }

    public final void undo() {
        if (stepIndex > 0) {
            stepIndex--;
            applyParams(stepHistory.getStep(stepIndex));
        }
    }

    public final void redo() {
        if (stepIndex < stepHistory.getCount() - 1) {
            stepIndex++;
            applyParams(stepHistory.getStep(stepIndex));
        }
    }

    private String currentDevice() {
        return DeviceEventManager.getDevClassif(settingBar.getCurrentDevType());
    }

    private void showPanel(View view) {
        closePanel();
        panel = view;
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void closePanel() {
        if (panel != null) {
            removeView(panel);
            panel = null;
        }
    }

    private final DragViewSaveContainer.OnExitListener panelExit = new DragViewSaveContainer.OnExitListener() {
        @Override
        public void onExit() {
            closePanel();
        }
    };

    @Override
    public void onSettingAction(int type) {
        TgLogger.infoFormat(TAG, "onSettingAction > %d.", type);
        switch (type) {
            case 1: {
                DragViewSaveContainer save = new DragViewSaveContainer(getContext(), paramsManager, buildParams(), currentDevice());
                save.setOnParentLifeStatusListener(this);
                save.setOnExitListener(panelExit);
                showPanel(save);
                save.setDevice(currentDevice());
                break;
            }
            case 2: {
                DragViewLoadContainer load = new DragViewLoadContainer(getContext(), paramsManager);
                load.setOnParentLifeStatusListener(this);
                load.setStepRecorder(stepHistory);
                load.setOnExitListener(panelExit);
                load.setOnDataChangedListenr(new DragViewLoadContainer.OnDataChangedListener() {
                    @Override
                    public void onDataChanged(ParamsBean newData, String loadedTitle) {
                        currentTitle = loadedTitle;
                        applyParams(newData);
                        recordStep();
                    }
                });
                showPanel(load);
                load.setDevice(currentDevice());
                break;
            }
            case 3:
                paramsManager.buildAndStart(getContext(), itemViews, pointType, currentTitle, gamePkg);
                break;
            case 4:
                FloatViewManager.getInstance().closeEditor();
                break;
            case 10:
                applyParams(null);
                recordStep();
                break;
            case 11:
                undo();
                break;
            case 12:
                redo();
                break;
            case 14: {
                DragViewSettingContainer setting = new DragViewSettingContainer(getContext());
                setting.setOnExitListener(panelExit);
                showPanel(setting);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Drags a preview out of the bar (9) or one of the cross icons (5, 6) and drops it as a mapped
     * item where the finger lifts.
     */
    @Override
    public boolean onSettingTouch(int type, View view, MotionEvent ev) {
        if (type != 5 && type != 6 && type != 9) {
            return false;
        }
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                view.setTranslationX(x - downX);
                view.setTranslationY(y - downY);
                break;
            case MotionEvent.ACTION_UP:
                view.setTranslationX(0);
                view.setTranslationY(0);
                int[] barLocation = new int[2];
                settingBar.getLocationOnScreen(barLocation);
                boolean onBar = x >= barLocation[0] && x < barLocation[0] + settingBar.getWidth()
                        && y >= barLocation[1] && y < barLocation[1] + settingBar.getHeight();
                if (!onBar) {
                    int[] location = new int[2];
                    getLocationOnScreen(location);
                    dropItem(type, view, x - location[0], y - location[1]);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void dropItem(int type, View view, int x, int y) {
        int devType = settingBar.getCurrentDevType();
        if (type == 5 || type == 6) {
            int key = type == 5 ? 10005 : 10006;
            DragViewItem dor = newItem(DragViewFactory.ViewType.TYPE_DOR, devType);
            dor.onBoundsChangedDetailed(key, devType, x, y, type == 5 ? "1" : "2");
            DragViewItem old = itemViews.put(key + "", dor);
            if (old != null) {
                removeView(old);
            }
            dor.setData(dor.getData());
            recordStep();
            return;
        }
        DragViewItem preview = (DragViewItem) view;
        int key = preview.getKey();
        devType = preview.getDevType();
        int viewType;
        if (key == 10001 || key == 10002) {
            viewType = DragViewFactory.ViewType.TYPE_MOTION;
        } else if (key == 10003) {
            viewType = DragViewFactory.ViewType.TYPE_MOUSE;
        } else if (key == 10004) {
            viewType = DragViewFactory.ViewType.TYPE_TOUCH;
        } else if (key == 10007 || key == 10008) {
            viewType = DragViewFactory.ViewType.TYPE_WHEEL;
        } else {
            viewType = DragViewFactory.ViewType.TYPE_KEY;
        }
        DragViewItem item = newItem(viewType, devType);
        SettingBarController bar = settingBar.getSettingBarAdapter();
        if (preview instanceof DragViewKey && ((DragViewKey) preview).isCombined) {
            int firstKey = ((DragViewKey) preview).getFirstKey();
            item.onBoundsChangedDetailed(key, devType, x, y, String.valueOf(firstKey));
            bar.removeItemByKeys(firstKey, key);
        } else {
            item.onBoundsChanged(key, devType, x, y);
            bar.removeItem(key);
        }
        DragViewItem plain = null;
        if (!(item instanceof DragViewKey)) {
            DragViewItem old = itemViews.put(key + "", item);
            if (old != null && old != item) {
                removeView(old);
            }
        } else if (((DragViewKey) item).isCombined) {
            // filed under its plain key first, its data moves it to the combined key
            plain = itemViews.put(key + "", item);
        }
        item.setData(item.getData());
        if (plain != null) {
            itemViews.put(key + "", plain);
        }
        recordStep();
    }

    /**
     * Opens the config panel of one item.
     */
    private void showConfig(DragViewItem item) {
        if (configContainer == null) {
            configContainer = new DragViewConfigContainer(getContext(), itemViews);
            configContainer.setOnParentLifeStatusListener(this);
            configContainer.setOnExitListener(new DragViewConfigContainer.ExitListener() {
                @Override
                public void onExit() {
                    DeviceEventManager.getInstance().removeListener(configContainer.keyListener);
                    EventDispatcher.getInstance().removeListener(configContainer);
                    removeView(configContainer);
                    recordStep();
                }

                @Override
                public void onDeviceChanged() {
                    settingBar.setCurrentDevType(DeviceEventManager.getInstance().devType);
                }
            });
        }
        configContainer.setConfigDragViewItem(item);
        configContainer.sections.clear();
        if (item instanceof DragViewKey) {
            configContainer.sections.addAll(DragDocHelper.getSectionsForUnite(item.getKey(), itemViews));
        } else if (item instanceof DragViewWheel) {
            configContainer.sections.addAll(DragDocHelper.getKeySections());
        } else if (item instanceof DragViewMouse) {
            configContainer.sections.addAll(DragDocHelper.getMouseSections());
        } else if (item instanceof DragViewTouch) {
            configContainer.sections.addAll(DragDocHelper.getTouchSections());
        } else if (item instanceof DragViewDor) {
            configContainer.sections.addAll(DragDocHelper.getDirectionSections());
        } else if (item instanceof DragViewMotion) {
            configContainer.sections.addAll(DragDocHelper.getMotionSections());
        }
        int position = 0;
        int type = configContainer.sections.isEmpty() ? -100 : configContainer.sections.get(0).t;
        if (item.getData() instanceof KeyBean) {
            int index = configContainer.findSectionIndex(sectionOf(((KeyBean) item.getData()).getType()));
            if (index >= 0) {
                position = index;
                type = configContainer.sections.get(index).t;
            }
        }
        if (type == 1 && item instanceof DragViewKey && ((DragViewKey) item).isCombined) {
            type = 4; // as the page list's click opens a combined key's normal row
        }
        DeviceEventManager.getInstance().addListener(configContainer.keyListener);
        EventDispatcher.getInstance().addListener(configContainer);
        addView(configContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        post(new DragViewConfigContainerRefreshTask(configContainer, position, type));
    }

    /**
     * The config page of a key's bean type: repeat 7 is page 6, moba 3..6 page 5, double click
     * 10 page 8, strafe 11 page 9, vision 12 page 11, anything else the normal page 1.
     */
    private static int sectionOf(int beanType) {
        switch (beanType) {
            case 7:
                return 6;
            case 3:
            case 4:
            case 5:
            case 6:
                return 5;
            case 10:
                return 8;
            case 11:
                return 9;
            case 12:
                return 11;
            default:
                return 1;
        }
    }

    /**
     * Unregisters from the pad and the event bus; the editor is going away.
     */
    final void release() {
        DeviceEventManager dem = DeviceEventManager.getInstance();
        dem.removeListener(this);
        EventDispatcher.getInstance().removeListener(this);
        if (configContainer != null) {
            dem.removeListener(configContainer.keyListener);
            EventDispatcher.getInstance().removeListener(configContainer);
        }
        paramsManager.listener = null;
    }

    final String getCurrentTitle() {
        return currentTitle;
    }

    final int getPointType() {
        return pointType;
    }

    // ---- the pad, through DeviceEventManager: pressed keys show up on the setting bar ----

    @Override
    public void onKeyAction(int keyCode, int keyState, int devType) {
        if (configContainer != null && configContainer.getParent() == this) {
            return; // an open config page takes the key alone
        }
        settingBar.onKeyEvent(keyCode, keyState, devType);
    }

    @Override
    public void onKeyComboAction(int key1, int key2, int keyState, int devType) {
        SettingBarController bar = settingBar.getSettingBarAdapter();
        if (keyState == 1 && !bar.itemsByFirstKey.containsKey(SettingBarController.combinedKey(key1, key2))) {
            if (bar.tipText.getParent() == bar.container) {
                bar.container.removeView(bar.tipText);
            }
            bar.addItem(bar.createItem(key2, devType, key1));
        }
    }

    @Override
    public void onSpecialKeyAction(int keyArea, int keyState, int devType) {
        settingBar.onKeyEvent(keyArea, keyState, devType);
    }

    @Override
    public void onComboStart() {
    }

    @Override
    public void onDevClassifChanged() {
        settingBar.setCurrentDevType(DeviceEventManager.getInstance().devType);
    }

    @Override
    public void onMouseMoved(int devType) {
        settingBar.onKeyEvent(10003, 1, devType);
    }

    // ---- the editor's event bus ----

    @Override
    public boolean onEvent(EventDispatcher.Message2 msg) {
        switch (msg.what) {
            case 5: {
                Bundle bundle = msg.bundle;
                String title = bundle == null ? null : bundle.getString("title");
                String describe = bundle == null ? null : bundle.getString("save_data_description");
                boolean saved = paramsManager.saveParams(buildParams(), title, describe);
                TgLogger.infoFormat(TAG, "save > title:%s; saved:%s.", title, saved);
                if (saved) {
                    currentTitle = title;
                    if (bundle == null || !bundle.getBoolean("save_before_load", false)) {
                        closePanel();
                    }
                }
                return true;
            }
            case 11:
                if (msg.bundle != null) {
                    settingBar.setCurrentDevType(msg.bundle.getInt("connected_dev_type", settingBar.getCurrentDevType()));
                }
                return true;
            default:
                return false;
        }
    }

    // ---- panels over the editor stop it; their removal starts it again ----

    @Override
    public void onStart() {
        settingBar.setVisibility(VISIBLE);
    }

    @Override
    public void onStop() {
        settingBar.setVisibility(INVISIBLE);
    }

    /**
     * DragViewItem reports gestures through these names: down is onClick, up onDragEnd, a drop
     * on the delete target onDoubleClick, a tap onDropOn.
     */
    private final class ItemListener implements DragViewItem.DragItemListener {

        @Override
        public void onDragStart(DragViewItem view) {
        }

        @Override
        public void onDragPreview(DragViewItem view) {
        }

        @Override
        public void onDragEnd(DragViewItem view) {
            settingBar.setDeleteMode(false);
            // after a drop on the delete target, which follows in the same event, has been seen
            post(new Runnable() {
                @Override
                public void run() {
                    if (itemChanged) {
                        itemChanged = false;
                        recordStep();
                    }
                }
            });
        }

        @Override
        public void onDropOn(DragViewItem view) {
            showConfig(view);
        }

        @Override
        public void onDoubleClick(DragViewItem view) {
            removeItem(view);
            itemChanged = false;
            recordStep();
            if (guideView != null) {
                // the guide's last step: the item went back to the recycle bin
                guideView.showNext();
            }
        }

        @Override
        public void onSizeChanged(DragViewItem view) {
            itemChanged = true;
        }

        @Override
        public void onMove(DragViewItem view) {
            itemChanged = true;
        }

        @Override
        public void onClick(DragViewItem view) {
            settingBar.setDeleteMode(true);
        }

        @Override
        public void onTouch(MotionEvent event) {
        }
    }
}
