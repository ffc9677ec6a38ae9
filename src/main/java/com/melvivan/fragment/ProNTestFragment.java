/*
 * Drives a controller test screen with three parts: key markers over two images light up on key
 * events, the first four integer axis values draw traces in two StickTraceView instances, and
 * every event line goes to a scrolling log. afterInitViews waits 150 ms, reads the measured image
 * sizes and places 28 markers, whose positions are given in ten-thousandths of the image width and
 * height. onResume registers this fragment as the controller service's listener when it is not
 * hidden. The callbacks then hand every view change to the UI thread through runOnUiThread or
 * View.post.
 */
package com.melvivan.fragment;

import android.content.Intent;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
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
import com.melvivan.view.StickTraceView;
import com.solrira.controller.ControllerService;
import com.solrira.i.MelvivanDevice;
import com.solrira.listener.ControllerListener;
import com.solrira.utils.MelvivanDisplayUtils;
import com.solrira.utils.MelvivanLog;

import java.util.Arrays;

/**
 * Pro手柄测试界面
 */

public class ProNTestFragment extends BaseFragment implements ControllerListener {


    private static final String TAG = ProNTestFragment.class.getSimpleName();
    /**
     * 手柄按键面板
     */
    private ImageView buttonsImage;
    /**
     * Second image with its own layout; keys 8, 9, 11 and 12 get their markers there.
     */
    private ImageView buttonsBehindImage;
    private RelativeLayout buttonsLayout;
    private RelativeLayout buttonsBehindLayout;
    private int buttonsWidth;
    private int buttonsHeight;
    private int buttonsBehindWidth;
    private int buttonsBehindHeight;
    /**
     * Marker size from 20 and 15 dp. afterInitViews sets it just before creating the markers, and
     * createButtonView depends on it.
     */
    private int markerWidth;
    private int markerHeight;
    /**
     * Maps a key code to its marker; it holds codes 0 to 23 and -1 to -4.
     */
    private SparseArray<ImageView> buttonViews;
    private TextView logView;
    private LogTextUpdater logUpdater = new LogTextUpdater();
    private Button addDeviceButton;
    private StickTraceView leftStick;
    private StickTraceView rightStick;
    private ControllerService controllerService = ControllerService.getControllerService();

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_pro_ntest;
    }

    @Override
    public final void initData() {
        // Capacity 28 matches the number of markers afterInitViews adds.
        buttonViews = new SparseArray<>(28);
    }

    @Override
    public final void initViews() {
        buttonsImage = (ImageView) findView(R.id.img_buttons);
        Glide.with(this).load(R.mipmap.handle1).into(buttonsImage);
        buttonsBehindImage = (ImageView) findView(R.id.img_buttons_behind);
        Glide.with(this).load(R.mipmap.handle2).into(buttonsBehindImage);
        buttonsLayout = (RelativeLayout) findView(R.id.rl_buttons);
        buttonsBehindLayout = (RelativeLayout) findView(R.id.rl_buttons_behind);
        leftStick = (StickTraceView) findView(R.id.gamepad_left_stickview);
        rightStick = (StickTraceView) findView(R.id.gamepad_right_stickview);
        logView = (TextView) findView(R.id.tv_show);
        logView.setMovementMethod(new ScrollingMovementMethod());

        addDeviceButton = (Button) findView(R.id.add_device);
        addDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivityForResult(intent, 1000);
            }
        });
        // Clears both stick traces without touching the key markers.
        findView(R.id.gamepad_clear_trace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftStick.clearPoints();
                rightStick.clearPoints();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public final void afterInitViews() {
        // The 150 ms delay gives layout time to measure the images. A size read before measurement
        // is 0 and places every marker at minus half its size.
        buttonsImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                buttonsWidth = buttonsImage.getMeasuredWidth();
                buttonsHeight = buttonsImage.getMeasuredHeight();
                buttonsBehindWidth = buttonsBehindImage.getMeasuredWidth();
                buttonsBehindHeight = buttonsBehindImage.getMeasuredHeight();
                MelvivanLog.e("x1:" + buttonsBehindWidth + " y1:" + buttonsBehindHeight + "   x2:"
                        + buttonsWidth + " y2:" + buttonsHeight);
                markerWidth = MelvivanDisplayUtils.dip2px(getActivity(), 20.0f);
                markerHeight = MelvivanDisplayUtils.dip2px(getActivity(), 15.0f);

                // Each x and y is divided by 10000 to give a fraction of the image size; for
                // example, 2808 and 5827 become 0.2808 of buttonsWidth and 0.5827 of
                // buttonsHeight.
                addButton(0, 2808, 5827);
                addButton(1, 2796, 7520);
                addButton(2, 2324, 6694);
                addButton(3, 3280, 6694);


                addButton(4, 8295, 4597);
                addButton(5, 8838, 3669);
                addButton(6, 7788, 3669);
                addButton(7, 8354, 2681);

                addBehindButton(8, 1941, 6667);
                addBehindButton(9, 1941, 2562);

                addButton(10, 1782, 3669);

                addBehindButton(11, 7994, 6667);
                addBehindButton(12, 7994, 2562);


                addButton(13, 6844, 6673);
                addButton(14, 5870, 3831);
                addButton(15, 4083, 3831);
                addButton(16, 1805, 2742);
                addButton(17, 1758, 4597);
                addButton(18, 1227, 3669);
                addButton(19, 2360, 3669);
                addButton(20, 6867, 5746);
                addButton(21, 6867, 7722);
                addButton(22, 6313, 6714);
                addButton(23, 7434, 6714);

                // Negative key codes also get markers on buttonsLayout, and onKey logs them
                // because they are below 24.
                addButton(-1, 3681, 1593);
                addButton(-2, 6289, 1593);

                addButton(-3, 3976, 2681);
                addButton(-4, 6018, 2681);
            }
        }, 150);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume while its tab shows; a hidden tab leaves the listener to the
        // visible one.
        if (!isHidden()) {
            controllerService.setListener(this);
        }
    }

    /**
     * Posting through logView runs the update on the UI thread. One LogTextUpdater instance serves
     * every call, so a run shows the text from the latest update.
     */
    private void appendLog(String log) {
        logView.post(logUpdater.update(log));
    }

    /**
     * Works like addButton but positions against buttonsBehindLayout and the size of
     * buttonsBehindImage. A repeated key code replaces the earlier map entry.
     */
    private void addBehindButton(int keyCode, int x, int y) {
        ImageView buttonView = createButtonView(x / 10000f, y / 10000f, buttonsBehindLayout, buttonsBehindWidth, buttonsBehindHeight);
        buttonViews.put(keyCode, buttonView);
    }

    private void addButton(int keyCode, int x, int y) {
        ImageView buttonView = createButtonView(x / 10000f, y / 10000f, buttonsLayout, buttonsWidth, buttonsHeight);
        buttonViews.put(keyCode, buttonView);
    }

    /**
     * Centres a hidden marker on a fractional point of the image. Example: x 0.2808, imgWidth 800
     * and markerWidth 40 give 224.64 - 20 = 204.64, which is truncated to a left margin of 204.
     * markerWidth / 2 is integer division, so an odd width loses half a pixel.
     */
    private ImageView createButtonView(float x, float y, RelativeLayout parentLayout, int imgWidth, int imgHeight) {
        ImageView buttonView = new ImageView(getActivity());
        buttonView.setBackgroundResource(R.mipmap.select);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int left = (int) (imgWidth * x - markerWidth / 2);
        int top = (int) (imgHeight * y - markerHeight / 2);
        lp.setMargins(left, top, 0, 0);
        buttonView.setLayoutParams(lp);
        // Set after setLayoutParams on the same object; the sizes still apply because the view is
        // added to parentLayout afterwards.
        lp.width = markerWidth;
        lp.height = markerHeight;

        buttonView.setVisibility(View.INVISIBLE);
        // CENTER_CROP 不变形
        buttonView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        parentLayout.addView(buttonView);
        return buttonView;
    }

    /**
     * Shows the key's marker for action 1 and hides it for any other action; keys without a marker
     * change nothing. The try guards only the UI post, so the log line still runs when the post
     * fails. Only codes below 24 are logged, negative codes included.
     */
    @Override
    public void onKey(int controllerID, final int keyAction, final int keyCode, int keyEvent, int inputDeviceID) {
        MelvivanLog.e(keyAction + "keycode:" + keyCode);
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = ProNTestFragment.this.buttonViews.get(keyCode);
                    if (imageView != null) {
                        imageView.setVisibility(keyAction == 1 ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });
        } catch (Exception e) {
        }

        if (keyCode < 24) {
            appendLog("controllerId:" + controllerID + "  keycode:" + keyCode + "  action:" + keyAction + "  source:" + inputDeviceID);
        }

    }

    /**
     * Feeds axis values 0 and 1 to leftStick and values 2 and 3 to rightStick on the UI thread, so
     * axisIntValue needs at least four entries. The full array is logged on every event.
     */
    @Override
    public void onMotion(int controllerID, float[] motionEventArray, final int[] axisIntValue, int sourceType, int inputDeviceID) {
        buttonsImage.post(new Runnable() {
            @Override
            public void run() {
                leftStick.addPoint(axisIntValue[0], axisIntValue[1]);
                rightStick.addPoint(axisIntValue[2], axisIntValue[3]);
            }
        });
        appendLog("controllerId:" + controllerID + "  axisIntValue:" + Arrays.toString(axisIntValue) + "  source:" + inputDeviceID);
    }

    @Override
    public void batteryInfo(int devicesourceid, int power) {

    }

    @Override
    public void onMouse(int controllerID, int horizontalDistance, int verticalDistance, int deviceSourceID) {

    }

    @Override
    public void onMouse(int controllerID, int z, int deviceSourceID) {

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
     * Keeps only the latest log line. The count rises with each update call, and once it passes 50
     * the view is cleared and the count reset before the new line is set.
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

        /**
         * Returns this so appendLog can post it directly.
         */
        LogTextUpdater update(String text) {
            this.text = text;
            lineCount++;
            return this;
        }
    }
}
