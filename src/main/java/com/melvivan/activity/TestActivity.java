/*
 * Test screen with three tabs, each backed by a fragment from the layout: ProN, M2 and keyboard.
 * BaseActivity's hooks supply the layout id, the fragment manager and the views, and initViews
 * needs fragmentManager already set by initFragmentManager. Each tab click hides the other two
 * fragments, shows its own, makes it the ControllerService listener, restyles the three tab labels
 * and records the tab in currentTab. The M2 and keyboard fragments also get a delayed measure task
 * posted on their first display.
 */
package com.melvivan.activity;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.fragment.KeyboardTestFragment;
import com.melvivan.fragment.M2TestFragment;
import com.melvivan.fragment.MeasureRunnable;
import com.melvivan.fragment.MeasureTask;
import com.melvivan.fragment.ProNTestFragment;
import com.solrira.controller.ControllerService;

public class TestActivity extends BaseActivity {
    /**
     * Fetched once when the activity object is built. Every tab switch reuses it to change which
     * fragment receives controller events.
     */
    private ControllerService controller = ControllerService.getControllerService();
    /**
     * 用于检测ProN手柄的fragment
     */
    private ProNTestFragment proNFragment;
    /**
     * 用于检测M2的fragment
     */
    private M2TestFragment m2Fragment;
    /**
     * 键盘测试fragment
     */
    private KeyboardTestFragment keyboardFragment;
    /**
     * Fragment管理者
     */
    private FragmentManager fragmentManager;
    /**
     * fragment事务
     */
    private FragmentTransaction transaction;
    /**
     * 左边的textview
     */
    private TextView leftTab;
    /**
     * 右边的textview
     */
    private TextView rightTab;
    /**
     * 键盘的textview
     */
    private TextView keyboardTab;
    /**
     * 用于记录当前fragment
     * 0 表示左边（ProN） 1表示右边（M2） 2 表示keyboard
     */
    private int currentTab;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public final void initFragmentManager() {
        fragmentManager = getSupportFragmentManager();
    }



    @Override
    public final void initViews() {
        initBaseViews();
        //为左右控制手柄添加测试Fragment
        proNFragment = (ProNTestFragment) findFragment(R.id.fragment_left);
        m2Fragment = (M2TestFragment) findFragment(R.id.fragment_right);
        keyboardFragment = (KeyboardTestFragment) findFragment(R.id.keyboardFrag);
        // The first transaction hides only the M2 and keyboard fragments, leaving ProN as
        // the starting tab, which matches currentTab's default of 0.
        transaction = fragmentManager.beginTransaction();
        transaction.hide(m2Fragment);
        transaction.hide(keyboardFragment);
        transaction.commit();

        keyboardTab = (TextView) findView(R.id.key_board);
        leftTab = (TextView) findView(R.id.tv_tab_left);
        rightTab = (TextView) findView(R.id.tv_tab_right);
    }

    /**
     * Nothing to load here, since the screen's state comes entirely from the fragments set up in
     * initViews.
     */
    @Override
    public final void initData() {

    }

    @Override
    public void onClick(View v) {
        // Each branch does nothing when its tab is already current, so repeated taps neither
        // recommit transactions nor repost tasks.
        switch (v.getId()) {
            case R.id.tv_tab_left:
                if (currentTab != 0) {
                    transaction = fragmentManager.beginTransaction();
                    transaction.hide(m2Fragment);
                    transaction.hide(keyboardFragment);
                    transaction.show(proNFragment);
                    // Showing ProN also hands controller events back to it, since another tab may
                    // have taken the listener.
                    controller.setListener(proNFragment);
                    transaction.commit();
                    // The selected tab gets the red background with white text. The others get
                    // white or default backgrounds with black text.
                    leftTab.setBackgroundResource(R.mipmap.red_left);
                    leftTab.setTextColor(Color.WHITE);
                    rightTab.setBackgroundResource(R.mipmap.white_right);
                    rightTab.setTextColor(Color.BLACK);
                    keyboardTab.setBackgroundResource(R.mipmap.load_old_default);
                    keyboardTab.setTextColor(Color.BLACK);
                    currentTab = 0;
                }
                break;
            case R.id.tv_tab_right:
                if (currentTab != 1) {
                    transaction = fragmentManager.beginTransaction();
                    transaction.hide(proNFragment);
                    transaction.hide(keyboardFragment);
                    transaction.show(m2Fragment);
                    controller.setListener(m2Fragment);
                    transaction.commit();
                    // start the fragment's delayed task only once
                    if (!m2Fragment.isStarted) {
                        // The MeasureRunnable goes on the fragment's own handler and runs at least
                        // 150 ms after this click.
                        m2Fragment.handler.postDelayed(new MeasureRunnable(m2Fragment), 150L);
                        m2Fragment.isStarted = true;
                    }
                    leftTab.setBackgroundResource(R.mipmap.white_left);
                    leftTab.setTextColor(Color.BLACK);
                    rightTab.setBackgroundResource(R.mipmap.red_right);
                    rightTab.setTextColor(Color.WHITE);
                    keyboardTab.setBackgroundResource(R.mipmap.load_old_default);
                    keyboardTab.setTextColor(Color.BLACK);
                    currentTab = 1;
                }
                break;
            case R.id.key_board:
                if (currentTab != 2) {
                    transaction = fragmentManager.beginTransaction();
                    transaction.hide(m2Fragment);
                    transaction.hide(proNFragment);
                    transaction.show(keyboardFragment);
                    controller.setListener(keyboardFragment);
                    transaction.commit();
                    // start the fragment's delayed task only once
                    if (!keyboardFragment.isStarted) {
                        // The keyboard fragment gets a MeasureTask instead of a MeasureRunnable,
                        // with the same 150 ms delay and the same one-time guard.
                        keyboardFragment.handler.postDelayed(new MeasureTask(keyboardFragment), 150L);
                        keyboardFragment.isStarted = true;
                    }
                    leftTab.setBackgroundResource(R.mipmap.white_left);
                    leftTab.setTextColor(Color.BLACK);
                    rightTab.setBackgroundResource(R.mipmap.white_right);
                    rightTab.setTextColor(Color.BLACK);
                    // The keyboard label switches between load_old_check and load_old_default
                    // rather than the red and white images of the side tabs.
                    keyboardTab.setBackgroundResource(R.mipmap.load_old_check);
                    keyboardTab.setTextColor(Color.WHITE);
                    currentTab = 2;
                }
                break;
            default:
                break;
        }
    }
}
