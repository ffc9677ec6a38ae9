package com.melvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.adapter.CustomFunKeyApt;
import com.melvivan.adapter.OfficeSetAdapter;
import com.melvivan.bean.FunctionKeySqlBean;
import com.melvivan.util.FunctionKeyDatabase;
import com.solrira.controller.ControllerService;
import com.solrira.i.MelvivanDevice;
import com.solrira.listener.ControllerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows official and custom function keys in two 3-column grids. The custom list may end with a
 * single placeholder entry (isAdd true), which captures the next released controller key.
 */
public class FunctionSetting extends RightInLeftOutActivity implements CustomFunKeyApt.OnAddListener, CustomFunKeyApt.OnDeleteListener,
        ControllerListener {
    private TextView titleText;
    private String functionName;
    private int functionType;
    private RecyclerView officeRecycler;
    private OfficeSetAdapter officeAdapter;
    private List<String> officeKeys = new ArrayList<>();
    private RecyclerView customRecycler;
    private CustomFunKeyApt customAdapter;
    private List<FunctionKeySqlBean> customKeys = new ArrayList<>();
    /**
     * pendingAdd true means a new placeholder may be appended. A pendingKeycode of -100 means no
     * captured key is waiting to be saved.
     */
    private boolean pendingAdd = true;
    private int pendingKeycode = -100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_setting);
        Intent intent = getIntent();
        functionName = intent.getStringExtra("name");
        functionType = intent.getIntExtra("type", 0);
        // Registers this activity so controller key events reach onKey.
        ControllerService.getControllerService().setListener(this);
        titleText = (TextView) findViewById(R.id.function_title);
        titleText.setText(functionName);
        List<String> keyNames = FunctionKeyDatabase.getOfficialFunctionKeyNames();
        officeKeys.addAll(keyNames);
        List<FunctionKeySqlBean> list = FunctionKeyDatabase.getCustomFunctionKeys();
        customKeys.addAll(list);
        //官方按键
        officeRecycler = (RecyclerView) findViewById(R.id.office_setting);
        GridLayoutManager manager = new GridLayoutManager(FunctionSetting.this, 3);
        officeRecycler.setLayoutManager(manager);
        officeAdapter = new OfficeSetAdapter(officeKeys, this);
        officeRecycler.setAdapter(officeAdapter);
        //自定义按键
        customRecycler = (RecyclerView) findViewById(R.id.custom_setting);
        GridLayoutManager manager2 = new GridLayoutManager(FunctionSetting.this, 3);
        customRecycler.setLayoutManager(manager2);
        customAdapter = new CustomFunKeyApt(customKeys, this);
        customRecycler.setAdapter(customAdapter);
        customAdapter.addListener = this;
        customAdapter.deleteListener = this;
    }

    public void goBack(View view) {
        this.finish();
    }

    @Override
    public void onKey(int id, int action, int keyCode, int repeat, int metaState) {
        // Acts only on key release, and only while the last custom entry is the placeholder. A
        // later key before onAdd overwrites the pending code.
        if (action == KeyEvent.ACTION_UP) {
            if (customKeys.size() > 0) {
                if (customKeys.get(customKeys.size() - 1).isAdd()) {
                    //判断与所有功能键作比较，若相等，则提示已添加过的键
                    boolean isFunKey = FunctionKeyDatabase.isFunctionKey(keyCode);
                    // A key already stored as a function key gets a warning name and is not armed,
                    // so onAdd will not save it.
                    if (isFunKey) {
                        customKeys.get(customKeys.size() - 1).setName("已添加过的键");
                        pendingKeycode = -100;
                    } else {
                        customKeys.get(customKeys.size() - 1).setName(FunctionKeyDatabase.getKeyName(keyCode));
                        customKeys.get(customKeys.size() - 1).setKeycode(keyCode);
                        pendingKeycode = keyCode;
                    }
                    customAdapter.notifyItemChanged(customKeys.size() - 1);
                }
            }
        }
    }

    @Override
    public void onMotion(int id, float[] axis, int[] axisType, int inputDevice, int type) {

    }

    @Override
    public void batteryInfo(int id, int power) {

    }

    @Override
    public void onMouse(int id, int x, int y) {
    }

    @Override
    public void onMouse(int i, int i1, int i2, int i3) {

    }

    @Override
    public void onDpiChange(int i, int i1, int i2) {

    }

    @Override
    public void onConnecting(int id, String address, String name, int status) {
    }

    @Override
    public void onConnected(int id, String address, String name, MelvivanDevice device) {
    }

    @Override
    public void onDisconnecting(int i, String s, String s1) {

    }

    @Override
    public void onDisconnected(int id, String address, String name) {

    }

    @Override
    public void onError(int id, String address, String name, int errorNo, String status) {
    }

    @Override
    public void onAdd() {
        // Saves the captured key and turns the placeholder into a normal entry. A further
        // placeholder is allowed only when setFunctionKey returns true.
        if (pendingKeycode != -100) {
            boolean clear = FunctionKeyDatabase.setFunctionKey(pendingKeycode);
            customKeys.get(customKeys.size() - 1).setAdd(false);
            customAdapter.notifyDataSetChanged();
            if (clear) {
                pendingAdd = true;
            }
        }
        // pendingAdd starts true, so the first tap creates the placeholder. Later taps add one
        // only after a successful save or after deleting the placeholder.
        if (pendingAdd) {
            FunctionKeySqlBean bean = new FunctionKeySqlBean();
            bean.setName("添加键");
            bean.setAdd(true);
            customKeys.add(bean);
            customAdapter.notifyDataSetChanged();
            pendingAdd = false;
            pendingKeycode = -100;
        }
    }

    @Override
    public void onDelete(int position) {
        // Deleting the trailing placeholder only drops it and re-enables adding. Deleting a stored
        // entry also clears its keycode in FunctionKeyDatabase.
        if (position == customKeys.size() - 1 && customKeys.get(customKeys.size() - 1).isAdd()) {
            pendingAdd = true;
            pendingKeycode = -100;
            customKeys.remove(position);
            customAdapter.notifyDataSetChanged();
        } else {
            FunctionKeyDatabase.clearFunctionKey(customKeys.get(position).getKeycode());
            customKeys.remove(position);
            customAdapter.notifyDataSetChanged();
        }
    }
}
