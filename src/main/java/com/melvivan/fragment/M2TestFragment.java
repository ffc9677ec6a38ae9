/*
 * Drives a test screen that shows which controller keys are down and tracks relative mouse
 * movement. ControllerListener callbacks arrive here: onKey toggles the marker images held in
 * buttonViews, and onMouse accumulates a clamped cursor position. Both hand their view changes to
 * the UI thread through runOnUiThread or View.post. MeasureRunnable fills the size fields and
 * creates the markers, and it must run after layout so that the container, cursor and trajectory
 * sizes are nonzero. The clear button toggles between showing and hiding the cursor, and the log
 * TextView shows only the latest event line.
 */
package com.melvivan.fragment;

import android.content.Intent;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvivan.R;
import com.melvivan.activity.BaseFragment;
import com.melvivan.view.TrajectoryRelativeLayout;
import com.solrira.controller.ControllerService;
import com.solrira.i.MelvivanDevice;
import com.solrira.listener.ControllerListener;
import com.solrira.utils.MelvivanDisplayUtils;
import com.solrira.utils.MelvivanLog;

/**
 * M2 鼠标与按键测试
 */

public class M2TestFragment extends BaseFragment implements ControllerListener {

    TrajectoryRelativeLayout trajectoryLayout;
    public RelativeLayout testLayout;
    ImageView cursorView;
    /**
     * Maps a key code to its marker view; addButtonView fills it, and onKey reads it to show or
     * hide the marker for that key.
     */
    private SparseArray<ImageView> buttonViews;
    public boolean mouseModeEnabled;
    private ControllerService controllerService = ControllerService.getControllerService();
    private TextView logView;
    private Button clearButton;
    private ImageView backgroundImage;
    /**
     * MeasureRunnable in the same package writes these measured sizes. Until it runs they are 0,
     * so onMouse clamps every position to 0 and addButtonView places markers at negative offsets.
     */
    int trajectoryWidth;
    int trajectoryHeight;
    int containerWidth;
    int containerHeight;
    int cursorWidth;
    int cursorHeight;
    /**
     * Starts true; onClick flips it, and CursorPositionUpdater reads it to choose between moveTo
     * and lineTo.
     */
    private boolean cursorVisible = true;
    /**
     * Top-left corner of the cursor in trajectoryLayout pixels; onMouse keeps it between 0 and
     * trajectoryWidth or trajectoryHeight.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Each of these runnables is a single reused instance, so a run uses whatever values the
     * latest update call stored.
     */
    private CursorPositionUpdater cursorUpdater = new CursorPositionUpdater();
    private LogTextUpdater logUpdater = new LogTextUpdater();
    private Button addDeviceButton;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_m2_test;
    }

    @Override
    public final void initData() {
        // Initial capacity only; MeasureRunnable adds 26 entries.
        buttonViews = new SparseArray<>(30);
    }


    @Override
    public final void initViews() {
        cursorView = (ImageView) findView(R.id.img_cursor);
        testLayout = (RelativeLayout) findView(R.id.rl_m2test);
        trajectoryLayout = (TrajectoryRelativeLayout) findView(R.id.rl_m2test_cursor);
        clearButton = (Button) findView(R.id.bt_clear);
        logView = (TextView) findView(R.id.tv_show);
        backgroundImage = (ImageView) findView(R.id.backimg);
        Glide.with(this).load(R.mipmap.ic_keyb_test).into(backgroundImage);
        setOnClickListeners(new View[]{clearButton});

        addDeviceButton = (Button) findView(R.id.add_device);
        // Opens the system Bluetooth settings screen with request code 1000.
        addDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivityForResult(intent, 1000);
            }
        });
    }

    /**
     * Places one hidden marker for keyCode in testLayout. It scales x and y from a 1920 by 1080
     * grid to the measured container size and centres a 20 by 15 dp marker on that point. Example:
     * x 291 with containerWidth 1280 gives 194, and if dip2px returns 40 for 20 dp, half of it
     * (20) is subtracted, giving a left margin of 174. A repeated keyCode replaces the map entry
     * but leaves the earlier view in the layout.
     */
    void addButtonView(int keyCode, int x, int y) {
        RelativeLayout relativeLayout = testLayout;
        int containerWidth = this.containerWidth;
        int containerHeight = this.containerHeight;
        ImageView buttonView = new ImageView(getActivity());
        buttonView.setBackgroundResource(R.mipmap.select);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int left = (int) (x / 1920.0f * containerWidth - MelvivanDisplayUtils.dip2px(getActivity(), 20.0f) / 2);
        int top = (int) (y / 1080.0f * containerHeight - MelvivanDisplayUtils.dip2px(getActivity(), 15.0f) / 2);
        lp.setMargins(left, top, 0, 0);
        buttonView.setLayoutParams(lp);
        // Width and height are set on the same params object after setLayoutParams; they still
        // apply because the view is added to its parent only further down.
        lp.width = MelvivanDisplayUtils.dip2px(getActivity(), 20.0f);
        lp.height = MelvivanDisplayUtils.dip2px(getActivity(), 15.0f);

        // Stays hidden until onKey receives action 1 for this key.
        buttonView.setVisibility(View.INVISIBLE);
        // CENTER_CROP 不变形
        buttonView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        relativeLayout.addView(buttonView);
        buttonViews.put(keyCode, buttonView);
    }

    @Override
    public final void afterInitViews() {
        // Asks the controller service to hide its own cursor while this screen moves cursorView
        // itself.
        controllerService.cursor().hideCursor();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_clear:
                // Hiding leaves the trajectory as it is. Showing again resets the trajectory and
                // lays the cursor back at cursorX, cursorY, which onMouse kept updating while the
                // cursor was hidden.
                if (cursorVisible) {
                    cursorView.setVisibility(View.INVISIBLE);
                    cursorVisible = false;
                    clearButton.setText(R.string.show_mouse);
                } else {
                    trajectoryLayout.resetTrajectory();
                    cursorView.setVisibility(View.VISIBLE);
                    cursorView.layout(cursorX, cursorY, cursorX + cursorWidth, cursorY + cursorHeight);
                    cursorVisible = true;
                    clearButton.setText(R.string.show_mouse_trajectory);
                }
                break;

        }
    }

    /**
     * Shows the key's marker when keyAction is 1 and hides it for any other action; keys without a
     * marker are ignored. Only codes 24 through 64 are logged (0x41 is 65), the range
     * MeasureRunnable covers, though codes 28, 29 and 34 to 46 have no marker. The catch absorbs a
     * NullPointerException, such as getActivity() returning null while the fragment is detached,
     * and that also skips the log.
     */
    @Override
    public void onKey(int controllerID, final int keyAction, final int keyCode, int keyEvent, int inputDeviceID) {
        MelvivanLog.e(keyAction + "keycode:" + keyCode);
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = M2TestFragment.this.buttonViews.get(keyCode);
                    if (imageView != null) {
                        imageView.setVisibility(keyAction == 1 ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });
            if (keyCode > 23 && keyCode < 0x41) {
                appendLog("controllerId:" + controllerID + "  keycode:" + keyCode + "  action:" + keyAction + "  source:" + inputDeviceID);
            }
        } catch (NullPointerException e) {

        }
    }

    @Override
    public void onMotion(int controllerID, float[] motionEventArray, int[] intMotionEventArray, int sourceType, int inputDeviceID) {

    }

    @Override
    public void batteryInfo(int devicesourceid, int power) {

    }

    /**
     * Each delta is multiplied by 5, added to the stored position and clamped per axis. For
     * example, cursorX 100 with distanceX -30 gives -50, which clamps to 0. The upper bound is the
     * full trajectory size, so the cursor's top-left corner can reach the right and bottom edges.
     */
    @Override
    public void onMouse(int controllerID, int distanceX, int distanceY, int deviceSourceID) {
        try {
            cursorX = cursorX + distanceX * 5;
            cursorY = cursorY + distanceY * 5;
            if (cursorX < 0) {
                cursorX = 0;
            }
            if (cursorX > trajectoryWidth) {
                cursorX = trajectoryWidth;
            }
            if (cursorY < 0) {
                cursorY = 0;
            }
            if (cursorY > trajectoryHeight) {
                cursorY = trajectoryHeight;
            }
            // The shared cursorUpdater takes the clamped values and applies them on the UI thread.
            getActivity().runOnUiThread(cursorUpdater.update(cursorX, cursorY));

            appendLog("controllerId:" + controllerID + "  onMouse鼠标移动: x：" + distanceX + "  y:" + distanceY + "  source:" + deviceSourceID);
        } catch (NullPointerException ignored) {

        }
    }

    /**
     * Wheel events are only logged; the cursor does not move.
     */
    @Override
    public void onMouse(int controllerID, int rollDistance, int inputDeviceID) {
        appendLog("controllerId:" + controllerID + "  onMouse滚轮：z：" + rollDistance + "  source:" + inputDeviceID);
    }

    @Override
    public void onDpiChange(int dpi, int controllerID, int inputDeviceID) {

    }

    @Override
    public void onConnecting(int inputDeviceID, String deviceName, String deviceMacAddress, int connectingType) {

    }

    @Override
    public void onConnected(int inputDeviceID, String deviceName, String deviceMacAddress, MelvivanDevice device) {

    }

    @Override
    public void onDisconnecting(int inputDeviceID, String deviceName, String deviceMacAddress) {

    }

    @Override
    public void onDisconnected(int inputDeviceID, String deviceName, String deviceMacAddress) {

    }

    @Override
    public void onError(int inputDeviceID, String deviceName, String deviceMacAddress, int connectedErrorType, String errorMsg) {

    }

    /**
     * View.post lets callbacks on any thread change the text, and the same logUpdater instance
     * serves every call.
     */
    private void appendLog(String log) {
        logView.post(logUpdater.update(log));
    }

    /**
     * Lays cursorView at the stored position, then calls moveTo on the trajectory while the cursor
     * is shown and lineTo while it is hidden.
     */
    private final class CursorPositionUpdater implements Runnable {
        int posX;
        int posY;

        @Override
        public void run() {
            cursorView.layout(posX, posY, posX + cursorWidth, posY + cursorHeight);
            if (cursorVisible) {
                trajectoryLayout.moveTo(posX, posY);
            } else {
                trajectoryLayout.lineTo(posX, posY);
            }
        }

        /**
         * Returns this so that onMouse can pass it straight to runOnUiThread.
         */
        CursorPositionUpdater update(int posX, int posY) {
            this.posX = posX;
            this.posY = posY;
            return this;
        }
    }

    /**
     * Shows only the most recent log line. lineCount counts update calls, not runs: on the 51st
     * call it passes 50, the view is cleared and the count reset, and then the new text is set.
     */
    private final class LogTextUpdater implements Runnable {
        String text;
        int lineCount;

        @Override
        public void run() {
            if (lineCount > 50) {
                lineCount = 0;
                logView.setText("");
            }
            logView.setText(text);
        }

        LogTextUpdater update(String text) {
            this.text = text;
            lineCount++;
            return this;
        }
    }
}
