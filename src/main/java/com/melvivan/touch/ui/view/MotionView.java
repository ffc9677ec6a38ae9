/*
 * Shows a draggable, zoomable image that stands for one motion control and holds its motion id,
 * type, nodeviation, size and speed. Setting the id, type or size calls updateIcon, which picks
 * the image and the text label that onDraw paints on top. A click logs the state and opens a
 * settings dialog that is built once and reused, and its listeners write straight back into the
 * same fields. Choosing the view or keyboard type also removes key views from parentLayout.
 * getMotionBean copies the current state into a MotionBean.
 */
package com.melvivan.touch.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvivan.touch.R;
import com.melvivan.touch.entity.MotionBean;
import com.melvivan.touch.utils.DisplayUtils;
import com.melvivan.touch.utils.LogUtils2;
import com.melvivan.touch.utils.StringUtils;

/**
 * The type codes follow the dialog's radio buttons: 1 is normal, 2 is fps, 3 is keyboard and 4 is
 * view, as the listener and the description switch below pair them.
 */
public class MotionView extends ScaleTransImageView implements View.OnClickListener {

    /**
     * updateIcon only handles ids 1 and 2, so any other id leaves the current image in place.
     */
    private int motionId = 1;
    private int type = 1;
    /**
     * Starts at 0 and is then taken straight from the nodeviation seek bar's progress.
     */
    private int nodeviation;
    /**
     * Stays 0 unless the dialog sets -2, -1 or 0; a negative value replaces getR() in
     * getMotionBean, but only for type 2.
     */
    private int size = 0;
    /**
     * Always the speed bar's progress plus one, so it is never below 1 once the dialog has set it.
     */
    private int speed = 1;

    /**
     * Built on the first click and kept, so later clicks reuse the same dialog and its listeners.
     */
    private Dialog dialog;
    private View dialogView;

    public MotionView(Context context) {
        this(context, null);
    }

