/*
 * Base for settings panels that sit in a DragView but cannot be dragged, scaled or dropped for
 * deletion. createContentView inflates the subclass layout, lets initView assign toggleView, and
 * wires the switch. A touch-down sets userTouched; the callback a forwards the new state through
 * onCheckedChanged to onToggled and then clears userTouched. setCurConfigView binds the panel to a
 * DragViewItem and copies that item's data.
 */
package com.melvivan.drag.views.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.suke.widget.SwitchButton;

/**
 * 配置编辑模式的控件
 */
public abstract class ConfigView extends DragView implements SwitchButton.a_2 {

    protected static final String TAG = ConfigView.class.getSimpleName();

    protected SwitchButton toggleView;
    protected OnDataChangedListener dataChangedListener;
    private Object data;
    private DragViewItem curConfigView;
    private final boolean active = true;
    protected boolean switchEnabled = false;
    private boolean userTouched;//用户是否手动操作了开关

    public ConfigView(Context pContext) {
        super(pContext);
    }

    /**
     * Runs inside the DragView constructor, so subclass field initializers have not run yet when
     * getLayoutId and initView are called. Turning interception off lets the switch and other
     * children receive their own touches.
     */
    @Override
    protected final View createContentView(Context context) {
        setNeedInterceptTouchEvent(false);
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        initView(view);
        // toggleView stays null unless initView assigns it; in that case no switch listeners are
        // installed.
        if (toggleView != null) {
            toggleView.setOnCheckedChangeListener(this);
            toggleView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        userTouched = true;
                        com.blankj.utilcode.util.a_2.b(TAG, "设置为手动");
                    }
                    // Returning false leaves the touch to the switch's own handling.
                    return false;
                }
            });
        }
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        dataChangedListener = listener;
    }

    protected final void notifyDataChanged() {
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged();
        }
    }

    public void onShow() {}

    public void onHide() {}

    public void onSizeChanged(int w, int h) {}

    @Override
    protected final boolean isDraggable() {
        return false;
    }

    @Override
    protected final boolean isScalable() {
        return false;
    }

    @Override
    protected final boolean isDeleteEnabled() {
        return false;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /**
     * currentConfigView must not be null, since its data is read at once.
     */
    public void setCurConfigView(DragViewItem currentConfigView) {
        curConfigView = currentConfigView;
        setData(currentConfigView.getData());
    }

    public DragViewItem getCurConfigView() {
        return curConfigView;
    }

    public SwitchButton getToggleView() {
        return toggleView;
    }

    @Override
    public void a(boolean isOn) {
        com.blankj.utilcode.util.a_2.b(TAG, isOn);
        onCheckedChanged(isOn);
        userTouched = false;
    }

    /**
     * Subclasses overriding this without calling super skip onToggled.
     */
    public void onCheckedChanged(boolean isOn) {
        onToggled();
    }

    protected abstract void onToggled();

    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
