/*
 * Runs the in-game touch mapping editor. On start it broadcasts an open action, reads the screen
 * size and launch extras, and loads the preset and user-defined configuration lists on a
 * background thread. Controller input from ControllerService goes to parentLayout while it is
 * visible, and to settingLayout otherwise. Toolbar clicks, drags from three palette buttons and
 * two dialogs edit the layout held by parentLayout. Saving serializes that layout with Gson into
 * defineParams and writes the list to storage. Every exit path calls exitWithParams, which hands
 * the result to TouchService, broadcasts a close action and finishes.
 */
package com.melvivan.touch.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvivan.touch.R;
import com.melvivan.touch.base.ItemBindAdapter;
import com.melvivan.touch.base.ItemViewHolder;
import com.melvivan.touch.base.ZyBaseActivity;
import com.melvivan.touch.entity.ParamsBean;
import com.melvivan.touch.entity.ParamsFileBean;
import com.melvivan.touch.service.TouchService;
import com.melvivan.touch.ui.adapter.SwitchListAdapter;
import com.melvivan.touch.ui.dialog.DialogBuilder;
import com.melvivan.touch.ui.utils.HJTouchFileUtil;
import com.melvivan.touch.ui.view.ParentOfViewRlLayout;
import com.melvivan.touch.ui.view.SettingRelativeLayout;
import com.melvivan.touch.utils.DisplayUtils;
import com.melvivan.touch.utils.LogUtils2;
import com.melvivan.touch.utils.NameUtils;
import com.melvivan.touch.utils.StringUtils;
import com.melvivan.touch.utils.ThreadUtils;
import com.solrira.controller.ControllerService;
import com.solrira.i.MelvivanDevice;
import com.solrira.listener.ControllerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 触屏游戏内定制界面
 */
