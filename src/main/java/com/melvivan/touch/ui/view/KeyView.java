/*
 * Shows a draggable on-screen key whose icon follows keycode and pressed state and whose text
 * label comes from KeyNameUtil. A tap opens a settings dialog, built once and cached, where a
 * switch, two radio groups and a second switch rewrite type, mobaController, customCenter and
 * interrupt. Choosing a rotate center hides parentLayout and asks settingLayout to show a locus.
 * Its onConfirm callback then stores endX, endY and radius and shows the parent again. getKeyBean
 * packs the current state into a KeyBean.
 */
package com.melvivan.touch.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvivan.touch.R;
import com.melvivan.touch.entity.KeyBean;
import com.melvivan.touch.ui.view.callback.KeyViewCallback;
import com.melvivan.touch.ui.view.utils.KeyNameUtil;
import com.melvivan.touch.utils.DisplayUtils;
import com.melvivan.touch.utils.LogUtils2;
import com.melvivan.touch.utils.StringUtils;

public class KeyView extends ScaleTransImageView implements View.OnClickListener {

    /**
     * The default is negative, so onClick opens no dialog until setKeycode gives a value of 0 or
     * more.
     */
    private int keycode = -1000;
    /**
     * 0 selects the normal icon set and 1 the pressed set; any other value leaves the icon as it
     * was.
     */
    private int pressed = 0;
    private int type = 1;// 1 key 2 move mode
    /**
     * Also picks the radio child at index mobaController - 1 when the dialog is first built, so it
     * has to be 1, 2 or 3 at that point.
     */
    private int mobaController = 2;// [1,2,3]=[left,right,mouse]
    private Dialog dialog;
    /**
     * 0 means no radius has been confirmed yet: the locus falls back to a default, and getKeyBean
     * reports 200 for types above 2.
     */
    private int radius = 0;
    private int defaultRadius;

    /**
     * Set only by settingLayout's onConfirm or by the setters; a 0 in either coordinate counts as
     * unset when the code chooses which locus to show.
     */
    private int endX;
    private int endY;
    private Bitmap bitmap;
    private Matrix matrix;
    /**
     * customCenter picks the even member of each type pair; interrupt is only stored, toggled in
     * the dialog and exported.
     */
    private boolean customCenter, interrupt;

    public KeyView(Context context) {
        this(context, null);
    }

    public KeyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setZoomable(false);
        setDragable(true);
        setImageResource(R.mipmap.ic_drag_key_normal);
        setOnClickListener(this);

        // The key is a square twice this size, for example 80 by 80 pixels where 20 dp converts to
        // 40 pixels.
        defaultRadius = DisplayUtils.dp2px(context, 20);
        setLayoutParams(new RelativeLayout.LayoutParams(defaultRadius * 2, defaultRadius * 2));

