/*
 * Shows a one-page introduction pager with dot indicators and a single button whose label decides
 * where a click leads: into GameHouseBegin, which records that the guide was completed, or to
 * FloatingTeach to set up the floating window. The label comes from the overlay permission check
 * in initView and onResume. The "open_float_false" broadcast or any result for request 502 forces
 * it to the enter label. canUpdateButton is shared by the receiver and onResume: after the
 * broadcast, onResume stops relabelling. The receiver is registered in initView and unregistered
 * in onDestroy.
 */
package com.melvivan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melvivan.R;
import com.melvivan.adapter.GuideViewPagerApt;
import com.melvivan.floatwin.NetworkCheck;
import com.melvivan.floatwin.OverlayPermission;
import com.melvivan.gamehouse.GameHouseBegin;
import com.melvivan.touch.ConnectionService;
import com.melvivan.util.SystemUtils;
import com.melvivan.utils.MyApplication;
import com.melvivan.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */
public class GuideActivity extends RightInLeftOutActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private Button enterButton;
    private GuideViewPagerApt pagerAdapter;
    private LinearLayout dotContainer;
    private PreferenceHelper prefs;
    private OverlayPermission floatManager;
    /**
     * Drawable resource ids for the pager pages; onCreate adds exactly one, so there is one page
     * and one dot.
     */
    private List<Integer> imageIds = new ArrayList<>();

    private GuideReceiver guideReceiver;

    /**
     * Cleared by GuideReceiver; while false, onResume leaves the button label alone.
     */
    private boolean canUpdateButton = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        prefs = PreferenceHelper.getInstance();
        // Defaults to true when nothing is stored, so a fresh install sees the guide; onClick
        // stores false once the user enters.
        Boolean first = (Boolean) prefs.get("installFirst", true);
        // When the guide was completed before, GameHouseBegin is launched and this activity is
        // finished.
        if (!first) {
            startActivity(new Intent(this, GameHouseBegin.class));
            finish();
        }
        setContentView(R.layout.activity_guide);

        if (SystemUtils.isNonChineseLanguage()) {
            // The name is "guide_img_3_en" for a non-Chinese language, else "guide_img_3";
            // getIdentifier returns 0 when no such drawable exists, and the id is added either
            // way.
            int id = getResources().getIdentifier("guide_img_" + (3) + "_en", "drawable", getPackageName());
            imageIds.add(id);
        } else {
            int id = getResources().getIdentifier("guide_img_" + (3), "drawable", getPackageName());
            imageIds.add(id);
        }

        initView();
    }

    /**
     * Index of the focused dot, kept within the dot count by the modulo in onPageSelected.
     */
    private int currentPage = 0;

    /**
     * Builds one dot per entry of imageIds, focuses the first and moves the focus as pages change;
     * it uses viewPager, so it must run after initView has looked that view up.
     */
    private void initDots() {
        LayoutInflater inflater = LayoutInflater.from(this);
        dotContainer.removeAllViews();
        for (int index = 0; index < imageIds.size(); index++) {
            View dotView = inflater.inflate(R.layout.dot, null);
            dotContainer.addView(dotView);
        }
        // With an empty imageIds no dot was added, so it returns before any page listener is
        // attached.
        if (dotContainer.getChildAt(0) == null) {
            return;
        }
        dotContainer.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_focused);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int currPage) {
                // Unfocuses the previous dot, then focuses the new one; with one image, page 0
                // gives 0 % 1 = 0, so the same dot is reset and refocused.
                dotContainer.getChildAt(currentPage).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_normal);
                dotContainer.getChildAt(currPage % imageIds.size()).findViewById(R.id.v_dot).setBackgroundResource
                        (R.drawable
                                .dot_focused);
                currentPage = currPage % imageIds.size();

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        enterButton = (Button) findViewById(R.id.floating_button);
        dotContainer = (LinearLayout) findViewById(R.id.ll_dot);
        initDots();

        pagerAdapter = new GuideViewPagerApt(this, imageIds);
        viewPager.setAdapter(pagerAdapter);
        enterButton.setOnClickListener(this);

        floatManager = OverlayPermission.getInstance();
        // The initial label follows the overlay permission, and onClick later reads this label to
        // pick the action.
        if (OverlayPermission.canDrawOverlay(this)) {
            enterButton.setText(getString(R.string.guideactivity_enter_the_system));
        } else {
            enterButton.setText(getString(R.string.guideactivity_open_floating_window));
        }

        Intent intent0 = new Intent(this, ConnectionService.class);
        startService(intent0);
        MyApplication.getInstance().initConfig();

        guideReceiver = new GuideReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("open_float_false");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(guideReceiver, intentFilter);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Result code 256 goes to a caller that started this activity for a result.
        setResult(256);
    }

    public class GuideReceiver extends BroadcastReceiver {
        public GuideReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("open_float_false".equals(action)) {
                enterButton.setText(getString(R.string.guideactivity_enter_the_system));
                // From here on onResume keeps the enter label instead of re-checking the
                // permission.
                canUpdateButton = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relabels only when both network checks report no connection and canUpdateButton is still
        // true; in every other case the current label stays.
        if (NetworkCheck.isConnected() || NetworkCheck.isNetworkAvailable() || !canUpdateButton) {
        } else {
            if (OverlayPermission.canDrawOverlay(this)) {
                enterButton.setText(getString(R.string.guideactivity_enter_the_system));
            } else {
                enterButton.setText(getString(R.string.guideactivity_open_floating_window));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(guideReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floating_button:
                // The action is chosen by comparing the current label with the two strings, so the
                // label and the action stay in step; a label that matches neither does nothing.
                if (enterButton.getText().equals(getString(R.string.guideactivity_enter_the_system))) {
                    Intent intent0 = new Intent(this, GameHouseBegin.class);
                    intent0.putExtra("source", 16);
                    startActivity(intent0);
                    // Stored before finishing so the next onCreate skips the guide.
                    prefs.put("installFirst", false);
                    finish();
                } else if (enterButton.getText().equals(getString(R.string.guideactivity_open_floating_window))) {
                    Intent intent = new Intent(this, FloatingTeach.class);
                    intent.putExtra("type", 1);
                    // A result is requested only when a network check passes; otherwise
                    // onActivityResult gets no 502 and the label is not changed there.
                    if (NetworkCheck.isConnected() || NetworkCheck.isNetworkAvailable()) {
                        startActivityForResult(intent, 502);
                    } else {
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * 授权弹窗
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code for request 502 switches the label, and the switch goes through the
        // handler.
        if (requestCode == 502) {
            handler.sendEmptyMessage(502);
        }
    }

    /**
     * 授权弹窗
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 502:
                    enterButton.setText(getString(R.string.guideactivity_enter_the_system));
                    break;
            }
        }
    };
}
