/*
 * Shows a mouse icon item backed by a MouseBean, always under key 10003. A negative r in the bean
 * locks the size at half the drag_dor_view_width dimension, while a zero or positive r is animated
 * and can be stretched. Dragging writes the view origin back into the bean's center and stretching
 * writes the radius back only while r is positive. onBoundsChanged builds a new bean with r -2, so
 * an item created that way starts locked.
 */
package com.melvivan.drag.views;

import android.content.Context;

import com.blankj.utilcode.util.ScreenUtils;
import com.melvivan.R;
import com.melvivan.drag.bean.HjDragItemTheme;
import com.melvivan.drag.views.base.DragViewItem;
import com.melvivan.touch.entity.MouseBean;

/**
 *  模拟触摸屏资料设置将控制模型
 */

public class DragViewMouse extends DragViewItem {
    private final static String tag = DragViewMouse.class.getSimpleName();

    public DragViewMouse(Context context) {
        super(context);
        // The icon theme is applied in the constructor so the item is drawn correctly before any
        // data arrives.
        getTheme().isShowImg = true;
        getTheme().dragItemImgResource = R.mipmap.icon_shubiao;
        getTheme().isShowKey = false;
        setTheme(getTheme());
    }

    @Override
    public HjDragItemTheme getThemeByCurData() {
    // set theme info
        getTheme().isShowImg = true;
        getTheme().dragItemImgResource = R.mipmap.icon_shubiao;
        getTheme().isShowKey = false;
        if (data instanceof MouseBean) {
            ((MouseBean) data).getType();
        }
        return super.getThemeByCurData();
    }

    @Override
    public void setData(Object data) {
        super.setData(data);
    }

    @Override
    public final void onDataSet(boolean notify) {     // set custom bean to Item
        super.onDataSet(notify);
        // The key is set before the type check, so the item carries 10003 even when data is not a
        // MouseBean.
        setKey(10003);
        if (data instanceof MouseBean) {
       com.blankj.utilcode.util.a_2.b(tag,data);
            // 根据r
            if (((MouseBean) data).getR() < 0) {
                setCanZoom(false);
                // default radius
                animateRadius(getResources().getDimensionPixelOffset(R.dimen.drag_dor_view_width) / 2);
            } else {
                // An r of 0 takes this branch too, so a zero radius is animated and zoom stays on.
                animateRadius(((MouseBean) data).getR());
                setCanZoom(true);
            }
        // 设置中点
        slowMoveTo(((MouseBean) data).getCenterX(), ((MouseBean) data).getCenterY(), false);
        }
        setTheme(getTheme());
    }

    /**
     * 数值的变化只接受用户拉伸
     */
    @Override
    protected final void onScaled() {
        super.onScaled();
        if (data instanceof MouseBean) {
            // Only a positive r is updated, so a negative lock marker or a zero stays as it was
            // after a stretch.
            if (((MouseBean) data).getR() > 0) {
                ((MouseBean) data).setR(getRadius());
            }
        }
    }

    @Override
    protected final void onDragMove() {   // should sync data properties when View move and be dropped.
        super.onDragMove();
        if (data instanceof MouseBean) {
            ((MouseBean) data).setCenterX(getOriginX());
            ((MouseBean) data).setCenterY(getOriginY());
        }
    }

    @Override
    public final void onBoundsChanged(int key, int keyType, int centerX, int centerY) {
        MouseBean bean = new MouseBean();
        bean.setCenterY(centerY - getRadius());
        bean.setCenterX(centerX - getRadius());
        // -2 matches the negative branch of onDataSet, and zoom is switched off at once so the new
        // item cannot be stretched before its data is applied.
        bean.setR(-2);
        setCanZoom(false);
        bean.setType(1);
        bean.setScreenHeight(ScreenUtils.getScreenHeight());
        bean.setScreenWidth(ScreenUtils.getScreenWidth());
        bean.setSpeed(2);
        setKey(key);
        data = bean;
        // The theme comes from getThemeByCurData so the mouse icon is set again for the new bean.
        setTheme(getThemeByCurData());
    }

}