        // An empty label makes onDraw skip the text until setKeycode supplies a name.
        label = "";
        paint.setColor(Color.WHITE);
    }

    // Places the key centered at (cx, cy) with its default radius
    public void setCenterPosition(int cx, int cy) {
        // Passes defaultRadius as the radius, so callers give only the center.
        super.setCircle(cx, cy, defaultRadius);
    }

    /**
     * Takes an int, so it overloads View.setPressed(boolean) rather than replacing it; the icon is
     * refreshed at once.
     */
    public void setPressed(int pressed) {
        this.pressed = pressed;
        updateIcon();
    }

    public int getKeycode() {
        return keycode;
    }

    public void setKeycode(int keycode) {
        this.keycode = keycode;
        // The drawn label follows the new code through KeyNameUtil, and the icon is swapped in the
        // same call.
        label = (KeyNameUtil.getNameByCode(keycode));
        updateIcon();
    }

    /**
     * Keycodes 4 to 7 get their own icons; every other code uses the generic key icon for the
     * chosen state.
     */
    private void updateIcon() {
        if (pressed == 0) {
            switch (keycode) {
                case 4: {
                    setImageResource(R.mipmap.ic_drag_a);
                    break;
                }
                case 5: {
                    setImageResource(R.mipmap.ic_drag_b);
                    break;
                }
                case 6: {
                    setImageResource(R.mipmap.ic_drag_x);
                    break;
                }
                case 7: {
                    setImageResource(R.mipmap.ic_drag_y);
                    break;
                }
                default:
                    setImageResource(R.mipmap.ic_drag_key_normal);
                    break;
            }
        }
        if (pressed == 1) {
            switch (keycode) {
                case 4: {
                    setImageResource(R.mipmap.ic_drag_a_pressed);
                    break;
                }
                case 5: {
                    setImageResource(R.mipmap.ic_drag_b_pressed);
                    break;
                }
                case 6: {
                    setImageResource(R.mipmap.ic_drag_x_pressed);
                    break;
                }
                case 7: {
                    setImageResource(R.mipmap.ic_drag_y_pressed);
                    break;
                }
                default:
                    setImageResource(R.mipmap.ic_drag_key_pressed);
                    break;
            }

        }
    }

    public void setType(int type) {
        this.type = type;
        // Only type 2 loads the arrow bitmap, scaled to 30 percent, and onDraw draws it only for
        // type 2. The dialog never sets type 2, so that type reaches the field only through this
        // setter, which also loads the bitmap.
        if (type == 2) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_drag_direct_right);
            matrix = new Matrix();
            matrix.postScale(0.3f, 0.3f);

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(label)) {
            // The integer sum is divided by 10 before widening, so an 80 by 80 view gives a base
            // size of 16.
            float textSize = (getHeight() + getWidth()) / 10;
            // Scales the base by 1 + (8 - length) / 7 × 0.8. A one-character label gets 1.8 × 16 =
            // 28.8, an eight-character label stays at 16, and longer labels shrink further.
            paint.setTextSize((float) (textSize * (1 + (8 - label.length()) / 7.0 * 0.8)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Places the baseline so the text box sits on the view's vertical middle: half the
            // text height, minus the descent, plus half the view height.
            float baseY = (fm.bottom - fm.top) / 2 - fm.bottom + getHeight() / 2;
            canvas.drawText(label, getWidth() / 2, baseY, paint);
        }

        if (type == 2) {
            // The arrow is drawn from the view's top-left corner at 30 percent size, on top of the
            // key image and label.
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    public void onClick(View v) {

        // Move mode has no settings, so a tap only shows a short notice.
        if (type == 2) {
            Toast.makeText(context, StringUtils.getString(R.string.move_nothing_to_set), Toast.LENGTH_SHORT).show();
            return;
        }
        if (keycode < 0) {
            return;
        }
        showSettingDialog();
    }

    private void showSettingDialog() {
        // Every widget takes its starting state from the fields only here, so after the first
        // build, setter calls do not reach the dialog's widgets.
        if (dialog == null) {
            LinearLayout linearLayout = (LinearLayout) LinearLayout.inflate(context, R.layout.dialog_key, null);
            final LinearLayout mobaLayout = (LinearLayout) linearLayout.findViewById(R.id.ll_moba_setting);

            final SwitchButton swElu = (SwitchButton) linearLayout.findViewById(R.id.sbtn_moba);
            // The switch is on for any type other than 1, and the controller and center options
            // are visible only then.
            swElu.setChecked(type != 1);
            mobaLayout.setVisibility(type == 1 ? View.GONE : View.VISIBLE);

            swElu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtils2.log("moba模式:" + isChecked);

                    mobaLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    // Types 3 and 4 are left or right controller, 5 and 6 are mouse; the even
                    // value of each pair means a custom center; off is a plain key again.
                    if (!isChecked) {
                        type = 1;
                    } else if (customCenter) {
                        if (mobaController == 1 || mobaController == 2) {
                            type = 4;
                        } else {
                            type = 6;
                        }
                    } else {
                        if (mobaController == 1 || mobaController == 2) {
                            type = 3;
                        } else {
                            type = 5;
                        }
                    }
                }
            });

            RadioGroup radioGroup = (RadioGroup) linearLayout.findViewById(R.id.rg_controller);
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(mobaController - 1);
            radioButton.setChecked(true);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Picking a controller sets the type pair for that controller and keeps the
                    // odd or even member from customCenter. Left and right map to the same types
                    // and differ only in mobaController.
                    if (checkedId == R.id.rb_controller_mouse) {
                        mobaController = 3;
                        if (customCenter) {
                            type = 6;
                        } else {
                            type = 5;
                        }
                    } else {
                        if (checkedId == R.id.rb_controller_left) {
                            mobaController = 1;
                        } else if (checkedId == R.id.rb_controller_right) {
                            mobaController = 2;
                        }
                        if (customCenter) {
                            type = 4;
                        } else {
                            type = 3;
                        }
                    }
                }
            });

            RadioGroup centerGroup = (RadioGroup) linearLayout.findViewById(R.id.rg_rotate_center);
            final RadioButton iconButton = (RadioButton) linearLayout.findViewById(R.id.rb_center_icon);
            final RadioButton customButton = (RadioButton) linearLayout.findViewById(R.id.rb_center_custom);

            if (customCenter) {
                customButton.setChecked(true);
            } else {
                iconButton.setChecked(true);
            }

            // Uses a click listener rather than a check listener, so tapping the center button
            // that is already selected still dismisses the dialog and opens the locus editor
            // again.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the type to the odd (icon center) or even (custom center) member of
                    // its pair; types 1 and 2 are left unchanged.
                    if (v == iconButton) {
                        customCenter = false;
                        if (type == 4) {
                            type = 3;
                        }
                        if (type == 6) {
                            type = 5;
                        }

                    } else {
                        customCenter = true;
                        if (type == 3) {
                            type = 4;
                        }
                        if (type == 5) {
                            type = 6;
                        }
                    }

                    dialog.dismiss();

                    // The parent stays hidden until settingLayout reports back through
                    // onConfirm.
                    parentLayout.setVisibility(View.INVISIBLE);

                    // Odd types edit a locus around the key's own center and use a default size
                    // until a radius has been confirmed.
                    if (type == 5 || type == 3) {
                        if (radius == 0) {
                            settingLayout.showLocusAt(getCenterX(), getCenterY());
                        } else {
                            settingLayout.showLocus(getCenterX(), getCenterY(), radius);
                        }
                    } else if (type == 4 || type == 6) {
                        // Even types need a saved end point and radius; if any of the three is 0,
                        // the default locus is shown instead.
                        if (endX == 0 || endY == 0 || radius == 0) {
                            settingLayout.showDefaultLocus();
                        } else {
                            settingLayout.showDraggableLocus(endX, endY, radius);
                        }
                    }

                    // Registered after the locus is shown; onConfirm overwrites endX, endY and
                    // radius with whatever the settings layout reports.
                    settingLayout.setKeyViewCallback(new KeyViewCallback() {
                        @Override
                        public void onConfirm(int x, int y, int r) {

                            LogUtils2.log("x:" + x + " y:" + y + " r:" + r);
                            endX = x;
                            endY = y;
                            radius = r;
                            parentLayout.setVisibility(View.VISIBLE);

                        }
                    });
                }
            };
            iconButton.setOnClickListener(listener);
            customButton.setOnClickListener(listener);

            SwitchButton swInterrupt = (SwitchButton) linearLayout.findViewById(R.id.sbtn_interrupt);
            swInterrupt.setChecked(interrupt);

            swInterrupt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    interrupt = isChecked;
                }
            });


            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(linearLayout);
            dialog = builder.create();
        }
        dialog.show();
    }


    public KeyBean getKeyBean() {
        KeyBean keyBean = new KeyBean();
        keyBean.setX(getCenterX());
        keyBean.setY(getCenterY());
        keyBean.setKeycode(keycode);
        keyBean.setType(type);

        // A missing radius becomes 200 for the locus types: type 3 with radius 0 reports 200,
        // while type 1 with radius 0 reports 0.
        keyBean.setR(radius == 0 && type > 2 ? 200 : radius);
        keyBean.setEndY(endY);
        keyBean.setEndX(endX);
        keyBean.setMobaController(mobaController);
        keyBean.setInterrupt(interrupt);

        return keyBean;
    }

    @Override
    public String toString() {
        return "KeyView{" +
                "keycode=" + keycode +
                ", type=" + type +
                ", centerX=" + getCenterX() +
                ", centerY=" + getCenterY() +
                ", endX=" + endX +
                ", endY=" + endY +
                ", mobaController=" + mobaController +
                ", customCenter=" + customCenter +
                '}';
    }

    public int getType() {
        return type;
    }

    public int getEndX() {
        return endX;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public int getEndY() {
        return endY;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    public int getMobaController() {
        return mobaController;
    }

    public void setMobaController(int mobaController) {
        this.mobaController = mobaController;
    }

    public void setR(int r) {
        this.radius = r;
    }

    /**
     * Sets the flag only; unlike the dialog's center buttons, it does not move type to the
     * matching odd or even member.
     */
    public void setCustomCenter(boolean customCenter) {
        this.customCenter = customCenter;
    }

    public void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
    }
}
