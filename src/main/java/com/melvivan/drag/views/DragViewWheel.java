/*
 * Shows one direction of a MouseWheelBean as a labelled key item. upDirection chooses which
 * coordinate pair the view reads and writes, the key (10007 for up, 10008 for down) and the label
 * text. setDataWithDirection stores the direction before handing over the bean, and onDataSet and
 * getThemeByCurData both read that flag. Dragging updates only the chosen pair, and
 * onBoundsChanged derives the direction from the key of a new drop.
 */
package com.melvivan.drag.views;

import android.content.Context;

import com.melvivan.R;
import com.melvivan.drag.bean.HjDragItemTheme;
import com.melvivan.drag.views.base.DragViewItem;
import com.melvivan.touch.entity.MouseWheelBean;

public class DragViewWheel extends DragViewItem {

    public boolean upDirection = false;

    public DragViewWheel(Context context) {
        super(context);
    }

    public final void setDataWithDirection(Object bean, boolean upDirection) {
        setCanZoom(false);
        // The direction is stored before the bean goes to the base class, so any code that reads
        // it afterwards sees the new value.
        this.upDirection = upDirection;
        super.setData(bean);
    }

    @Override
    public final void onDataSet(boolean notify) {
        super.onDataSet(notify);
        if (data instanceof MouseWheelBean) {
            getTheme().isShowKey = true;
            if (upDirection) {
                getTheme().dragKeyText = "wheel-up";
                slowMoveTo(((MouseWheelBean) data).getUpx(), ((MouseWheelBean) data).getUpy(), false);
                // The key always follows the direction, so the label and the key agree.
                setKey(10007);
            } else {
                getTheme().dragKeyText = "wheel-down";
                slowMoveTo(((MouseWheelBean) data).getDownx(), ((MouseWheelBean) data).getDowny(), false);
                setKey(10008);
            }
            setTheme(getTheme());
        }
    }

    @Override
    public HjDragItemTheme getThemeByCurData() {
        if (data instanceof MouseWheelBean) {
            // Wheel items reuse the single-key image and show the direction as key text.
            getTheme().dragItemImgResource = R.drawable.single_key_mode_normal;
            getTheme().isShowKey = true;
            if (upDirection) {
                getTheme().dragKeyText = "wheel-up";
            } else {
                getTheme().dragKeyText = "wheel-down";
            }
        }
        return super.getThemeByCurData();
    }

    @Override
    protected final void onDragMove() {
        super.onDragMove();
        if (data instanceof MouseWheelBean) {
            // Only the pair for this item's direction changes; the other direction's coordinates
            // in the same bean stay as they were.
            if (upDirection) {
                ((MouseWheelBean) data).setUpx(getOriginX());
                ((MouseWheelBean) data).setUpy(getOriginY());
            } else {
                ((MouseWheelBean) data).setDownx(getOriginX());
                ((MouseWheelBean) data).setDowny(getOriginY());
            }

        }
    }

    @Override
    public final void onBoundsChanged(int key, int keyType, int centerX, int centerY) {
        setKey(key);
        MouseWheelBean wheelBean = new MouseWheelBean();
        // A key other than 10007 or 10008 leaves upDirection unchanged and the new bean with no
        // coordinates set.
        if(key == 10007) {
            upDirection = true;
            wheelBean.setUpx(centerX - getRadius());
            wheelBean.setUpy(centerY - getRadius());
        } else if( key == 10008 ) {
            upDirection = false;
            wheelBean.setDownx(centerX - getRadius());
            wheelBean.setDowny(centerY - getRadius());
        }
        data = wheelBean;
        setTheme(getThemeByCurData());
    }
}