    public MotionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init uses setters and paint from the base class, so it has to run after super.
        init();
    }

    private void init() {
        setZoomable(true);
        setDragable(true);
        setImageResource(R.mipmap.ic_drag_ls);
        setOnClickListener(this);
        // This colour is used for the label text that onDraw paints.
        paint.setColor(Color.YELLOW);
    }

    public int getMotionId() {
        return motionId;
    }

    public void setMotionId(int motionId) {
        this.motionId = motionId;
        // Each of these setters recomputes the icon, so the image and label always follow the new
        // value.
        updateIcon();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        updateIcon();
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
        updateIcon();
    }

    @Override
    public String toString() {
        return "MotionView{" +
                "motionId=" + motionId +
                ", type=" + type +
                ", nodeviation=" + nodeviation +
                ", size=" + size +
                ", speed=" + speed +
                ", centerX=" + getCenterX() +
                ", centerY=" + getCenterY() +
                ", R=" + getR() +
                ", l=" + getLeft() +
                ", t=" + getTop() +
                ", r=" + getRight() +
                ", b=" + getBottom() +
                '}';
    }

    /**
     * Type 2 sets the label to "FPS" and uses the fps images; types 1, 3 and 4 clear the label.
     * Any other type leaves both label and image unchanged.
     */
    private void updateIcon() {
        if (type == 2) {
            label = "FPS";
            if (motionId == 1) {
                setImageResource(R.mipmap.ic_drag_ls_fps);
            } else if (motionId == 2) {
                setImageResource(R.mipmap.ic_drag_rs_fps);
            }
        } else if (type == 1 || type == 3 || type == 4) {
            label = "";
            if (motionId == 1) {
                setImageResource(R.mipmap.ic_drag_ls);
            } else if (motionId == 2) {
                setImageResource(R.mipmap.ic_drag_rs);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(label)) {
            // The text size is one twelfth of width plus height, using integer division, so a 120
            // by 120 view gets 240 / 12 = 20.
            paint.setTextSize((getHeight() + getWidth()) / 12);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float h = fm.bottom - fm.top;
            float y = h / 2 - fm.bottom + getHeight() / 2;
            LogUtils2.log("w:" + (getWidth() / 2) + " h:" + (getHeight() / 2));
            // x is the view's horizontal midpoint and the baseline sits at h, the font's full line
            // height, which places the text near the top edge.
            canvas.drawText(label, getWidth() / 2, h, paint);
        }
    }

    @Override
    public void onClick(View v) {
        LogUtils2.log(this.toString());
        showSettingsDialog();
    }

    private void showSettingsDialog() {
        // Only the first click inflates and wires the dialog; later clicks just re-check the type
        // button before showing it.
        if (null == dialog) {
            dialogView = View.inflate(context, R.layout.dialog_motion, null);
            final LinearLayout fpsLayout = (LinearLayout) dialogView.findViewById(R.id.ll_fps);
            final LinearLayout normalLayout = (LinearLayout) dialogView.findViewById(R.id.ll_normal);
            final RadioGroup sizeGroup = (RadioGroup) dialogView.findViewById(R.id.rg_size);
            // The fps panel shows for types 2 and 4, the size group only for type 2, and the
            // normal panel for every other type.
            if (this.type == 2) {
                fpsLayout.setVisibility(View.VISIBLE);
                normalLayout.setVisibility(View.GONE);
                sizeGroup.setVisibility(View.VISIBLE);
            } else if (type == 4) {
                fpsLayout.setVisibility(View.VISIBLE);
                normalLayout.setVisibility(View.GONE);
                sizeGroup.setVisibility(View.GONE);
            } else {
                fpsLayout.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                sizeGroup.setVisibility(View.GONE);
            }
            final TextView nodeviationText = (TextView) dialogView.findViewById(R.id.tv_nodev);
            SeekBar skbNodev = (SeekBar) dialogView.findViewById(R.id.skb_nodev);
            String originText = getResources().getString(R.string.nodeviation);
            // The label is the resource text followed by ':' and the value, so a nodeviation of 5
            // ends in ":5".
            originText = originText + ":" + nodeviation;
            nodeviationText.setText(originText);
            skbNodev.setProgress(nodeviation);
            skbNodev.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The field changes live while the bar moves, with no confirm step, so leaving
                    // the dialog keeps the last value.
                    nodeviation = progress;
                    String originText = getResources().getString(R.string.nodeviation);
                    originText = originText + ":" + nodeviation;
                    nodeviationText.setText(originText);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            final TextView descText = (TextView) dialogView.findViewById(R.id.tv_motion_desc);
            RadioGroup rgType = (RadioGroup) dialogView.findViewById(R.id.rg_type);
            ((RadioButton) rgType.getChildAt(type - 1)).setChecked(true);
            switch (type) {
                case 1:
                    descText.setText(getResources().getString(R.string.motion_normal));
                    break;
                case 2:
                    descText.setText(getResources().getString(R.string.motion_fps));
                    break;
                case 3:
                    descText.setText(getResources().getString(R.string.motion_keyboard));
                    break;
                case 4:
                    descText.setText(getResources().getString(R.string.motion_view));
                    break;
            }
            // Each choice updates the panels and description and calls setType, which also
            // refreshes the icon. The view type removes key view 9, and the keyboard type removes
            // key views 0 to 3 and then redraws parentLayout.
            rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_type_fps) {
                        fpsLayout.setVisibility(View.VISIBLE);
                        normalLayout.setVisibility(View.GONE);
                        sizeGroup.setVisibility(View.VISIBLE);
                        descText.setText(getResources().getString(R.string.motion_fps));
                        setType(2);
                    } else if (checkedId == R.id.rb_type_view) {
                        fpsLayout.setVisibility(View.VISIBLE);
                        normalLayout.setVisibility(View.GONE);
                        sizeGroup.setVisibility(View.GONE);
                        descText.setText(getResources().getString(R.string.motion_view));
                        setType(4);
                        parentLayout.removeKeyView(9);

                    } else {
                        fpsLayout.setVisibility(View.GONE);
                        normalLayout.setVisibility(View.VISIBLE);
                        sizeGroup.setVisibility(View.VISIBLE);
                        if (checkedId == R.id.rb_type_normal) {
                            descText.setText(getResources().getString(R.string.motion_normal));
                            setType(1);
                        } else if (checkedId == R.id.rb_type_keyboard) {
                            descText.setText(getResources().getString(R.string.motion_keyboard));
                            setType(3);

                            parentLayout.removeKeyView(0);
                            parentLayout.removeKeyView(3);
                            parentLayout.removeKeyView(1);
                            parentLayout.removeKeyView(2);
                            parentLayout.invalidate();
                        }
                    }
                }
            });
            SeekBar speedSeekBar = (SeekBar) dialogView.findViewById(R.id.pb_speed);
            final TextView speedText = (TextView) dialogView.findViewById(R.id.tv_fps_speed);
            speedText.setText(StringUtils.getString(R.string.speed_) + speed);
            // Progress is speed minus one, so a speed of 1 sits at progress 0.
            speedSeekBar.setProgress(speed - 1);
            speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // This reverses the mapping above: progress 4 gives speed 5.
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
                    // These values match the child order used above, so index = size + 2 (for
                    // example -1 maps to the second button).
                    if (checkedId == R.id.rb_size_none) {
                        MotionView.this.size = -2;
                    } else if (checkedId == R.id.rb_size_fullscreen) {
                        MotionView.this.size = -1;
                    } else if (checkedId == R.id.rb_size_cur) {
                        MotionView.this.size = 0;
                    }
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringUtils.getString(R.string.motion_setting));
            builder.setView(dialogView);
            // The dialog is only created here; the single show call below serves both the first
            // click and reuse.
            dialog = builder.create();
        } else {
            ((RadioButton) ((RadioGroup) dialogView.findViewById(R.id.rg_type)).getChildAt(type - 1)).setChecked(true);
        }
        dialog.show();
    }

    public MotionBean getMotionBean() {
        MotionBean motionBean = new MotionBean();
        motionBean.setCenterX(this.getCenterX());
        motionBean.setCenterY(this.getCenterY());
        motionBean.setMotionId(this.motionId);
        motionBean.setType(this.type);
        motionBean.setNodeviation(nodeviation);
        // A negative size replaces getR() only for type 2: type 2 with size -1 sends -1, while
        // type 1 with size -1 still sends getR().
        motionBean.setR(this.type == 2 && this.size < 0 ? this.size : this.getR());
        motionBean.setScreenWidth(DisplayUtils.getScreenWidth(context));
        // Screen width and height are read from DisplayUtils each time a bean is built.
        motionBean.setScreenHeight(DisplayUtils.getScreenHeight(context));
        motionBean.setSpeed(this.speed);
        return motionBean;
    }

    public void setNodeviation(int nodeviation) {
        this.nodeviation = nodeviation;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
