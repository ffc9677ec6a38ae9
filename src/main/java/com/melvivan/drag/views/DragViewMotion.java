/*
 * Draws a circular, usually resizable item backed by a MotionBean and keeps the bean and the view
 * in step. onDataSet reads the bean's type and radius to choose whether the item may zoom and
 * which radius to animate to, moves the view to the bean's center, maps the motion id to key 10001
 * or 10002 and reapplies the theme. onKeyChanged then picks the image from that key and the bean's
 * type. Dragging and stretching write the view's origin and radius back into the same bean, and
 * onBoundsChanged replaces the bean with a new one built from a drop point.
 */
package com.melvivan.drag.views;

import android.content.Context;

import com.blankj.utilcode.util.ScreenUtils;
import com.melvivan.R;
import com.melvivan.drag.bean.HjDragItemTheme;
import com.melvivan.drag.views.base.DragViewItem;
import com.melvivan.touch.entity.MotionBean;
import com.melvivan.util.TgLogger;

/**
 *  体感、移动将控制模型
 */
public class DragViewMotion extends DragViewItem {
    private final static String tag = DragViewMotion.class.getSimpleName();
    /**
     * Half the configured view width; it is the fallback radius whenever the bean has no usable
     * one, and it also fixes the view size in onMeasured.
     */
    private int defaultRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.drag_motion_view_width) / 2;

    public DragViewMotion(Context context) {
        super(context);
        setCanZoom(true);
    }

    @Override
    public final void onDataSet(boolean notify) {     // set custom bean to Item
        super.onDataSet(notify);
        if (data instanceof MotionBean) {
            // 根据体感模式计算半径相关
            switch (((MotionBean) data).getType()) {
                // For type 2, an r of -1 or -2 marks a fixed size: zoom is turned off and the
                // default radius is shown, while the bean keeps its marker value.
                case 2:
                    if (((MotionBean) data).getR() != -2&& ((MotionBean) data).getR() != -1) {
                        setCanZoom(true);
                        // Any other non-positive r, such as 0 or -5, is replaced in the bean by
                        // defaultRadius, so the bean ends up holding the radius actually shown.
                        if (((MotionBean) data).getR() <= 0) {
                            ((MotionBean) data).setR(defaultRadius);
                        }
                        animateRadius(((MotionBean) data).getR());
                    } else {
                        setCanZoom(false);
                        animateRadius(defaultRadius);
                    }
                    break;
                // Every other type is always zoomable, and here even -1 or -2 is overwritten with
                // the default radius.
                default:
                    setCanZoom(true);
                    if (((MotionBean) data).getR() <= 0) {
                        ((MotionBean) data).setR(defaultRadius);
                    }
                    animateRadius(((MotionBean) data).getR());
                    break;
            }
            // 设置中点
            slowMoveTo(((MotionBean) data).getCenterX(), ((MotionBean) data).getCenterY(), false);
            // 根据id 设置按键效果
            if (notify) {
                // The key is only chosen when notify is set; getThemeByCurData repeats the same
                // mapping for the other path.
                if (((MotionBean) data).getMotionId() == 1) {
                    setKey(10001);
                } else {
                    setKey(10002);
                }
            }
            // 刷新主题样式
            setTheme(getTheme());
        }
    }

    @Override
    public HjDragItemTheme getThemeByCurData() {
        if (data instanceof MotionBean) {
            // Setting the key before the base class builds the theme keeps the image matched to
            // the motion id even after an onDataSet call without notify.
            if (((MotionBean) data).getMotionId() == 1) {
                setKey(10001);
            } else {
                setKey(10002);
            }
        }
        return super.getThemeByCurData();
    }

    @Override
    protected final void onMeasured() {
        super.onMeasured();
        // The view is always sized to the default diameter, whatever radius the bean holds.
        setViewSize(defaultRadius * 2, defaultRadius * 2);
    }

    @Override
    protected final void onDragMove() {   // should sync data properties when View move and be dropped.
        super.onDragMove();
        if (data instanceof MotionBean) {
            ((MotionBean) data).setCenterX(getOriginX());
            ((MotionBean) data).setCenterY(getOriginY());
        }
    }

    @Override
    protected final void onKeyChanged(int key) {
        getTheme().isShowImg = true;
        getTheme().isShowKey = false;
        getTheme().isShowNotScaleImg = false;
        TgLogger.warnFormat(tag, "onKeySet > key(%d), type:%d.", key, ((MotionBean)data).getType());
        // A key other than 10002 or 10001 leaves the previous image resource unchanged.
        if (key == 10002) {
            switch (((MotionBean) data).getType()) {
                case 1:
                    getTheme().dragItemImgResource = R.drawable.rs_mode_normal;
                    break;
                case 2:
                    getTheme().dragItemImgResource = R.drawable.rs_mode_fps;
                    break;
                default:
                    getTheme().dragItemImgResource = R.drawable.rs_mode_normal;
                    break;
            }
        } else if (key == 10001) {
            switch (((MotionBean) data).getType()) {
                case 1:
                    getTheme().dragItemImgResource = R.drawable.ls_mode_normal;
                    break;
                case 2:
                    getTheme().dragItemImgResource = R.drawable.ls_mode_fps;
                    break;
                default:
                    getTheme().dragItemImgResource = R.drawable.ls_mode_normal;
                    break;
            }
        }
    }

    /**
     * 数值的变化只接受用户拉伸
     */
    @Override
    protected final void onScaled() {
        super.onScaled();
        // The radius is written back after a user stretch unless the bean is type 2 with the -1 or
        // -2 marker, so those markers survive scaling.
        if (data instanceof MotionBean && (((MotionBean) data).getType() != 2
                || (((MotionBean) data).getR() != -2 && ((MotionBean) data).getR() != -1)) ){
            ((MotionBean) data).setR(getRadius());
        }
    }

    @Override
    public final void onBoundsChanged(int key, int keyType, int centerX, int centerY) {
        // The stored center is the drop point shifted by the current radius: a drop at (300, 200)
        // with radius 50 stores (250, 150). Type 1 makes the item zoomable on the next onDataSet,
        // and only key 10001 gives motion id 1.
        MotionBean bean = new MotionBean();
            bean.setR(defaultRadius);
            bean.setCenterX(centerX - getRadius());
            bean.setCenterY(centerY - getRadius());
            if(key == 10001) {
                bean.setMotionId(1);
            }else{
                bean.setMotionId(2);
            }
            bean.setNodeviation(2);
            bean.setType(1);
            bean.setScreenHeight(ScreenUtils.getScreenHeight());
            bean.setScreenWidth(ScreenUtils.getScreenWidth());
        data = bean;
        setKey(key);
        setTheme(getTheme());
    }

}
