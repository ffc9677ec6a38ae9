/*
 * Hosts the editing screen for one DragViewItem: a RecyclerView of HjSection rows, and in
 * containerLayout the ConfigView that matches the chosen row's type. A row tap goes through the
 * adapter callback, which may switch a DragViewKey between single and combined mode, then calls
 * showConfigView to build or reuse a cached ConfigView per type and refreshTexts to fill the doc
 * and tip texts. Config views report edits through onDataChanged, which sets styleChanged, and
 * hide passes that flag to the item's onDataSet before clearing the views and calling the exit
 * listener. setConfigDragViewItem must run before any show or hide, since both dereference
 * dragViewItem.
 */
package com.melvivan.drag.views.container;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.Lifecycle;
import com.melvivan.drag.adapter.ConfigRcvAdapter;
import com.melvivan.drag.adapter.DeviceEventManager;
import com.melvivan.drag.bean.HjDragItemTheme;
import com.melvivan.drag.bean.HjSection;
import com.melvivan.drag.event.EventDispatcher;
import com.melvivan.drag.overlay.DragDocHelper;
import com.melvivan.drag.overlay.IdleTimer;
import com.melvivan.drag.views.DragViewKey;
import com.melvivan.drag.views.base.ConfigView;
import com.melvivan.drag.views.base.DragViewItem;
import com.melvivan.drag.views.config.DragViewConfigDorNormal;
import com.melvivan.drag.views.config.DragViewConfigKeyDivide;
import com.melvivan.drag.views.config.DragViewConfigKeyDoubleClick;
import com.melvivan.drag.views.config.DragViewConfigKeyMoba;
import com.melvivan.drag.views.config.DragViewConfigKeyMove;
import com.melvivan.drag.views.config.DragViewConfigKeyNormal;
import com.melvivan.drag.views.config.DragViewConfigKeyRepeat;
import com.melvivan.drag.views.config.DragViewConfigKeyStrafe;
import com.melvivan.drag.views.config.DragViewConfigKeyUnite;
import com.melvivan.drag.views.config.DragViewConfigKeyVision;
import com.melvivan.drag.views.config.DragViewConfigMotionEye;
import com.melvivan.drag.views.config.DragViewConfigMotionFps;
import com.melvivan.drag.views.config.DragViewConfigMotionKeyboard;
import com.melvivan.drag.views.config.DragViewConfigMotionNormal;
import com.melvivan.drag.views.config.DragViewConfigMouseFps;
import com.melvivan.drag.views.config.DragViewConfigMouseStrafe;
import com.melvivan.drag.views.config.DragViewConfigOneKeyTwoClick;
import com.melvivan.drag.views.config.DragViewConfigSlowlyMove;
import com.melvivan.drag.views.config.DragViewConfigTouch;
import com.melvivan.drag.views.config.DragViewConfigWheelNormal;
import com.melvivan.toast.ToastHelper;
import com.melvivan.util.TgLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the data-change listener of every ConfigView it creates, and answers
 * EventDispatcher messages in onEvent.
 */
public class DragViewConfigContainer extends FrameLayout implements EventDispatcher.OnEventListener, ConfigView.OnDataChangedListener {

    /**
     * Also used as the log tag by DragViewConfigContainerRefreshTask.
     */
    public static final String TAG = DragViewConfigContainer.class.getSimpleName();

    /**
     * 当前配置的item
     */
    public DragViewItem dragViewItem;
    /**
     * Optional; when it is null, hide neither unregisters keyListener nor calls onExit, and
     * device-class changes are ignored.
     */
    private ExitListener exitListener;
    /**
     * Told to stop while this container is attached to a window and to start again once it is
     * detached.
     */
    private Lifecycle parentLifeListener;
    /**
     * Type of the ConfigView now shown, or -100 when none is shown; showConfigView compares
     * against it to skip rebuilding the same view.
     */
    private int currentType = -100;
    /**
     * Set by onDataChanged, cleared by every showConfigView call, and passed to
     * dragViewItem.onDataSet by hide.
     */
    private boolean styleChanged = false;
    private FrameLayout containerLayout;
    private RecyclerView itemsRecycler;
    /**
     * The same list instance is handed to the adapter, so filling it and calling
     * notifyDataSetChanged updates the rows; header rows are skipped by both the tap handler and
     * findSectionIndex.
     */
    public List<HjSection> sections;
    /**
     * Cache of created config views keyed by String.valueOf(type), so each type is built once and
     * reused on later visits.
     */
    private Map<String, ConfigView> configViews;
    ConfigRcvAdapter adapter;
    /**
     * Only read when the type 4 view is created, which receives the whole map.
     */
    public Map<String, DragViewItem> dragViewItems;
    /**
     * Only removed from DeviceEventManager in hide; it forwards key presses to the shown config
     * view.
     */
    public KeyListener keyListener = new KeyListener();

