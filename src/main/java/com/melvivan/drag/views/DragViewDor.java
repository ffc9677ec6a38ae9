/*
 * Draggable direction-pad item driven by a DirectionBean. The bean type picks one of two key
 * codes, and the key picks the icon. onDataSet moves and resizes the view to the bean's center and
 * radius, while drag and zoom callbacks write results back into the bean. onBoundsChangedDetailed
 * can swap in a fresh bean of a given type before onBoundsChanged places the view at a point, sets
 * a default radius and fills the four direction key codes.
 */
package com.melvivan.drag.views;

import android.content.Context;

import com.melvivan.R;
import com.melvivan.drag.bean.HjDragItemTheme;
import com.melvivan.drag.views.base.DragViewItem;
import com.melvivan.touch.entity.DirectionBean;
import com.melvivan.util.TgLogger;

public class DragViewDor extends DragViewItem {

    public DragViewDor(Context context) {
        super(context);
        getTheme().isShowImg = true;
    }

    @Override
    protected final boolean isScalable() {
        return super.isScalable();
    }

    @Override
    public final void onDataSet(boolean reset) {
        super.onDataSet(reset);
        if (data instanceof DirectionBean) {
            if (reset) {
                // Type 1 maps to key 10005 and every other type to 10006; onKeyChanged then
                // chooses the icon from that key.
                if(((DirectionBean)data).getType() == 1) {
                    setKey(10005);
                }else{
                    setKey(10006);
                }
            }
            getTheme().isShowImg = true;
            setTheme(getTheme());
            slowMoveTo(((DirectionBean) data).getCenterX(), ((DirectionBean) data).getCenterY(), false);

            // A radius of zero or less leaves the current radius as it is, so a bean without a
            // radius does not shrink the view.
            if (((DirectionBean) data).getR() > 0) {
                animateRadius(((DirectionBean) data).getR());
            }
        }
    }

    @Override
    public HjDragItemTheme getThemeByCurData() {
        // Derives the key from the bean type with the same rule as onDataSet before the base class
        // builds the theme.
        if (data instanceof DirectionBean) {
            getTheme().isShowKey = false;
            getTheme().isShowImg = true;
            if (((DirectionBean) data).getType() == 1) {
                setKey(10005);
            } else {
                setKey(10006);
            }
        }
        return super.getThemeByCurData();
    }

    @Override
    protected final void onKeyChanged(int key) {
        TgLogger.warnFormat(DragViewDor.class.getSimpleName(), "onKeySet > key:%d.", key);
        // Any key other than 10005 gets the second icon, including a key code passed in through
        // onBoundsChanged.
        if (key == 10005) {
            getTheme().dragItemImgResource = R.mipmap.icon_shangxiazuoyou_gao;
        } else {
            getTheme().dragItemImgResource = R.mipmap.icon_shangzuoyou_gao;
        }
        super.onKeyChanged(key);
    }

    @Override
    protected final void onMeasured() {
        super.onMeasured();

        // Both sides use drag_dor_view_width, so the item is always square at that size, whatever
        // the base measurement chose.
        int height = getResources().getDimensionPixelOffset(R.dimen.drag_dor_view_width);
        setViewSize(height, height);
    }

    @Override
    protected final void onDragMove() {
        super.onDragMove();

        // Copies the view origin into the bean after each drag step so the stored center follows
        // the view.
        if (data instanceof DirectionBean) {
            ((DirectionBean)data).setCenterX(getOriginX());
            ((DirectionBean)data).setCenterY(getOriginY());
        }
    }

    @Override
    protected final void onScaled() {
        super.onScaled();
        // After a zoom the bean keeps the view's current radius.
        if (data instanceof DirectionBean) {
            ((DirectionBean)data).setR(getRadius());
        }
    }

    @Override
    public final void onBoundsChanged(int keyCode, int devType, int x, int y) {
        setKey(keyCode);
        if (data instanceof DirectionBean) {
            DirectionBean dirBean = (DirectionBean) data;

            // The default radius is half of drag_dor_view_width, so the diameter matches the
            // square size set in onMeasured.
            dirBean.setR(getResources().getDimensionPixelOffset(R.dimen.drag_dor_view_width) / 2);
            animateRadius(dirBean.getR());

            // Turns the given point into the stored origin by subtracting the radius, e.g. x=300,
            // y=200 with radius 60 stores 240, 140.
            dirBean.setCenterX(x - getRadius());
            dirBean.setCenterY(y - getRadius());

            // Type 1 gets direction codes 0, 1, 2, 3 for up, down, left, right; any other type
            // gets 94, 108, 107, 109.
            if (dirBean.getType() == 1) {
                getTheme().dragItemImgResource = R.mipmap.icon_shangxiazuoyou_gao;

                dirBean.setUp(0);
                dirBean.setDown(1);
                dirBean.setLeft(2);
                dirBean.setRight(3);
            }else{
                getTheme().dragItemImgResource = R.mipmap.icon_shangzuoyou_gao;

                dirBean.setUp(94);
                dirBean.setDown(108);
                dirBean.setLeft(107);
                dirBean.setRight(109);
            }

            setTheme(getTheme());
        }
    }

    @Override
    public final void onBoundsChangedDetailed(int keyCode, int devType, int x, int y, String... keyType) {
        // Only the first extra string is read, parsed as the bean type; a non-numeric value throws
        // NumberFormatException. With no extra string the existing data is kept.
        if (keyType.length > 0) {
            int type = Integer.parseInt(keyType[0]);
            DirectionBean directionBean = new DirectionBean();
            directionBean.setType(type);
            data = directionBean;
        }

        onBoundsChanged(keyCode, devType, x, y);
    }
}
