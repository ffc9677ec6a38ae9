/*
 * Shows a draggable, zoomable mouse control as a square of twice a 35 dp radius, holding a type,
 * size, speed, and a fire point with its keycode. A click opens a settings dialog that is built
 * once. Type 1 shows size choices. The second type button hides parentLayout and hands control to
 * settingLayout, whose MouseViewCallback stores the chosen fire point and keycode and then shows
 * the fire marker. getMouseBean packs this state, choosing R from the type and size.
 */
package com.melvivan.touch.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvivan.touch.R;
import com.melvivan.touch.entity.MouseBean;
import com.melvivan.touch.ui.view.callback.MouseViewCallback;
import com.melvivan.touch.utils.DisplayUtils;
import com.melvivan.touch.utils.LogUtils2;
import com.melvivan.touch.utils.StringUtils;

public class MouseView extends ScaleTransImageView implements View.OnClickListener {

    /**
     * Converted from 35 dp to pixels once in init, used for the layout size, and reported by
     * toString.
     */
    private int radius;
    /**
     * A fire point of 0,0 counts as "none chosen yet" when the second type button is clicked.
     */
    private int fireX;
    private int fireY;
    /**
     * Defaults to volume down until a MouseViewCallback confirm replaces it.
     */
    private int keycode;

    private int size = 0;
    private int speed = 1;
    /**
     * Only 1 or 2 is set by the dialog; 2 also forces R to -2 in getMouseBean.
     */
    private int type = 1;

    private Dialog dialog;
    private View dialogView;

    public MouseView(Context context) {
        this(context, null);
    }

