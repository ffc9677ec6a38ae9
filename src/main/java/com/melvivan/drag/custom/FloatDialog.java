/*
 * Shows a confirm/cancel overlay inside a given parent ViewGroup rather than a separate window. A
 * Builder collects the message, button texts and listeners; build() inflates the float_dialog
 * layout and fills it; show() and dismiss() add and remove the root view. Either button first
 * dismisses the overlay and then calls its ClickListener. The title and checkbox rows shrink to 1
 * px and turn invisible when their content is absent, and a null parent makes show and dismiss do
 * nothing.
 */
package com.melvivan.drag.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvivan.R;

@SuppressLint("InflateParams")
public class FloatDialog {
    public final Context context;

    //载体
    public final ViewGroup parent;

    //根视图
    public View dialogView;

    private TextView messageView;

    private LinearLayout titleContainer;
    private TextView titleView;
    private CheckBox checkBox;
    private TextView assertView;

    private Button positiveButton;
    private Button negativeButton;
    public View bgView;

    public static final String TAG = FloatDialog.class.getSimpleName();

    private ClickListener positiveListener;
    private ClickListener negativeListener;
    private CheckListener checkListener;

    /**
     * Delegates all setup to the private constructor; build() calls this one with flag 0.
     */
    public FloatDialog(Builder builder, byte flag) {
        this(builder);
    }

    private FloatDialog(Builder builder) {
        this.context = builder.context;
        this.parent = builder.parent;

        // Inflated with no root and attachToRoot false, so the view gets no layout params here;
        // show() supplies MATCH_PARENT params when adding it.
        dialogView = LayoutInflater.from(context).inflate(R.layout.float_dialog, null, false);
        positiveButton = dialogView.findViewById(R.id.btn_positive);
        // Default button texts come from resources and are replaced below only by non-empty
        // builder texts.
        positiveButton.setText(context.getString(R.string.confirm));

        negativeButton = dialogView.findViewById(R.id.btn_negative);
        negativeButton.setText(context.getString(R.string.cancel));

        messageView = dialogView.findViewById(R.id.message_to_show);

        titleContainer = dialogView.findViewById(R.id.fdialog_title_container);
        titleView = dialogView.findViewById(R.id.fdialog_title);

        checkBox = dialogView.findViewById(R.id.fdialog_checkbox);
        assertView = dialogView.findViewById(R.id.fdialog_assert);

        bgView = dialogView.findViewById(R.id.fdialog_bg_view);

        //默认就是确定取消按钮，不需监听，可自定义

        positiveButton.setOnClickListener(new View.OnClickListener() {
            // The overlay is already removed when the listener runs, so the listener may show
            // another overlay in the same parent.
            @Override
            public void onClick(View view) {
                //隐藏
                dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏
                dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (checkListener != null) {
                    CheckListener listener = checkListener;
                }
            }
        });

        //内容按构建器配置
        messageView.setText(builder.message);
        // Null or empty button texts keep the resource defaults.
        if (!TextUtils.isEmpty(builder.positiveText)) {
            positiveButton.setText(builder.positiveText);
        }
        if (!TextUtils.isEmpty(builder.negativeText)) {
            negativeButton.setText(builder.negativeText);
        }

        //标题布局配置是否显示
        ConstraintLayout.LayoutParams titleConstraint = (ConstraintLayout.LayoutParams) titleContainer.getLayoutParams();

        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. Without a title, the container becomes
        // INVISIBLE with a 1 px height instead of GONE, so it stays in the layout but takes almost
        // no room.
        if (!TextUtils.isEmpty(builder.title)) {
            titleContainer.setVisibility(View.VISIBLE);
            titleConstraint.height = -2;
            titleContainer.setLayoutParams(titleConstraint);

            titleView.setText(builder.title);
        } else {
            titleContainer.setVisibility(View.INVISIBLE);
            titleConstraint.height = 1;
            titleContainer.setLayoutParams(titleConstraint);
        }

        //设置checkbox
        ConstraintLayout.LayoutParams checkBoxConstraint = (ConstraintLayout.LayoutParams) checkBox.getLayoutParams();
        ConstraintLayout.LayoutParams assertViewConstraint = (ConstraintLayout.LayoutParams) assertView.getLayoutParams();

        // The check row appears only when the builder carries a CheckListener; checkText replaces
        // the label only when it is non-empty.
        if (builder.checkListener != null) {
            checkBoxConstraint.height = -2;
            assertViewConstraint.height = -2;
            //可设置文本
            if (!TextUtils.isEmpty(builder.checkText)) {
                assertView.setText(builder.checkText);
            }
        } else {
            checkBoxConstraint.height = 1;
            assertViewConstraint.height = 1;
            checkBox.setVisibility(View.INVISIBLE);
            assertView.setVisibility(View.INVISIBLE);
        }
        // Params are set again after both branches so the height changes take effect.
        checkBox.setLayoutParams(checkBoxConstraint);
        assertView.setLayoutParams(assertViewConstraint);

        positiveListener = builder.positiveListener;
        negativeListener = builder.negativeListener;
        checkListener = builder.checkListener;
        positiveListener = builder.positiveListener;
        negativeListener = builder.negativeListener;
    }

    /**
     * Replaces any earlier touch listener on the root. With true, touches that reach the root
     * without being taken by its children are consumed there, so views behind the full-size
     * overlay do not get them; with false, the root's own handling decides.
     */
    public final void setTouchIntercept(final boolean intercept) {
        dialogView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return intercept;
            }
        });
    }

    /**
     * Resets interception before removal, so the root no longer consumes touches if it is shown
     * again; with a null parent nothing happens.
     */
    public final void dismiss() {
        if (parent != null) {
            setTouchIntercept(false);
            parent.removeView(dialogView);
        }
    }

    /**
     * Adds the root filling the parent. Calling it again while shown would add a view that already
     * has a parent, which ViewGroup rejects with IllegalStateException.
     */
    public final void show() {
        if (parent != null) {
            parent.addView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Has no methods: only whether one is set matters, since that decides if the check row is
     * shown.
     */
    public interface CheckListener {
    }

    public interface ClickListener {
        void onClick();
    }

    /**
     * Collects dialog settings. Context and parent are fixed at construction; the rest is optional
     * and read once by the FloatDialog constructor.
     */
    public static final class Builder {
        final Context context;
        public String positiveText;
        public String negativeText;
        public String message;

        String title;
        String checkText;

        public ClickListener positiveListener;
        public ClickListener negativeListener;
        CheckListener checkListener;

        final ViewGroup parent;

        public Builder(Context context, ViewGroup parent) {
            this.context = context;
            this.parent = parent;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A null or empty text keeps the default confirm label; a null listener means the button
         * only dismisses the overlay.
         */
        public Builder setPositiveButtonListener(String text, ClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Same rules as the positive button: an empty text keeps the cancel label, and a null
         * listener only dismisses.
         */
        public Builder setNegativeButtonListener(String text, ClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call inflates a new, independent overlay view from the current settings.
         */
        public FloatDialog build() {
            return new FloatDialog(this, (byte) 0);
        }

    }

}
