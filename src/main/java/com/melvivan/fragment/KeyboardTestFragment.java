/*
 * Shows a keyboard test screen for controller input: a marker lights up over a keyboard picture
 * while a key is held, and mouse motion moves a cursor image that can leave a trail. MeasureTask
 * fills the package-visible size fields and calls addKeyMarker for each key; onKey then looks
 * markers up in keyViews by key code. onMouse adds each motion, times five, to cursorX/cursorY and
 * keeps the result inside the board. The reused CursorMoveTask and ShowTextTask runnables carry
 * each update to the UI thread.
 */
package com.melvivan.fragment;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class KeyboardTestFragment extends BaseFragment implements ControllerListener {
    /**
     * True means the cursor image is visible and moves without drawing. False means the image is
     * hidden and each move draws a line on cursorLayout.
     */
    private boolean cursorShown = true;
    public boolean keyboardAttached;

    ImageView cursorImage;
    TrajectoryRelativeLayout cursorLayout;
    public RelativeLayout keyboardLayout;
    private Button clearButton;
    private TextView showText;
    private ImageView backgroundImage;
    private Button addDeviceButton;
    private SparseArray<ImageView> keyViews;

   private  int cursorX;
    private int cursorY;

    /**
     * These stay 0 until MeasureTask copies in the measured view sizes; addKeyMarker and the
     * clamping in onMouse depend on them.
     */
    int boardWidth, boardHeight,
            cursorWidth, cursorHeight,
            keyboardWidth, keyboardHeight;

    @Override
    protected final int getLayoutId() {
        return R.layout.keyboard_layout;
    }

    @Override
    public final void initData() {
        keyViews = new SparseArray<>(103);
    }

    @Override
    public final void initViews() {
        cursorImage = (ImageView) findView(R.id.img_cursor);
        keyboardLayout = (RelativeLayout) findView(R.id.rl_keyboard_test);
        cursorLayout = (TrajectoryRelativeLayout) findView(R.id.rl_keyboard_test_cursor);
        clearButton = (Button) findView(R.id.bt_clear);
        showText = (TextView) findView(R.id.tv_show);
        backgroundImage= (ImageView) findView(R.id.backimg);
        Glide.with(this).load(Integer.valueOf(R.mipmap.ic_keyboa_test)).into(backgroundImage);
        setOnClickListeners(new View[]{clearButton});
        addDeviceButton = (Button) findView(R.id.add_device);
        addDeviceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.settings.BLUETOOTH_SETTINGS");
                startActivityForResult(intent, 1000);
            }
        });
    }

    @Override
    public final void afterInitViews() {
        controllerService.cursor().hideCursor();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_clear:
                // The button toggles between two modes. Hiding the cursor switches to trail
                // drawing. Showing it again clears the trail and puts the image back at the
                // current cursor position, because it was not laid out while hidden.
                if (cursorShown) {
                    cursorImage.setVisibility(View.INVISIBLE);
                    cursorShown = false;
                    clearButton.setText(R.string.show_mouse);
                } else {
                    cursorLayout.resetTrajectory();
                    cursorImage.setVisibility(View.VISIBLE);
                    cursorImage.layout(cursorX, cursorY, cursorX + cursorWidth, cursorY + cursorHeight);
                    cursorShown = true;
                    clearButton.setText(R.string.show_mouse_trajectory);
                }
                break;
        }
    }

    // x and y are positions on a 1920x1080 reference image of the keyboard
    void addKeyMarker(int keyCode, int x, int y) {
        RelativeLayout testview = keyboardLayout;
        int width = keyboardWidth;
        int height = keyboardHeight;
        ImageView testImg = new ImageView(getActivity());
        testImg.setBackgroundResource(R.mipmap.select);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The reference position is scaled to the current keyboard size, then half the marker size
        // (20 by 15 dp) is subtracted so the marker is centred on that point. For example, x=960
        // on a 1000 px wide keyboard gives 500, minus half of dip2px(20).
        layoutParams.setMargins((int) (x / 1920f * width - MelvivanDisplayUtils.dip2px(getActivity(), 20) / 2), (int) (y / 1080f * height - MelvivanDisplayUtils.dip2px(getActivity(), 15) / 2), 0, 0);
        testImg.setLayoutParams(layoutParams);
        layoutParams.width = MelvivanDisplayUtils.dip2px(getActivity(), 20);
        layoutParams.height = MelvivanDisplayUtils.dip2px(getActivity(), 15);
        testImg.setVisibility(View.INVISIBLE);
        testImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        testview.addView(testImg);
        // Markers start invisible and are kept by key code; onKey only changes their visibility.
        keyViews.put(keyCode, testImg);
    }


    private ControllerService controllerService = ControllerService.getControllerService();

    @Override
    public void onDpiChange(int rawX, int rawY, int source) {

    }

    @Override
    public void onKey(int id, int action, int keyCode, int repeatCount, int source) {
        MelvivanLog.e(action + "keycode:" + keyCode);
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only an action value of 1 shows the marker; any other action hides it.
                    ImageView view = keyViews.get(keyCode);

                    if (view != null) {
                        view.setVisibility(action == 1 ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });
            // Text is shown only for key codes 66 to 167, because both bounds are exclusive.
            // Markers are toggled for any code that has one.
            if (keyCode > 65 && keyCode < 168) {
                showKeyText("controllerId:" + id + "  keycode:" + keyCode + "  action:" + action + "  source:" + source);

            }
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onMotion(int id, float[] axisValues, int[] triggerValues, int hat, int source) {

    }

    @Override
    public void batteryInfo(int id, int value) {

    }

    @Override
    public void onMouse(int id, int x, int y, int source) {

        try {
            // Each move is multiplied by five and then kept within 0..boardWidth and
            // 0..boardHeight. For example, cursorX 100 with x=-30 gives 100-150=-50, which is set
            // to 0. The y value goes through a local variable and is written back to the field
            // only after clamping.
            cursorX += x * 5;
            int cursorY = this.cursorY + y * 5;
            if (this.cursorX < 0) this.cursorX = 0;
            if (this.cursorX > boardWidth) this.cursorX = boardWidth;
            if (cursorY < 0) cursorY = 0;
            if (cursorY > boardHeight) cursorY = boardHeight;

            this.cursorY = cursorY;
            // The same CursorMoveTask instance is posted every time, so whenever it runs it uses
            // the latest target set by reset.
            getActivity().runOnUiThread(cursorTask.reset(cursorX,cursorY));
            showKeyText("controllerId:" + id + "  onMouse鼠标移动: x：" + x + "  y:" + y
                    + "  source:" + source);
        }catch (NullPointerException e){}

    }

    @Override
    public void onMouse(int id, int click, int releaseScroll) {

    }

    @Override
    public void onConnecting(int id, String name, String address, int retry) {

    }

    @Override
    public void onConnected(int id, String name, String address, MelvivanDevice device) {

    }

    @Override
    public void onDisconnecting(int id, String name, String address) {

    }

    @Override
    public void onDisconnected(int id, String name, String address) {

    }

    @Override
    public void onError(int id, String name, String address, int errNo, String errMsg) {

    }

    private CursorMoveTask cursorTask = new CursorMoveTask();
    private ShowTextTask textTask = new ShowTextTask();

    private final class CursorMoveTask implements Runnable {

        int targetX, targetY;

        @Override
        public void run() {

            // The image is laid out directly at the target. Then moveTo or lineTo on the
            // trajectory view is chosen by the current mode, so a trail is drawn only while the
            // cursor is hidden.
            cursorImage.layout(targetX, targetY, targetX + cursorWidth, targetY + cursorHeight);
            if (cursorShown) {
                cursorLayout.moveTo(targetX, targetY);
            } else {
                cursorLayout.lineTo(targetX, targetY);
            }
        }
        public CursorMoveTask reset(int targetX, int targetY) {
            this.targetX = targetX;
            this.targetY = targetY;
            return this;
        }

    }

    private void showKeyText(String text) {
        // The single ShowTextTask is reset and posted through the TextView, so the text is changed
        // on the UI thread.
        showText.post(textTask.reset(text));
    }

    private final class ShowTextTask implements Runnable {
        int charCount;
        String text;

        @Override
        public void run() {

            // charCount counts calls to reset. Once it passes 50, the next run sets it to 0 and
            // clears the view before setting the new text.
            if (charCount > 50) {
                charCount = 0;
                showText.setText("");
            }
            showText.setText(text);
        }

        public Runnable reset(String text) {
            this.text = text;
            charCount++;
            return this;
        }

    }
}
