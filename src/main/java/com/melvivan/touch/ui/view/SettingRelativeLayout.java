/*
 * Hosts an overlay that lets the user place either a circular region (the locus view) or a single
 * key marker (the key view), then confirm it with a finish button. Each show method makes this
 * layout visible and picks which child is shown; onClick reads the placed centre and radius or key
 * code back from whichever child is visible and hands it to the matching callback. Callbacks are
 * single-use: each is cleared after it fires. While the key view is showing, onKeyEvent lets a
 * pressed key replace the marker's key code.
 */
package com.melvivan.touch.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.melvivan.touch.R;
import com.melvivan.touch.ui.view.callback.KeyViewCallback;
import com.melvivan.touch.ui.view.callback.MouseViewCallback;
import com.melvivan.touch.utils.DisplayUtils;

public class SettingRelativeLayout extends RelativeLayout implements View.OnClickListener {
    private LocusView locusView;
    private KeyView keyView;
    private Button finishButton;
    private KeyViewCallback keyViewCallback;
    private MouseViewCallback mouseViewCallback;

    public SettingRelativeLayout(Context context) {
        this(context, null);
    }

    public SettingRelativeLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SettingRelativeLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView(context);
    }

    /**
     * Children are added in order, so the finish button is drawn above both views. The key view
     * starts GONE, so only the locus view takes space until a show method runs.
     */
    private void initView(Context context){
        locusView = new LocusView(context);
        this.addView(locusView);
        keyView = new KeyView(context);
        keyView.setVisibility(View.GONE);
        keyView.setOnClickListener(null);
        this.addView(keyView);
        finishButton = new Button(context);
        finishButton.setOnClickListener(this);
        // A 60 dp square button pinned to the top-right corner with 30 dp margins.
        LayoutParams layoutParams = new LayoutParams(DisplayUtils.dpToPx(context, 60.0F), DisplayUtils.dpToPx(context, 60.0F));
        layoutParams.topMargin = DisplayUtils.dpToPx(context, 30.0F);
        layoutParams.rightMargin = DisplayUtils.dpToPx(context, 30.0F);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(ALIGN_PARENT_TOP);
        finishButton.setLayoutParams(layoutParams);
        finishButton.setBackgroundResource(R.mipmap.ic_drag_b_pressed);
        finishButton.setText(R.string.finish);
        finishButton.setTextColor(Color.WHITE);
        this.addView(finishButton);
    }

    /**
     * Leaves the key view's visibility unchanged, and turns dragging off so the region stays where
     * it is placed.
     */
    public void showLocus(int centerX, int centerY, int radius){
        setVisibility(View.VISIBLE);
        locusView.setVisibility(View.VISIBLE);
        locusView.setCircle(centerX, centerY, radius);
        locusView.setDragable(false);//摇杆区域默认不可移动
    }

    public void showLocusAt(int centerX, int centerY){
        showLocus(centerX, centerY, 200);
    }

    /**
     * Unlike showLocus, hides the key view and lets the region be dragged.
     */
    public void showDraggableLocus(int centerX, int centerY, int radius) {
        setVisibility(View.VISIBLE);
        keyView.setVisibility(View.INVISIBLE);
        locusView.setVisibility(View.VISIBLE);
        locusView.setCircle(centerX, centerY, radius);
        locusView.setDragable(true);
    }

    public void showDefaultLocus(){
        showDraggableLocus(200, 200, 200);
    }

    public void showDefaultKeyView() {
        showKeyView(500, 500, 25);
    }

    /**
     * Hides the locus view so onClick confirms the key marker instead.
     */
    public void showKeyView(int centerX, int centerY, int keyCode) {
        setVisibility(View.VISIBLE);
        locusView.setVisibility(View.INVISIBLE);
        keyView.setVisibility(View.VISIBLE);
        keyView.setKeycode(keyCode);
        keyView.setCenterPosition(centerX, centerY);
    }

    @Override
    public void onClick(View view) {
        // The locus view is checked first, so if both children are visible only the locus result
        // is reported.
        if(view == finishButton){
            if(locusView.getVisibility() == VISIBLE){
                 if(keyViewCallback != null){
                     keyViewCallback.onConfirm(locusView.getCenterX(), locusView.getCenterY(), locusView.getR());
                     // Clearing the callback means a second confirmation reports nothing unless a
                     // new callback is set.
                     keyViewCallback = null;
                 }
            } else if(keyView.getVisibility() == VISIBLE){
                if(mouseViewCallback != null){
                    mouseViewCallback.onConfirm(keyView.getCenterX(), keyView.getCenterY(), keyView.getKeycode());
                    mouseViewCallback = null;
                }
            }
            // Hides both children and the whole overlay whether or not a callback fired.
            locusView.setVisibility(INVISIBLE);
            keyView.setVisibility(INVISIBLE);
            setVisibility(View.INVISIBLE);
        }
    }

    public KeyViewCallback getKeyViewCallback() {
        return keyViewCallback;
    }

    public void setKeyViewCallback(KeyViewCallback keyViewCallback) {
        this.keyViewCallback = keyViewCallback;
    }

    public MouseViewCallback getMouseViewCallback() {
        return mouseViewCallback;
    }

    public void setMouseViewCallback(MouseViewCallback mouseViewCallback) {
        this.mouseViewCallback = mouseViewCallback;
    }

    public void onMotionEvent(int deviceId, int action, int index, int dir) {
    }

    public void onAxisEvent(int deviceId, float[] value, int[] axis, int index, int dir) {
    }

    public void onKeyEvent(int deviceId, int key, int keyCode, int index, int dir) {
        //如果是键盘映射设置界面,可以通过按键改变键码值
        if(keyView.getVisibility() == VISIBLE){
            // Only when key equals 1 and the code is one of the seven listed values is the key
            // code replaced; all other input is ignored.
            if (key == 1) {
                switch (keyCode) {
                    case 15: case 14: case 26: case 25:
                    case 11: case 9: case 8:
                    {
                        keyView.setKeycode(keyCode);
                    }
                }
            }
        }
    }

    public void onMouseEvent(int deviceId, int dx, int dy) {
    }
}
