/*
 * Edits the key bindings of one function, in the mapping set when the intent's type is 2 or the
 * show-mouse set when it is 3, loading and saving through FunctionKeyDatabase. Official keys are
 * shown read-only; the single-key and two-key lists end in a placeholder entry (isAdd) while a new
 * binding is captured. Controller presses reach onKey, which fills the placeholder of the list
 * singleKeyMode selects, and onAdd or onAddClick then saves it and appends the next placeholder. A
 * pair needs its function key picked in the onFunctionClick popup before its other key is pressed.
 */
package com.melvivan.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.adapter.CustomFunKeyApt;
import com.melvivan.adapter.OfficeSetAdapter;
import com.melvivan.adapter.TwoKeyPopWin;
import com.melvivan.adapter.TwoKeySetAdapter;
import com.melvivan.bean.FunctionKeySqlBean;
import com.melvivan.util.FunctionKeyDatabase;
import com.melvivan.view.WrapLayout;
import com.solrira.controller.ControllerService;
import com.solrira.i.MelvivanDevice;
import com.solrira.listener.ControllerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义按键界面
 *
 */
public class MappingFunction extends RightInLeftOutActivity implements View.OnClickListener, CustomFunKeyApt
        .OnAddListener, CustomFunKeyApt.OnDeleteListener, TwoKeySetAdapter.OnKeySetListener, ControllerListener {
    private TextView functionTitle;
    private RecyclerView officeRecycle;
    private RecyclerView mappingRecycle;
    private RecyclerView twoKeyRecycle;
    private OfficeSetAdapter officeAdapter;
    private CustomFunKeyApt singleKeyAdapter;
    private List<FunctionKeySqlBean> singleKeys = new ArrayList<>();
    /**
     * Two-key entries; when a pair is being set up, the last entry is the placeholder that onKey
     * and the popup write into.
     */
    List<FunctionKeySqlBean> twoKeys = new ArrayList<>();
    TwoKeySetAdapter twoKeyAdapter;
    private List<String> officeKeys = new ArrayList<>();
    private int type;//2：映射，3：显示鼠标
    private WrapLayout twoKeyContainer;
    private boolean addSingleKeyPending = true;     //控制添加单键时，列表末尾是否显示添加
    private boolean addTwoKeyPending = true;        //控制添加二键时，列表末尾是否显示添加
    private int lastSingleKeycode = -100;           //单个键被按下的键值
    private boolean twoKeyPickMode = false;
    private boolean singleKeyMode = true;           //按键被按下时，是单键（true）还是二键（false）映射模式
    private int lastTwoKeyFirst = -100;             //最近一次二键组合映射的第一个键值
    /**
     * Title shown at the top, taken from the intent's "name" extra.
     */
    private String functionName;
    int lastTwoKeySecond = -100;        //最近一次二键组合映射的第二个键值
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapping_function);
        Intent intent = getIntent();
        functionName = intent.getStringExtra("name");
        // A type other than 2 or 3 loads nothing, and the duplicate checks and saves below then do
        // nothing.
        type = intent.getIntExtra("type", 0);
        officeKeyText = (TextView) findViewById(R.id.office_key_text);
        singleKeyText = (TextView) findViewById(R.id.single_key_text);
        twoKeyText = (TextView) findViewById(R.id.two_key_text);
        if (type == 2) {
            officeKeys.addAll(FunctionKeyDatabase.getOfficialMappingKeyNames());
            singleKeys.addAll(FunctionKeyDatabase.getCustomMappingKeys());
            twoKeys.addAll(FunctionKeyDatabase.getTwoKeyMappings());
            officeKeyText.setText(R.string.office_mapping);
            singleKeyText.setText(R.string.single_mapping);
            twoKeyText.setText(R.string.two_key_mapping);
        } else if (type == 3) {
            officeKeys.addAll(FunctionKeyDatabase.getOfficialShowMouseKeyNames());
            singleKeys.addAll(FunctionKeyDatabase.getCustomShowMouseKeys());
            twoKeys.addAll(FunctionKeyDatabase.getTwoKeyMouseMappings());
            officeKeyText.setText(R.string.office_mouse);
            singleKeyText.setText(R.string.single_key_mouse);
            twoKeyText.setText(R.string.two_key_mouse);
        }
        officeRecycle = (RecyclerView) findViewById(R.id.mapping_office_recycle);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        officeRecycle.setLayoutManager(manager);
        officeAdapter = new OfficeSetAdapter(officeKeys, this);
        officeRecycle.setAdapter(officeAdapter);
        functionTitle = (TextView) findViewById(R.id.function_title);
        functionTitle.setText(functionName);
        // Makes this activity the receiver of controller events, so key presses arrive in onKey.
        ControllerService.getControllerService().setListener(this);
        mappingRecycle = (RecyclerView) findViewById(R.id.mapping_recycle);
        GridLayoutManager singleLayoutManager = new GridLayoutManager(this, 3);
        mappingRecycle.setLayoutManager(singleLayoutManager);
        singleKeyAdapter = new CustomFunKeyApt(singleKeys, this);
        mappingRecycle.setAdapter(singleKeyAdapter);
        singleKeyAdapter.deleteListener = this;
        singleKeyAdapter.addListener = this;
        twoKeyRecycle = (RecyclerView) findViewById(R.id.mapping_recycle_twoKey);
        GridLayoutManager twoKeyLayoutManager = new GridLayoutManager(this, 2);
        twoKeyRecycle.setLayoutManager(twoKeyLayoutManager);
        twoKeyAdapter = new TwoKeySetAdapter(this, twoKeys);
        twoKeyRecycle.setAdapter(twoKeyAdapter);
        twoKeyAdapter.listener = this;
        findViewById(R.id.two_key_recycle);
        twoKeyContainer = (WrapLayout) findViewById(R.id.wrapLayout);
        // 50 is passed unchanged to the WrapLayout as the gap between rows.
        twoKeyContainer.setHorizontalSpacing(50);

        // One row view per loaded two-key entry. Each delete handler removes the entry and the row
        // it was built for.
        for (int position = 0; position < twoKeys.size(); position++) {
            final View view1 = LayoutInflater.from(this).inflate(R.layout.two_key_setting, null);
            functionKeyText = (TextView) view1.findViewById(R.id.function_key);
            relevanceKeyText = (TextView) view1.findViewById(R.id.relevance_key);
            addImage = (ImageView) view1.findViewById(R.id.imageView_add);
            ImageView deleteImage = (ImageView) view1.findViewById(R.id.two_key_delete);
            final FunctionKeySqlBean rowBean = twoKeys.get(position);
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = twoKeys.indexOf(rowBean);
                    if (index >= 0) {
                        onDeleteClick(index);
                    }
                    twoKeyContainer.removeView(view1);
                }
            });
            // Tags record the entry's index in twoKeys at build time.
            functionKeyText.setTag(position);
            relevanceKeyText.setTag(position);
            addImage.setTag(position);
            // The left text shows the key name of the stored relevance key code, and the right
            // text shows the entry's stored name.
            functionKeyText.setText(FunctionKeyDatabase.getKeyName(twoKeys.get(position).getRelevancekey()));
            relevanceKeyText.setText(twoKeys.get(position).getName());
            twoKeyContainer.addView(view1);
        }
    }

    public void goBack(View view) {//返回
        finish();

    }

    private ImageView addImage;

    private TextView functionKeyText;
    private TextView relevanceKeyText;
    private TextView officeKeyText;
    private TextView singleKeyText;
    private TextView twoKeyText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onKey(int devid, int action, int keycode, int up, int down) {
        // Only action 1 is handled; other key actions are ignored.
        if (action == 1) {
            if (singleKeyMode) {
                // A press is captured only while the list ends in a placeholder, that is, after
                // onAdd appended one; otherwise it is dropped.
                if (singleKeys.size() > 0 && singleKeys.get(singleKeys.size() - 1).isAdd()) {
                    boolean ifMapped = false;
                    if (type == 2){
                        // The key is checked against bindings already stored for the current type,
                        // so one key is not bound twice.
                        ifMapped = FunctionKeyDatabase.isKeyBound(keycode);
                    } else if (type == 3){
                        ifMapped = FunctionKeyDatabase.isKeyAssignedToUi(keycode);
                    }
                    if (ifMapped){
                        // A key already in use gets a notice as the placeholder's name, and the
                        // sentinel -100, so the next onAdd saves nothing.
                        singleKeys.get(singleKeys.size() - 1).setName("\u5df2\u6dfb\u52a0\u8fc7\u7684\u952e");
                        lastSingleKeycode = -100;
                    } else {
                        singleKeys.get(singleKeys.size() - 1).setName(FunctionKeyDatabase.getKeyName(keycode));
                        singleKeys.get(singleKeys.size() - 1).setKeycode(keycode);
                        // Remembered for onAdd, which saves it on the next tap.
                        lastSingleKeycode = keycode;
                    }
                    singleKeyAdapter.notifyItemChanged(singleKeys.size() - 1);
                }
            } else {
                if (twoKeys.size() > 0 && twoKeys.get(twoKeys.size() - 1).isAdd()) {
                    boolean ifMapped = false;
                    if (type == 2){
                        // The pair is checked with the function key chosen in the popup; before
                        // any choice lastTwoKeySecond is -100.
                        ifMapped = FunctionKeyDatabase.isTwoKeyMapped(keycode, lastTwoKeySecond);
                    } else if (type == 3){
                        ifMapped = FunctionKeyDatabase.isTwoKeyMouseMapped(keycode, lastTwoKeySecond);
                    }
                    if (ifMapped){
                        twoKeys.get(twoKeys.size() - 1).setName("\u7ec4\u5408\u5df2\u5b58\u5728");
                        // Reset so onAddClick does not save the rejected pair.
                        lastTwoKeyFirst = -100;
                    } else {
                        // This becomes the first key of the pair that onAddClick saves.
                        lastTwoKeyFirst = keycode;
                        twoKeys.get(twoKeys.size() - 1).setName(FunctionKeyDatabase.getKeyName(keycode));
                        twoKeys.get(twoKeys.size() - 1).setKeycode(keycode);
                    }
                    twoKeyAdapter.notifyItemChanged(twoKeys.size() - 1);
                }
            }
        }
    }

    @Override
    public void onMotion(int devid, float[] data, int[] touchIdVec, int kbdKeycode, int actionPointer) {

    }

    @Override
    public void batteryInfo(int devid, int appBattery) {

    }

    @Override
    public void onMouse(int devid, int xrel, int yrel, int buttons) {

    }

    @Override
    public void onMouse(int devid, int xx, int yy) {

    }

    @Override
    public void onDpiChange(int devid, int xdpi, int ydpi) {

    }

    @Override
    public void onConnecting(int tag, String addr, String name, int devid) {

    }

    @Override
    public void onConnected(int tag, String addr, String name, MelvivanDevice device) {

    }

    @Override
    public void onDisconnecting(int tag, String addr, String name) {

    }

    @Override
    public void onDisconnected(int tag, String addr, String name) {

    }

    @Override
    public void onError(int tag, String addr, String name, int error, String errorString) {

    }

    /**
     * 删除单键设置
     */
    @Override
    public void onDelete(int position) {
        // Deleting the trailing placeholder reopens adding, so the next onAdd appends a new one.
        // Any other entry has its stored binding cleared by keycode first, which is why the entry
        // is read before it is removed.
        if (position == singleKeys.size() - 1 && singleKeys.get(singleKeys.size() - 1).isAdd()) {
            addSingleKeyPending = true;
            lastSingleKeycode = -100;
        } else {
            if (type == 2){
                FunctionKeyDatabase.clearMappingKey(singleKeys.get(position).getKeycode());
            } else if (type == 3){
                FunctionKeyDatabase.clearShowMouseKey(singleKeys.get(position).getKeycode());
            }
        }
        singleKeys.remove(position);
        singleKeyAdapter.notifyDataSetChanged();
    }

    /**
     * 添加单键设置
     */
    @Override
    public void onAdd() {
        singleKeyMode = true;
        // A captured key is saved on the next tap. Example: type 2, placeholder appended, key 30
        // pressed, so lastSingleKeycode is 30; onAdd calls setMappingKey(30), marks the entry as a
        // normal one, and on success appends a fresh placeholder.
        if (lastSingleKeycode != -100) {
            boolean success = false;
            if (type == 2){
                success = FunctionKeyDatabase.setMappingKey(lastSingleKeycode);
            } else if (type == 3){
                success = FunctionKeyDatabase.setShowMouseKey(lastSingleKeycode);
            }
            // The entry stops being a placeholder even when the save returns false;
            // addSingleKeyPending then stays false and no new placeholder is appended.
            singleKeys.get(singleKeys.size() - 1).setAdd(false);
            singleKeyAdapter.notifyDataSetChanged();
            if (success) {
                addSingleKeyPending = true;
            }
        }
        // addSingleKeyPending starts true, so the first tap only appends a placeholder and saves
        // nothing.
        if (addSingleKeyPending) {
            FunctionKeySqlBean functionKeySqlBean = new FunctionKeySqlBean();
            functionKeySqlBean.setName("\u6dfb\u52a0\u952e");
            functionKeySqlBean.setAdd(true);
            singleKeys.add(functionKeySqlBean);
            singleKeyAdapter.notifyDataSetChanged();
            addSingleKeyPending = false;
            // Cleared so the new placeholder waits for a fresh key press.
            lastSingleKeycode = -100;
        }
    }

    /**
     * 添加二键组合映射列表项
     */
    @Override
    public void onAddClick() {
        // Each call adds a row to twoKeyContainer, whether or not a placeholder is appended to
        // twoKeys below.
        View view1 = LayoutInflater.from(this).inflate(R.layout.two_key_setting, null);
        functionKeyText = (TextView) view1.findViewById(R.id.function_key);
        relevanceKeyText = (TextView) view1.findViewById(R.id.relevance_key);
        addImage = (ImageView) view1.findViewById(R.id.imageView_add);
        functionKeyText.setText("\u9009\u62e9\u529f\u80fd\u952e");
        relevanceKeyText.setText("\u70b9\u51fb\u8bbe\u7f6e");
        relevanceKeyText.setOnClickListener(this);
        functionKeyText.setOnClickListener(this);
        twoKeyContainer.addView(view1);
        // From now on controller presses fill the two-key placeholder instead of the single-key
        // one.
        singleKeyMode = false;
        // Saves only when both halves are set: the second from the popup and the first from a
        // controller press. Example: popup picks 5, then key 30 is pressed, so
        // setTwoKeyMapping(30, 5) is called for type 2.
        if (lastTwoKeySecond != -100 && lastTwoKeyFirst != -100) {
            boolean success = false;
            if (type == 2){
                success = FunctionKeyDatabase.setTwoKeyMapping(lastTwoKeyFirst, lastTwoKeySecond);
            } else if (type == 3){
                success = FunctionKeyDatabase.setTwoKeyMouse(lastTwoKeyFirst, lastTwoKeySecond);
            }
            twoKeys.get(twoKeys.size() - 1).setAdd(false);
            twoKeyAdapter.notifyDataSetChanged();
            if (success) {
                addTwoKeyPending = true;
            }
        }
        // addTwoKeyPending starts true, so the first tap only appends a placeholder.
        if (addTwoKeyPending) {
            FunctionKeySqlBean functionKeySqlBean = new FunctionKeySqlBean();
            functionKeySqlBean.setName("\u70b9\u51fb\u8bbe\u7f6e");
            // -100 marks that no function key has been chosen for this placeholder yet.
            functionKeySqlBean.setRelevancekey(-100);
            functionKeySqlBean.setAdd(true);
            twoKeys.add(functionKeySqlBean);
            twoKeyAdapter.notifyDataSetChanged();
            addTwoKeyPending = false;
            // lastTwoKeySecond is reset here, so the next pair waits until the
            // popup sets it again.
            lastTwoKeyFirst = -100;
            lastTwoKeySecond = -100;
        }
    }

    /**
     * 删除二键组合映射列表项
     */
    @Override
    public void onDeleteClick(int position) {
        // Deleting the trailing placeholder reopens adding; any other entry has its stored pair
        // cleared by keycode before it leaves the list.
        if (position == twoKeys.size() - 1 && twoKeys.get(twoKeys.size() - 1).isAdd()) {
            addTwoKeyPending = true;
            lastTwoKeyFirst = -100;
        } else {
            if (type == 2){
                FunctionKeyDatabase.clearTwoKeyMapping(twoKeys.get(position).getKeycode());
            } else if (type == 3){
                FunctionKeyDatabase.clearTwoKeyMouse(twoKeys.get(position).getKeycode());
            }
        }
        twoKeys.remove(position);
        twoKeyAdapter.notifyDataSetChanged();
    }

    /**
     * Held in a field so the popup's item listener can dismiss it; each onFunctionClick replaces
     * it.
     */
    PopupWindow popupWindow;

    /**
     * 显示功能键列表
     */
    @Override
    public void onFunctionClick(View view) {
        View popView = LayoutInflater.from(MappingFunction.this).inflate(R.layout.twokey_layoue, null);
        com.zhy.autolayout.c.b.a(popView);
        RecyclerView recyclerView = (RecyclerView) popView.findViewById(R.id.recycle_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        final List<FunctionKeySqlBean> list = new ArrayList<>();
        // The popup works on its own copy of the function key list, which is final so the item
        // listener can read the chosen keycode.
        list.addAll(FunctionKeyDatabase.getFunctionKeys());
        TwoKeyPopWin twoKeyPopWin = new TwoKeyPopWin(list, MappingFunction.this);
        recyclerView.setAdapter(twoKeyPopWin);
        twoKeyPopWin.itemClickListener = new TwoKeyPopWin.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {   //点击功能键
                // The chosen key goes to the last entry of twoKeys and to lastTwoKeySecond, which
                // onKey's duplicate check and onAddClick's save then read.
                twoKeys.get(twoKeys.size() - 1).setRelevancekey(list.get(position).getKeycode());
                twoKeyAdapter.notifyItemChanged(twoKeys.size() - 1);
                lastTwoKeySecond = list.get(position).getKeycode();
                popupWindow.dismiss();
            }
        };

        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable with outside touch and focus enabled lets a touch outside the
        // popup or the back key dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The list drops down right under the clicked view.
        popupWindow.showAsDropDown(view, 0, 0);

    }
}