public class TouchSettingActivity extends ZyBaseActivity {
    private String modeALabel = StringUtils.getString(R.string.mode_a);
    private String modeBLabel = StringUtils.getString(R.string.mode_b);
    /**
     * Resolved once when the activity is constructed. exitWithParams compares configTypeView's
     * text against this label to decide whether the active configuration is user-defined, so every
     * place that marks a config as user-defined must set exactly this text.
     */
    private String defineLabel = StringUtils.getString(R.string.define);
    private String presetLabel = StringUtils.getString(R.string.preset);
    //菜单当前是否可折叠
    private boolean menuFolded = true;
    /**
     * Screen size captured in initData. It is used as the "width*height" resolution key when
     * loading presets and naming new entries, and to size and centre both dialogs.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * True when the active configuration comes from the user-defined list. It starts from the
     * "define" extra and is recomputed from the visible type label in exitWithParams.
     */
    private boolean defineMode;
    /**
     * File key for loading and writing configurations. It stays "default" only when there is no
     * launch intent. An absent or empty "gamepck" extra becomes "adefault".
     */
    private String gamePackage="default";
    /**
     * Both list fields are replaced wholesale by the loader thread in initData, not filled in
     * place. Any adapter binds to whichever list object the field holds when that adapter is
     * created.
     */
    private List<ParamsFileBean> presetParams;
    private List<ParamsFileBean> defineParams;
    /**
     * Alternates between 2 and 1 through 3 - abspadType. Starting at 2, the first pad click gives
     * 1 and the next gives 2 again.
     */
    private int abspadType = 2;
    private String configTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_touch_setting;
    }

    @Override
    protected void initData() {
        // Open broadcast sent before any setup. It pairs with the close broadcast that
        // exitWithParams sends just before finishing.
        Intent intent = new Intent();
        intent.setAction("com.hanjoy.open");
        sendBroadcast(intent);
        screenWidth = DisplayUtils.getScreenWidth(this);
        screenHeight = DisplayUtils.getScreenHeight(this);

        Intent intent2 = getIntent();
        if (intent2 != null
        ) {
            // Without a "define" extra the editor assumes user-defined mode.
            defineMode = intent2.getBooleanExtra("define", true);
            gamePackage = intent2.getStringExtra("gamepck");
            configTitle = intent2.getStringExtra("title");
            if (TextUtils.isEmpty(gamePackage)) {
                gamePackage = "adefault";
            }
        }

        // Empty lists are assigned first, so a dialog opened before loading completes sees an
        // empty list instead of null.
        presetParams = new ArrayList<>();
        defineParams = new ArrayList<>();
        // Because of the field default and the "adefault" fallback, gamePackage is never empty
        // here, so the load always starts.
        if (!TextUtils.isEmpty(gamePackage)) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Presets are looked up by the current resolution key, for example
                    // "2560*1536". User-defined entries are loaded with the flag set to true, the
                    // same flag used in every writeParams2SD call below.
                    presetParams = HJTouchFileUtil.loadPreParams(gamePackage, screenWidth + "*" + screenHeight);
                    defineParams = HJTouchFileUtil.loadParams(gamePackage, true);
                }
            }.start();
        }

    }

    private ParentOfViewRlLayout parentLayout;
    private LinearLayout menuLayout;
    private LinearLayout portSettingLayout;
    private Button keyboardButton;
    private Button crossKeyButton;
    private Button mouseButton;
    private View foldButton;
    private ImageButton clearButton;
    private Button modeSwitchButton;
    private ImageButton closeButton;
    private Button saveButton;
    private Button helpButton;
    private Button padButton;
    private SettingRelativeLayout settingLayout;
    private LinearLayout tipLayout;
    private TextView configTypeView;
    private TextView configTitleView;

    @Override
    protected void findViews() {
        // The views fetched through findClickView are the ones onClick compares against. Views
        // fetched with findView are only read or driven directly.
        parentLayout = findView(R.id.rl_parent);
        menuLayout = findView(R.id.ll_menu);
        portSettingLayout = findView(R.id.ll_port_setting2);
        keyboardButton = findView(R.id.btn_drag_keyboard);
        crossKeyButton = findView(R.id.btn_drag_crosskey);
        mouseButton = findView(R.id.btn_drag_mouse);
        foldButton = findClickView(R.id.v_folder);
        clearButton = findClickView(R.id.btn_drag_clear);
        modeSwitchButton = findClickView(R.id.btn_modle_sw);
        closeButton = findClickView(R.id.btn_drag_close);
        saveButton = findClickView(R.id.btn_drag_save);
        helpButton = findClickView(R.id.btn_drag_help);
        padButton = findClickView(R.id.btn_pad);
        settingLayout = findView(R.id.rl_setting);
        tipLayout = findClickView(R.id.ll_tip_config);
        configTypeView = findView(R.id.tv_config_type);
        configTitleView = findView(R.id.tv_config_title);
    }
    /**
     * Held-state flags for controller key chords. Each is true while its key's last action was 1
     * and false after any other action. exitWithParams resets all three.
     */
    private boolean key15Down;
    private boolean key14Down;
    private boolean key24Down;
    /**
     * Set by the switch-list adapters through onParamsChanged and cleared after each save. While
     * it is true, exitWithParams writes defineParams to storage before leaving.
     */
    private boolean paramsDirty; //参数是否已修改
    /**
     * Can run more than once, because onNewIntent calls it again. Each call registers a new
     * listener object with ControllerService and reloads the "params" extra into parentLayout.
     */
    @Override
    protected void setupListeners() {
        //连接游戏手柄
        ControllerService.getControllerService().setListener(new ControllerListener() {

            @Override
            public void onMouse(int devicd, int speedx, int speedy, int wheel) {
                // Routing rule shared by all four input callbacks: parentLayout gets the event
                // while it is visible, otherwise settingLayout does.
                if (parentLayout.getVisibility() == View.VISIBLE) {
                    parentLayout.onUnusedEvent(devicd, speedx, speedy, wheel);
                }else {
                    settingLayout.onMotionEvent(devicd, speedx, speedy, wheel);

                }
            }

            @Override
            public void onMouse(int deviceid, int action, int x) {
                if (parentLayout.getVisibility() == View.VISIBLE) {
                    parentLayout.showWheel(deviceid, action, x);
                }else {
                    settingLayout.onMouseEvent(deviceid, action, x);

                }
            }

            @Override
            public void batteryInfo(int i, int i1) {

            }

            @Override
            public void onKey(int deviceId, int keyAction, int keyCode, int scanCode, int metaState) {
                // Only non-negative key codes outside 16..23 and other than 27 are handled. For
                // example, 20 and 27 are dropped entirely, while 15 and 24 pass.
                if (keyCode >= 0 && (keyCode < 16 || keyCode > 23) && keyCode != 27) {
                    // Three chords call exitWithParams: keys 14 and 15 held together, key 8
                    // pressed while 14 is held, and key 25 pressed while 24 is held. The event is
                    // still forwarded to a layout below after an exit has been triggered.
                    if(keyCode == 15){
                        key15Down = keyAction == 1;
                    }
                    if(keyCode == 14){
                        key14Down = keyAction == 1;
                    }
                    if(key14Down&&key15Down){
                        exitWithParams();
                    }
                    if (keyCode==8 && keyAction == 1 && key14Down){
                        exitWithParams();
                    }
                    if (keyCode == 24){
                        key24Down =  keyAction == 1;
                    }
                    if (keyCode == 25 && keyAction == 1 && key24Down){
                        exitWithParams();
                    }



                    // Forwarded with the same visibility rule as the motion callbacks.
                    if (parentLayout.getVisibility() == View.VISIBLE) {
                        parentLayout.handleKeyAction(deviceId, keyAction, keyCode, scanCode, metaState);
                    }else {
                        settingLayout.onKeyEvent(deviceId, keyAction, keyCode, scanCode, metaState);

                    }
                }
            }

            @Override
            public void onMotion(int deviceId, float[] axisValues, int[] counters, int Wheel, int dataType) {
                if (parentLayout.getVisibility() == View.VISIBLE) {
                    parentLayout.onJoystick(deviceId, axisValues, counters, Wheel, dataType);
                }else {
                    settingLayout.onAxisEvent(deviceId, axisValues, counters, Wheel, dataType);

                }
            }

            @Override
            public void onConnected(int deviceId,String devName,
                                    String macAddress,
                                    MelvivanDevice DeviceInfo) {
            }

            @Override
            public void onError(int deviceId,
                                String devName,
                                String macAddress,
                                int errID,
                                String ErrMsg) {
            }

            @Override
            public void onDisconnected(int deviceId,
                                       String devName,
                                       String macAddress) {
            }

            @Override
            public void onConnecting(int deviceId,
                                     String devName,
                                     String macAddress,
                                     int Connecttimes) {
            }

            @Override
            public void onDisconnecting(int deviceId,
                                        String devName,
                                        String macAddress) {
            }

            @Override
            public void onDpiChange(int mouseid, int mousedpi, int dpilevel) {
            }

        });
        // Must run after findViews, since it passes view references obtained there to parentLayout
        // and its key view.
        parentLayout.setRl_setting(settingLayout);
        parentLayout.setDeleteView(clearButton);
        parentLayout.getKeyView().setDeleteView(clearButton);
        // All three palette buttons share one listener. It places an element in parentLayout only
        // when the finger is released outside the button it started on.
        keyboardButton.setOnTouchListener(dragListener);
        crossKeyButton.setOnTouchListener(dragListener);
        mouseButton.setOnTouchListener(dragListener);

        Intent intent = getIntent();
        if (intent != null) {
            LogUtils2.log("intent not null   init views");
            // JSON layout passed by the launcher. A missing or empty extra leaves parentLayout
            // unchanged.
            String params = intent.getStringExtra("params");
            if (!TextUtils.isEmpty(params)) {
                LogUtils2.log("params not null   init views:" + params);
                parentLayout.loadFromJson(params);
            }
        }

       // The type label is taken from defineMode. exitWithParams later reads this same text back
       // to rebuild defineMode.
       configTypeView.setText(defineMode?StringUtils.getString(R.string.define):StringUtils.getString(R.string.preset));
        if (!TextUtils.isEmpty(configTitle)) {
            configTitleView.setText(configTitle);
        }



    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils2.log("onNewIntent");
        // Running setup again replaces the controller listener and reloads the "params" extra into
        // parentLayout. The new intent is stored first, so getIntent() returns it here.
        setIntent(intent);
        // Only the title is refreshed from the new intent before setup runs again. The title view
        // changes only if the new title is non-empty.
        configTitle = intent.getStringExtra("title");
        setupListeners();
    }

    @Override
    public void onClick(View view) {
        // Separate if checks rather than else-if; a click matches at most one of these views.
        if (view == foldButton) {
            toggleMenu();
        }
        if (view == clearButton) {
            parentLayout.clearAll();
        }
        if (view == modeSwitchButton) {
        }
        if (view == closeButton) {
            exitWithParams();
        }
        if (view == saveButton) {
            // Logs the current layout as JSON, then opens the save dialog. Storage is written only
            // after the user picks an entry or adds one.
            LogUtils2.log(new Gson().toJson(parentLayout.buildParams()));
            showDefineDialog();
        }
        if (view == helpButton) {
            // Replaces the current layout with a fixed JSON layout embedded here, through the same
            // loadFromJson path used for the launch extra.
            parentLayout.loadFromJson("{\"keys\":[{\"endX\":0,\"endY\":0,\"keycode\":0,\"mobaController\":2,\"r\":0,\"type\":1,\"x\":2170,\"y\":727},{\"endX\":0,\"endY\":0,\"keycode\":1,\"mobaController\":2,\"r\":0,\"type\":1,\"x\":1718,\"y\":1165},{\"endX\":0,\"endY\":0,\"keycode\":2,\"mobaController\":2,\"r\":0,\"type\":1,\"x\":1907,\"y\":891},{\"endX\":0,\"endY\":0,\"keycode\":4,\"mobaController\":2,\"r\":0,\"type\":1,\"x\":293,\"y\":800},{\"endX\":0,\"endY\":0,\"keycode\":5,\"mobaController\":2,\"r\":0,\"type\":1,\"x\":2327,\"y\":1318},{\"endX\":0,\"endY\":0,\"keycode\":7,\"mobaController\":2,\"r\":0,\"type\":1,\"x\":291,\"y\":610},{\"endX\":0,\"endY\":0,\"keycode\":8,\"mobaController\":2,\"r\":200,\"type\":3,\"x\":1870,\"y\":1329},{\"endX\":0,\"endY\":0,\"keycode\":9,\"mobaController\":2,\"r\":0,\"type\":3,\"x\":1643,\"y\":1368},{\"endX\":0,\"endY\":0,\"keycode\":10,\"mobaController\":2,\"r\":0,\"type\":1,\"x\":1214,\"y\":1356},{\"endX\":0,\"endY\":0,\"keycode\":11,\"mobaController\":2,\"r\":200,\"type\":3,\"x\":2046,\"y\":1043},{\"endX\":0,\"endY\":0,\"keycode\":12,\"mobaController\":2,\"r\":200,\"type\":3,\"x\":2319,\"y\":898},{\"endX\":0,\"endY\":0,\"keycode\":13,\"mobaController\":2,\"r\":0,\"type\":1,\"x\":1410,\"y\":1365}],\"motions\":[{\"centerX\":329,\"centerY\":1208,\"motionId\":1,\"nodeviation\":1,\"r\":292,\"screenHeight\":1536,\"screenWidth\":2560,\"speed\":1,\"type\":1},{\"centerX\":1600,\"centerY\":644,\"motionId\":2,\"nodeviation\":0,\"r\":-2,\"screenHeight\":1536,\"screenWidth\":2560,\"speed\":42,\"type\":2}],\"pointType\":1,\"screenHeight\":1536,\"screenWidth\":2560,\"wheel\":{\"downx\":0,\"downy\":0,\"upx\":0,\"upy\":0}}");
        }
        if (view == tipLayout) {
            // The constructor builds and shows the dialog itself, so no reference needs to be kept
            // here.
            new DragSwitchDialog();
        }

        if (view == padButton) {
            // Flips the pad target, pushes it into parentLayout, then relabels the button. Type 2
            // shows the second-control text and type 1 the main-control text.
            abspadType = 3 - abspadType;
            parentLayout.setAbspadType(abspadType);
            padButton.setText(StringUtils.getString(abspadType==2?R.string.second_control:R.string.main_control));
        }
    }

    /**
     * Save dialog. Tapping a listed entry overwrites that user-defined entry with the current
     * layout. Typing a name and pressing upload appends a new entry instead. Both paths queue a
     * write of defineParams, clear paramsDirty, set the labels to user-defined and exit.
     */
    private void showDefineDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_listview, null);
        // Sized to 60% by 70% of the screen. On a 2560x1536 screen that is 1536x1075 after the int
        // casts.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.6), (int) (screenHeight * 0.7));
        inflate.setLayoutParams(layoutParams);
        DialogBuilder dialogBuilder = new DialogBuilder(TouchSettingActivity.this);
        ListView defineListView = inflate.findViewById(R.id.lv_define);
        defineListView.setAdapter(new ItemBindAdapter<ParamsFileBean>(TouchSettingActivity.this, defineParams, R.layout.dialog_drag_switch_item) {
            @Override
            public void bindItem(ItemViewHolder vHolder, ParamsFileBean item, int pos) {
                // The index prefix starts at 0, for example "0.name". The delete button is hidden
                // because this list only selects an entry to overwrite.
                vHolder.setText(R.id.tv_switch_name, pos + "." + item.title);
                vHolder.setVisible(R.id.btn_switch_del, false);
            }
        });

        defineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 用当前配置覆盖所选配置，并保存到文件
                ParamsBean params = parentLayout.buildParams();
                // The stored JSON and its device type are both replaced. The device type is
                // derived from the new JSON, so the two stay consistent.
                defineParams.get(position).params = new Gson().toJson(params);
                defineParams.get(position).device = StringUtils.deviceType(defineParams.get(position).params);

                // The whole list is written on a worker thread so the file write does not block
                // the UI thread.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        HJTouchFileUtil.writeParams2SD(gamePackage, true, defineParams);
                    }
                });
                // Cleared because the full list was just queued for writing, so exitWithParams
                // does not queue a second write.
                paramsDirty = false;
                dialogBuilder.dismiss();
                configTitle=defineParams.get(position).title;
                configTitleView.setText(configTitle);
                // Setting the user-defined label here makes exitWithParams report defineMode as
                // true.
                configTypeView.setText(defineLabel);
                exitWithParams();
            }
        });

        final EditText defineName = inflate.findViewById(R.id.et_define_name);
        Button upLoadButton = inflate.findViewById(R.id.dialog_upload);
        upLoadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamsFileBean paramsFileBean = new ParamsFileBean();
                // The placeholder is overwritten two lines below once the params JSON exists to
                // derive the device type from.
                paramsFileBean.device = "0";
                // Records the resolution the layout was built on, for example "2560*1536".
                paramsFileBean.resolution = screenWidth + "*" + screenHeight;
                ParamsBean paramsBean = parentLayout.buildParams();
                paramsFileBean.params = new Gson().toJson(paramsBean);
                paramsFileBean.device = StringUtils.deviceType(paramsFileBean.params);
                // Takes the name after NameUtils.checkName. An empty result falls back to a
                // generated default name.
                String div = NameUtils.checkName(defineName.getText().toString());
                if (TextUtils.isEmpty(div)) {
                    div = NameUtils.defaultName();
                }
                configTitleView.setText(div);
                configTypeView.setText(defineLabel);
                paramsFileBean.title = div;
                // Appended at the end, so the new entry takes the next index shown in both list
                // dialogs.
                defineParams.add(paramsFileBean);
                dialogBuilder.dismiss();
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        HJTouchFileUtil.writeParams2SD(gamePackage, true, defineParams);
                    }
                });
                paramsDirty = false;
                exitWithParams();
            }
        });
        // Centred on screen. Back can cancel the dialog, but touches outside it do not.
        dialogBuilder.setContentView(inflate).setMargin(50, 50).setCancelable(true)
                .setBackgroundColor(Color.BLACK)
                .setPosition(screenWidth / 2, screenHeight / 2).setDimAmount(0.85f).setOutsideCancelable(false)
                .setOutsideColor(this.getResources().getColor(R.color.outside_color_gray))
                .setAnimation(200, 0f, 1.0f).setStyle(2).show();

    }

    /**
     * Single exit path. It resets the chord flags, sends the built layout, package, title, enable
     * flag and mode to TouchService, writes pending list changes, broadcasts close and finishes
     * the activity.
     */
    private void exitWithParams() {
        // Cleared so that chord state is not carried over if this instance keeps receiving
        // controller events before it is destroyed.
        key24Down  = false;
        key15Down = false;
        key14Down = false;

        Intent serviceIntent = new Intent(this, TouchService.class);
        serviceIntent.putExtra("params", new Gson().toJson(parentLayout.buildParams()));
        serviceIntent.putExtra("gamepck", gamePackage);
        serviceIntent.putExtra("title", configTitleView.getText().toString());
        serviceIntent.putExtra("enable", true); //控制运行的开关
        // The mode comes from the label text, not the field. So whatever last set configTypeView,
        // whether a save path or the switch-list adapter it was bound into, decides what the
        // service receives.
        defineMode =  (configTypeView.getText().toString().equals(defineLabel));
        serviceIntent.putExtra("define", defineMode); //模式
        startService(serviceIntent);
        // Only changes reported through onParamsChanged and not yet saved trigger this extra
        // write.
        if (paramsDirty) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    HJTouchFileUtil.writeParams2SD(gamePackage, true, defineParams);
                }
            });
        }

        // The close broadcast is sent after the service has been started, and finish follows it.
        Intent closeIntent = new Intent();
        closeIntent.setAction("com.hanjoy.close");
        sendBroadcast(closeIntent);
        finish();
    }

    /**
     * menuFolded true means the menu is currently showing and can be folded. The first tap hides
     * the menu and shows the unfold icon, and the next tap restores it.
     */
    private void toggleMenu() {
        if (menuFolded) {
            menuLayout.setVisibility(View.GONE);
            if (portSettingLayout != null) {
                portSettingLayout.setVisibility(View.GONE);
            }
            foldButton.setBackgroundResource(R.mipmap.ic_drag_unfold);
            menuFolded = false;
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            if (portSettingLayout != null) {
                portSettingLayout.setVisibility(View.VISIBLE);
            }
            foldButton.setBackgroundResource(R.mipmap.ic_drag_fold);
            menuFolded = true;
        }
    }

    /**
     * Configuration switcher dialog with two tabs: presets (mode 1) and user-defined entries (mode
     * 2). It is shown as soon as it is constructed. Switching tabs rebuilds the list adapter, and
     * only the user-defined tab shows the manager panel.
     */
    class DragSwitchDialog implements View.OnClickListener {
        private Context context = TouchSettingActivity.this;
        private ListView switchList;
        private View defineManagerPanel;
        private Button defaultButton;
        private Button defineButton;
        private Button addButton;
        private View corner1View;
        private View corner2View;
        private DialogBuilder dialog;

        /**
         * Evaluated at construction, so the dialog opens on the tab that matches the current
         * defineMode.
         */
        private int mode = defineMode ? 2 : 1;

        public DragSwitchDialog() {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_drag_switch, null);

            switchList = view.findViewById(R.id.lv_drag_switch);
            defineManagerPanel = view.findViewById(R.id.rl_define_manager);
            defaultButton = view.findViewById(R.id.btn_switch_default);

            defineButton = view.findViewById(R.id.btn_switch_define);
            addButton = view.findViewById(R.id.btn_switch_add);
            corner1View = view.findViewById(R.id.v_corner1);
            corner2View = view.findViewById(R.id.v_corner2);

            defaultButton.setOnClickListener(this);
            defineButton.setOnClickListener(this);
            // Tab indicator: the selected tab's corner view gets the centre drawable at 10dp tall,
            // and the other tab's corner gets the other drawable at 2dp.
            switch (mode) {
                case 1:
                    defineManagerPanel.setVisibility(View.GONE);
                    corner1View.setBackgroundResource(R.drawable.ic_cornor_cen);
                    corner2View.setBackgroundResource(R.drawable.ic_cornor_sl);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) corner1View.getLayoutParams();
                    layoutParams.height = DisplayUtils.dp2px(context, 10);
                    corner1View.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) corner2View.getLayoutParams();
                    layoutParams2.height = DisplayUtils.dp2px(context, 2);
                    corner2View.setLayoutParams(layoutParams2);
                    break;
                case 2:
                    defineManagerPanel.setVisibility(View.VISIBLE);
                    corner1View.setBackgroundResource(R.drawable.ic_cornor_sl);
                    corner2View.setBackgroundResource(R.drawable.ic_cornor_cen);
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) corner1View.getLayoutParams();
                    layoutParams1.height = DisplayUtils.dp2px(context, 2);
                    corner1View.setLayoutParams(layoutParams1);
                    RelativeLayout.LayoutParams layoutParams21 = (RelativeLayout.LayoutParams) corner2View.getLayoutParams();
                    layoutParams21.height = DisplayUtils.dp2px(context, 10);
                    corner2View.setLayoutParams(layoutParams21);
                    break;
                default:
                    break;
            }


            // Same 60% by 70% sizing as the save dialog, but the screen size is read again through
            // DisplayUtils instead of the cached fields.
            LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams((int) (DisplayUtils.getScreenWidth(context) * 0.6), (int) (DisplayUtils.getScreenHeight(context) * 0.7));
            view.setLayoutParams(layoutParams11);
            dialog = new DialogBuilder(context).setContentView(view)
                    .setBackgroundColor(Color.BLACK)
                    .setPosition(DisplayUtils.getScreenWidth(context) / 2, DisplayUtils.getScreenHeight(context) / 2)
                    .setStyle(2)
                    .setAnimation(200, 0f, 1.0f)
                    .setCancelable(true)
                    .setOutsideCancelable(false)
                    .setMargin(24, 24)
                    .setOutsideColor(context.getResources().getColor(R.color.outside_color_gray))
                    .setDimAmount(0.85f)
                    .show();
            // The list matches the opening tab. Any change the adapter reports marks paramsDirty
            // so the change is written on exit.
            SwitchListAdapter adapter = new SwitchListAdapter(context, defineMode ? defineParams : presetParams, R.layout.dialog_drag_switch_item) {
                @Override
                public void onParamsChanged(int pos) {
                    paramsDirty = true;
                }
            };
            // Bound after show(), so the dialog reference passed to bindViews is already assigned.
            SwitchListAdapter switchListAdapter = adapter.setDefine(defineMode).bindViews(configTypeView, configTitleView, parentLayout, dialog);


            switchList.setAdapter(switchListAdapter);
        }


        @Override
        public void onClick(View v) {
            if (v == defaultButton) {
                // Preset tab. A fresh adapter is built over presetParams with setDefine(false),
                // and the user-defined manager panel is hidden.
                SwitchListAdapter adapter = new SwitchListAdapter(context, presetParams, R.layout.dialog_drag_switch_item) {
                    @Override
                    public void onParamsChanged(int pos) {
                        paramsDirty = true;
                    }
                };

                SwitchListAdapter switchListAdapter = adapter.setDefine(false).bindViews(configTypeView, configTitleView, parentLayout, dialog);

                switchList.setAdapter(switchListAdapter);
                defineManagerPanel.setVisibility(View.GONE);
                mode = 1;
                corner1View.setBackgroundResource(R.drawable.ic_cornor_cen);
                corner2View.setBackgroundResource(R.drawable.ic_cornor_sl);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) corner1View.getLayoutParams();
                layoutParams.height =  DisplayUtils.dp2px(context, 10);
                corner1View.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) corner2View.getLayoutParams();
                layoutParams2.height = DisplayUtils.dp2px(context, 2);
                corner2View.setLayoutParams(layoutParams2);



            }
            if (v == defineButton) {
                // User-defined tab. A fresh adapter is built over defineParams with
                // setDefine(true), and the manager panel is shown.
                SwitchListAdapter adapter = new SwitchListAdapter(context, defineParams, R.layout.dialog_drag_switch_item) {
                    @Override
                    public void onParamsChanged(int pos) {
                        paramsDirty = true;
                    }
                };

                SwitchListAdapter switchListAdapter = adapter.setDefine(true).bindViews(configTypeView, configTitleView, parentLayout, dialog);

                switchList.setAdapter(switchListAdapter);
                defineManagerPanel.setVisibility(View.VISIBLE);
                mode = 2;
                corner1View.setBackgroundResource(R.drawable.ic_cornor_sl);
                corner2View.setBackgroundResource(R.drawable.ic_cornor_cen);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) corner1View.getLayoutParams();
                layoutParams.height =DisplayUtils.dp2px(context, 2);
                corner1View.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) corner2View.getLayoutParams();
                layoutParams2.height =  DisplayUtils.dp2px(context, 10);
                corner2View.setLayoutParams(layoutParams2);


            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed so they never close the editor. Leaving goes through the close
        // button, saving, or a controller chord, and each of these calls exitWithParams.
        if (keyCode == KeyEvent.KEYCODE_BACK && event
                .getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean dragMoved = false;
    /**
     * Drag-to-place listener for the palette buttons. The press position is recorded on down; on
     * up, an element is placed at the release point only if it lies outside the button's
     * rectangle.
     */
    private View.OnTouchListener dragListener = new View.OnTouchListener() {
        private int downX, downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragMoved = false;
                    // Raw coordinates are screen-absolute, matching the rectangle from
                    // DisplayUtils.getViewRect used on release.
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    int upX = (int) event.getRawX();
                    int upY = (int) event.getRawY();
                    //判断 抬起位置是否在控件区域外
                    int[] viewRect = DisplayUtils.getViewRect(v);
                    int viewLeft = viewRect[0];
                    int viewTop = viewRect[1];
                    int viewRight = viewRect[2];
                    int viewBottom = viewRect[3];
                    // These are sums, not halves, so the test compares |2*centre - 2*up| with the
                    // full size without any division. For example, with left 100, right 300 and
                    // upX 320: |400 - 640| = 240 > 200, so outX is true.
                    int viewHCenter = (viewLeft + viewRight);
                    int viewVCenter = (viewTop + viewBottom);
                    int viewWidth = viewRight - viewLeft;
                    int viewHeight = viewBottom - viewTop;
                    boolean outX = (Math.abs(viewHCenter - upX * 2) > viewWidth);
                    boolean outY = (Math.abs(viewVCenter - upY * 2) > viewHeight);
                    // A release inside the button counts as a tap, and nothing is placed.
                    if (!outX && !outY) {
                        break;
                    }
                    // The third argument to setDirection picks the pad: 2 for the keyboard button,
                    // 1 for the cross-key button.
                    if (v == keyboardButton) {
                        parentLayout.setDirection(upX, upY, 2);
                    }
                    if (v == crossKeyButton) {
                        parentLayout.setDirection(upX, upY, 1);
                    }
                    if (v == mouseButton) {
                        // The mouse button places the mouse element at the release point.
                        parentLayout.setMouse(upX, upY); //鼠標
                    }
                    break;
            }

            // Returning false leaves the event unconsumed, so the button's own default touch
            // handling still runs.
            return false;
        }
    };
}