    public MouseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MouseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The keycode is set before init, so it already holds a value when the view is first set
        // up.
        keycode = KeyEvent.KEYCODE_VOLUME_DOWN;
        init();
    }

    private void init() {
        setZoomable(true);
        setDragable(true);

        setOnClickListener(this);

        setImageResource(R.mipmap.ic_device_mouse_rect);

        // With a 70 px radius, the layout params below come out at 140 by 140.
        radius = DisplayUtils.dp2px(context, 35.0F);

        setLayoutParams(new RelativeLayout.LayoutParams(radius * 2, radius * 2));
    }

    @Override
    public void onClick(View v) {
        LogUtils2.log(this.toString());
        showSettingsDialog();
    }

    private void showSettingsDialog() {
        // Only the first click builds the dialog; the else branch just re-syncs the type buttons.
        if (null == dialog) {
            dialogView = View.inflate(context, R.layout.dialog_mouse, null);
            final RadioGroup group = (RadioGroup) dialogView.findViewById(R.id.rg_type);

            RadioButton fpsBtn = (RadioButton) dialogView.findViewById(R.id.rb_type_fps);
            RadioButton fpsCfBtn = (RadioButton) dialogView.findViewById(R.id.rb_type_fps_cf);
            final RadioGroup sizeGroup = (RadioGroup) dialogView.findViewById(R.id.rg_size);

            // The initial check runs before any listener is attached, so it neither changes type
            // nor touches parentLayout.
            if (type == 1) {
                fpsBtn.setChecked(true);
                sizeGroup.setVisibility(View.VISIBLE);
            } else {
                fpsCfBtn.setChecked(true);
                sizeGroup.setVisibility(View.GONE);
            }

            // This runs on every click, even when the button is already checked, while the group
            // listener only fires on a change.
            fpsCfBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = 2;
                    dialog.dismiss();
                    parentLayout.setVisibility(View.INVISIBLE);

                    // no fire position stored yet: start a fresh selection
                    if (fireX == 0 && fireY == 0) {
                        // Otherwise the stored fire point and keycode are handed back so the
                        // earlier selection reappears.
                        settingLayout.showDefaultKeyView();
                    } else {
                        settingLayout.showKeyView(MouseView.this.fireX, MouseView.this.fireY, MouseView.this.keycode);
                    }

                    // Each click installs a new callback, so only the latest one receives the
                    // confirm.
                    settingLayout.setMouseViewCallback(new MouseViewCallback() {
                        @Override
                        public void onConfirm(int fireX, int fireY, int keycode) {
                            // The fire fields change only on confirm, so leaving the selection
                            // without confirming keeps the old values.
                            MouseView.this.fireX = fireX;
                            MouseView.this.fireY = fireY;
                            MouseView.this.keycode = keycode;
                            parentLayout.setVisibility(View.VISIBLE);
                            // A key bound to the fire key's code gives way, and the fire
                            // marker moves to the chosen point.
                            parentLayout.removeKeyView(keycode);
                            parentLayout.showFire(fireX, fireY, keycode);
                        }
                    });
                }
            });

            // Type 1 hides the fire marker and switches parentLayout to mode 1; the other button
            // sets type 2 and switches to mode 2.
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_type_fps) {
                        type = 1;
                        sizeGroup.setVisibility(View.VISIBLE);
                        parentLayout.hideFire();
                        parentLayout.switchMode(1);
                    } else {
                        type = 2;
                        sizeGroup.setVisibility(View.GONE);
                        parentLayout.switchMode(2);
                    }
                }
            });

            SeekBar speedSeekBar = (SeekBar) dialogView.findViewById(R.id.pb_speed);
            final TextView speedText = (TextView) dialogView.findViewById(R.id.tv_fps_speed);
            speedText.setText(StringUtils.getString(R.string.speed_) + speed);
            // Progress is speed minus one, and the listener adds the one back, so progress 2 means
            // speed 3.
            speedSeekBar.setProgress(speed - 1);
            speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    speed = progress + 1;
                    speedText.setText(StringUtils.getString(R.string.speed_) + speed);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // size values -2, -1 and 0 map to the first three radio buttons
            ((RadioButton) sizeGroup.getChildAt(size + 2)).setChecked(true);
            sizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // These values match the child order used above, so index = size + 2.
                    if (checkedId == R.id.rb_size_none) {
                        MouseView.this.size = -2;
                    } else if (checkedId == R.id.rb_size_fullscreen) {
                        MouseView.this.size = -1;
                    } else if (checkedId == R.id.rb_size_cur) {
                        MouseView.this.size = 0;
                    }
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringUtils.getString(R.string.mouse_setting));
            builder.setView(dialogView);
            dialog = builder.create();
        } else {
            // The listeners are attached by now, so checking a different button here triggers the
            // group listener, updating type and calling switchMode.
            RadioButton fpsBtn = (RadioButton) dialogView.findViewById(R.id.rb_type_fps);
            RadioButton fpsCfBtn = (RadioButton) dialogView.findViewById(R.id.rb_type_fps_cf);
            if (type == 1) {
                fpsBtn.setChecked(true);
            } else {
                fpsCfBtn.setChecked(true);
            }
        }
        // Both the first-build path and the reuse path end here.
        dialog.show();
    }

    public MouseBean getMouseBean() {
        MouseBean mouseBean = new MouseBean();
        mouseBean.setScreenWidth(DisplayUtils.getScreenWidth(context));
        mouseBean.setScreenHeight(DisplayUtils.getScreenHeight(context));
        mouseBean.setCenterX(this.getCenterX());
        mouseBean.setCenterY(this.getCenterY());
        mouseBean.setType(this.type);

        int width;
        // Type 2 always sends -2. Type 1 passes a negative size through and otherwise uses getR(),
        // so size 0 sends getR().
        if (this.type == 2) {
            width = -2;
        } else {
            width = this.size < 0 ? this.size : this.getR();
        }

        mouseBean.setR(width);
        mouseBean.setSpeed(speed);
        // The fire fields are sent as they are, so they stay 0 if no selection was ever confirmed.
        mouseBean.setFireX(fireX);
        mouseBean.setFireY(fireY);
        mouseBean.setKeycode(keycode);
        return mouseBean;
    }

    @Override
    public String toString() {
        return "MouseView{" +
                "radio=" + radius +
                ", type=" + type +
                ", speed=" + speed +
                ", size=" + size +
                '}';
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getFireX() {
        return fireX;
    }

    public void setFireX(int fireX) {
        this.fireX = fireX;
    }

    public int getFireY() {
        return fireY;
    }

    public void setFireY(int fireY) {
        this.fireY = fireY;
    }

    public int getKeycode() {
        return keycode;
    }

    public void setKeycode(int keycode) {
        this.keycode = keycode;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