    private SuperTextView docText;
    public SuperTextView funcText;
    private SuperTextView stateText;
    private Button backButton;

    private View rootView;

    private SuperTextView keyText;
    private ImageView bgScaleImage;
    private ImageView keyBgImage;
    private SuperTextView bgText;

    private RelativeLayout keyItemParent;

    /**
     * 构造方法
     *
     * @param context context
     */
    public DragViewConfigContainer(Context context, final Map<String, DragViewItem> map) {
        super(context);
        // Inflated without a parent and then added as a MATCH_PARENT child, so the layout fills
        // this FrameLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.drag_view_config, null);
        addView(rootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        keyText = (SuperTextView) rootView.findViewById(R.id.drag_key);
        bgScaleImage = (ImageView) rootView.findViewById(R.id.drag_bg_scale);
        keyBgImage = (ImageView) rootView.findViewById(R.id.drag_key_bg);
        bgText = (SuperTextView) rootView.findViewById(R.id.drag_bg);
        keyItemParent = (RelativeLayout) rootView.findViewById(R.id.drag_key_item_parent);
        docText = (SuperTextView) rootView.findViewById(R.id.drag_config_stv_doc);
        funcText = (SuperTextView) rootView.findViewById(R.id.drag_config_state_func);
        containerLayout = (FrameLayout) rootView.findViewById(R.id.drag_config_fl_container);
        itemsRecycler = (RecyclerView) rootView.findViewById(R.id.drag_config_rcv_items);
        backButton = (Button) rootView.findViewById(R.id.drag_config_back);
        stateText = (SuperTextView) rootView.findViewById(R.id.drag_config_state);

        sections = new ArrayList<>(); //区分header和key焦点位置
        configViews = new HashMap<>();
        // The adapter shares the sections list rather than copying it.
        adapter = new ConfigRcvAdapter(getContext(), sections);
        // The back button saves through hide, which reports changes and closes the screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // Tap handler that receives the tapped row's position; selectedPosition marks the mode row
        // and highlightPosition the function row.
        adapter.g = new BaseQuickAdapter.a_2() {  //分组的item点击切换
            @Override
            public void a(int position) {
                HjSection section = sections.get(position);
                // Header rows only group the list and carry no type to show.
                if (section.isHeader)
                    return;
                int type = section.t;
                int first = position;
                // For key items the row types 10 and 4 act as mode switches (single and combined)
                // rather than config pages.
                if (dragViewItem instanceof DragViewKey) {
                    if (type == 10) { //转为单按键设置
                        ((DragViewKey) dragViewItem).isCombined = false;
                        funcText.setText(getResources().getString(R.string.drag_config_func_single_key));
                        adapter.setSelectedPosition(position);
                        // Leaving combined mode while the combined view shows: type becomes 1, the
                        // tapped mode row is selected and the type 1 row found by
                        // findSectionIndex(1) is highlighted before the single-key view is shown.
                        if (currentType == 4) { //当前是合键时
                            type = 1;
                            first = findSectionIndex(type);
                            adapter.setSelectedPosition(position);
                            adapter.highlightPosition = first;
                            adapter.notifyDataSetChanged();
                            refreshTexts(type);
                            showConfigView(type);
                        } else {
                            // Already on a non-combined page, so only the key preview is redrawn
                            // from the changed data.
                            applyTheme(dragViewItem.getThemeByCurData());
                        }
                        return;
                    } else if (type == 4) { //转为合键设置
                        ((DragViewKey) dragViewItem).isCombined = true;
                        funcText.setText(getResources().getString(R.string.drag_config_func_comb_key));
                        // In combined mode the highlighted function row is the type 1 row, while
                        // the combined view itself (type 4) is what gets shown.
                        int normalIdx = findSectionIndex(1);
                        first = normalIdx;
                        adapter.setSelectedPosition(position);
                        if (currentType == 1) { //当前是单按键需要切换功能
                            adapter.setSelectedPosition(position);
                            adapter.highlightPosition = first;
                            adapter.notifyDataSetChanged();
                            refreshTexts(type);
                            showConfigView(type);
                        } else if (((DragViewKey) dragViewItem).getFirstKey() == 0) { //第一个键没有设置，这里就设置第一个键--合键配置
                            // The combined view is opened to let the first key be set; the type 1
                            // row stays highlighted.
                            refreshTexts(type);
                            adapter.setSelectedPosition(position);
                            adapter.highlightPosition = normalIdx;
                            adapter.notifyDataSetChanged();
                            showConfigView(type);
                        } else {
                            // First key already set and not on the single-key page, so only the
                            // preview theme is refreshed.
                            applyTheme(dragViewItem.getThemeByCurData());
                        }
                        return;
                    } else if (type == 1 && ((DragViewKey) dragViewItem).isCombined) { //1 合并键
                        type = 4;
                    }
                    // The selected row becomes the current mode row; for example with sections
                    // [header, 10, 4, header, 1] a combined key selects index 2, a single key
                    // index 1.
                    first = ((DragViewKey) dragViewItem).isCombined ? findSectionIndex(4) : findSectionIndex(10);
                }
                com.blankj.utilcode.util.a_2.c(TAG, position, "type:" + type, "first:" + first, "last:" + position);
                // For non-key items first still equals position, so the tapped row is both
                // selected and highlighted.
                showConfigView(type);
                adapter.setSelectedPosition(first);
                adapter.highlightPosition = position;
                adapter.notifyDataSetChanged();
                refreshTexts(type);
            }
        };
        itemsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        itemsRecycler.setAdapter(adapter);
        // Stored last; it is only read later when the type 4 view is built.
        dragViewItems = map;
    }

    /**
     * Returns the index of the first non-header row whose t equals target, or -1 if none; with
     * rows [header, t=1, t=4], target 4 gives 2 and target 5 gives -1.
     */
    public final int findSectionIndex(int target) {
        int normalIdx = -1;
        for (int i = 0; i < sections.size(); i++) {
            if (!sections.get(i).isHeader && sections.get(i).t == target) {
                normalIdx = i;
                break;
            }
        }
        return normalIdx;
    }

    /**
     * Redraws the key preview (scale image, key background, key text and background text) from the
     * given theme.
     */
    public final void applyTheme(HjDragItemTheme dragItemTheme) {
        dragItemTheme.initAllViews(bgScaleImage, keyBgImage, keyText, bgText);
    }

    /**
     * 设置退出的监听器.
     *
     * @param exitListener ExitListener
     */
    public void setOnExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    /**
     * 隐藏容器.
     */
    public final void hide() {
        // Stops theme events first so no late message touches the views being torn down.
        EventDispatcher.getInstance().removeListener(this);
        TgLogger.infoFormat(TAG, "hide, style changed:%s; mData:%s.", styleChanged, dragViewItem.getData());
        // Must run before showConfigView(-100), because that call resets styleChanged to false and
        // the change would be lost.
        dragViewItem.onDataSet(styleChanged);
        showConfigView(-100);
        // showConfigView(-100) leaves currentType unchanged, so it is reset here; otherwise
        // reopening the same type would hit the same-type early return and show nothing.
        currentType = -100;
        if (exitListener != null) {
            DeviceEventManager.getInstance().removeListener(keyListener);
            exitListener.onExit();
        }
    }

    /**
     * 设置编辑对象.
     *
     * @param dragViewItem DragViewItem
     */
    public void setConfigDragViewItem(DragViewItem dragViewItem) {
        this.dragViewItem = dragViewItem;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch, including those meant for children, is passed to IdleTimer first; returning
        // the superclass result keeps normal delivery to children.
        IdleTimer.getInstance().handleTouch(ev);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Fills the doc and tip texts for a type; -100 clears both. Type -1 also changes the layout
     * weights of the doc text and the container and labels the back button as a confirm, while any
     * other type labels it as save.
     */
    public final void refreshTexts(int type) {
        if (type == -100) {
            docText.setText("");
            stateText.setText("");
        } else {
            String docText = DragDocHelper.getDocDesc(getContext(), type);
            String tipText;
            if (type == -1) {
                LinearLayout.LayoutParams paramsDoc = (LinearLayout.LayoutParams) this.docText.getLayoutParams();
                paramsDoc.weight = 3;
                this.docText.setLayoutParams(paramsDoc);
                LinearLayout.LayoutParams paramsTip = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
                paramsTip.weight = 4;
                containerLayout.setLayoutParams(paramsTip);
                backButton.setText(R.string.confirm);
            } else {
                backButton.setText(R.string.drag_config_btn_save);
            }
            this.docText.setText(docText);
            // For a combined DragViewKey on the type 4 page the tip of type 1 is shown; a
            // non-combined key on that page gets the type 4 tip.
            if (type == 4 && dragViewItem instanceof DragViewKey) {
                tipText = ((DragViewKey) dragViewItem).isCombined ? DragDocHelper.getTipText(getContext(), 1) : DragDocHelper.getTipText(getContext(), type);
            } else {
                tipText = DragDocHelper.getTipText(getContext(), type);
            }
            stateText.setText(tipText);
        }
    }

    /**
     * Type -100 hides and removes every shown view; a type equal to currentType does nothing; any
     * other type clears the container, then creates or reuses the view for that type, binds it to
     * dragViewItem and shows it.
     */
    public final void showConfigView(int type) {
        TgLogger.error(TAG);
        // Clears the change flag on every call, so styleChanged only reflects edits since the last
        // switch.
        styleChanged = false;
        if (type == -100) {
            // Every child of containerLayout must be a ConfigView, since each is cast and told
            // onHide before removal.
            for (int i = 0; i < containerLayout.getChildCount(); i++) {
                ((ConfigView) containerLayout.getChildAt(i)).onHide();
            }
            containerLayout.removeAllViews();
            return;
        } else if (type == currentType) {
            return;
        }
        // currentType is set before the recursive -100 call, which never reads or changes it, so
        // the old view is hidden and the new type stays recorded.
        currentType = type;
        showConfigView(-100);
        ConfigView configView = null;
        final String key = String.valueOf(type);
        // Reuses a cached view, which keeps its own state from the previous visit.
        if (configViews.get(key) != null) {
            configView = configViews.get(key);
        } else {
            switch (type) {
                case 1:
                    configView = new DragViewConfigKeyNormal(getContext());
                    break;
                case 2:
                    configView = new DragViewConfigKeyMove(getContext());
                    break;
                case 3:
                    configView = new DragViewConfigKeyDivide(getContext());
                    break;
                case 4:
                    // Only the combined view gets the map of all items.
                    configView = new DragViewConfigKeyUnite(getContext(), dragViewItems);
                    break;
                case 5:
                    configView = new DragViewConfigKeyMoba(getContext());
                    break;
                case 6:
                    configView = new DragViewConfigKeyRepeat(getContext());
                    break;
                case 8:
                    configView = new DragViewConfigKeyDoubleClick(getContext());
                    break;
                case 9:
                    configView = new DragViewConfigKeyStrafe(getContext());
                    break;
                case 11:
                    configView = new DragViewConfigKeyVision(getContext());
                    break;
                case 18:
                    configView = new DragViewConfigOneKeyTwoClick(getContext());
                    break;
                case 100:
                    configView = new DragViewConfigMouseFps(getContext());
                    break;
                case 101:
                    configView = new DragViewConfigMouseStrafe(getContext());
                    break;
                case 200:
                    configView = new DragViewConfigMotionNormal(getContext());
                    break;
                case 300:
                    configView = new DragViewConfigMotionKeyboard(getContext());
                    break;
                case 301:
                    configView = new DragViewConfigMotionFps(getContext());
                    break;
                case 302:
                    configView = new DragViewConfigMotionEye(getContext());
                    break;
                case 400:
                    configView = new DragViewConfigTouch(getContext());
                    break;
                case 500:
                    configView = new DragViewConfigDorNormal(getContext());
                    break;
                case 502:
                    configView = new DragViewConfigDorCustomKeys(getContext());
                    break;
                case 501:
                    configView = new DragViewConfigSlowlyMove(getContext());
                    break;
                case 700:
                    configView = new DragViewConfigWheelNormal(getContext());
                    break;
                // Unknown types create nothing and clear the container and texts, but currentType
                // keeps the unknown value.
                default:
                    showConfigView(-100);
                    refreshTexts(-100);
                    break;
            }
            // Only new views are cached and wired to onDataChanged, so a cached view is registered
            // exactly once.
            if (configView != null) {
                configViews.put(key, configView);
                configView.setOnDataChangedListener(this);
            }
        }
        if (configView != null) {
            // Rebinds the view to the current item on every show, since a cached view may have
            // been built for another item.
            configView.setCurConfigView(dragViewItem);
            //添加显示view
            if (containerLayout.indexOfChild(configView) < 0) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(containerLayout.getMeasuredWidth(), containerLayout.getMeasuredHeight());
                params.leftMargin = 0;
                params.topMargin = 0;
                containerLayout.addView(configView, params);
                configView.setVisibility(VISIBLE);
            }
            configView.onShow();
        }
        // Runs for every type other than -100 and an unchanged type, including unknown ones, so
        // dragViewItem must be set.
        applyTheme(dragViewItem.getThemeByCurData());
    }

    public void setOnParentLifeStatusListener(Lifecycle listener) {
        this.parentLifeListener = listener;
    }

    @Override
    public boolean onEvent(EventDispatcher.Message2 msg) {
        boolean result = false;
        switch (msg.what) {
            case 10:
                applyTheme(dragViewItem.getTheme());
                result = true;
                break;
        }
        return result;
    }

    @Override
    public void onDataChanged() {
        styleChanged = true;
    }

    @Override
    protected void onAttachedToWindow() {
        if (parentLifeListener != null) {
            parentLifeListener.onStop();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (parentLifeListener != null) {
            parentLifeListener.onStart();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 定义退出监听接口.
     */
    public interface ExitListener {
        /**
         * 退出时回调.
         */
        void onExit();

        /**
         * Called just before onExit when the device class changes during configuration.
         */
        void onDeviceChanged();
    }

    /* 设置时如果有设备事件过来就退出设置 */
    public final class KeyListener implements DeviceEventManager.GameActionListener {

        /**
         * Forwards each key action to every shown config view through its onSizeChanged(keyCode,
         * actionFlag); deviceCode is not used.
         */
        @Override
        public void onKeyAction(int keyCode, int actionFlag, int deviceCode) {
            for (int i = 0; i < containerLayout.getChildCount(); i++) {
                ConfigView child = (ConfigView) containerLayout.getChildAt(i);
                TgLogger.errorFormat(TAG, "onKey > key(%d-%d) child:%s.", keyCode, actionFlag, child);
                child.onSizeChanged(keyCode, actionFlag);
            }
        }

        /**
         * Special keys, mouse moves and key combos are ignored while configuring.
         */
        @Override
        public void onSpecialKeyAction(int keyCode, int actionFlag, int deviceCode) {

        }

        @Override
        public void onMouseMoved(int dpi) {

        }

        @Override
        public void onKeyComboAction(int keyCode, int actionFlag, int comboFlag, int deviceCode) {

        }

        @Override
        public void onDevClassifChanged() {
            if (exitListener != null) {
                exitListener.onDeviceChanged();
                ToastHelper.showResource(getContext(), R.string.dragv_config_device_changed_exit_reminder, 3500);
                exitListener.onExit();

            }
        }

        @Override
        public void onComboStart() {
        }
    }
}
