/*
 * Shows a fixed-size item with a static icon, backed by a TouchBean and always under key 10004.
 * Every onDataSet call with a TouchBean announces the bean's speed value, which is logged as a
 * count of touch areas, through the shared EventDispatcher as message 6 with a string extra "num".
 * Dragging copies the view origin into the bean's center, and onBoundsChanged builds a new bean of
 * type 7 with speed 2.
 */
package com.melvivan.drag.views;

import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.ScreenUtils;
import com.melvivan.R;
import com.melvivan.drag.event.EventDispatcher;
import com.melvivan.drag.views.base.DragViewItem;
import com.melvivan.touch.entity.TouchBean;
import com.melvivan.util.TgLogger;

/**
 *  解绑区域将控制模型
 */

public class DragViewTouch extends DragViewItem {
    private final String tag = DragViewTouch.class.getSimpleName();

    public DragViewTouch(Context context) {
        super(context);
        setCanZoom(false);
        getTheme().isShowImg = true;
        getTheme().dragItemImgResource = R.mipmap.icon_chumoban;
        setTheme(getTheme());
    }

    @Override
    public void setData(Object data) {
        super.setData(data);
    }

    @Override
    public final void onDataSet(boolean notify) {     // set custom bean to Item
        super.onDataSet(notify);
        // The key is set before the type check, so it is applied even when data is not a
        // TouchBean.
        setKey(10004);
        if (data instanceof TouchBean) {
            TgLogger.infoFormat(tag, "notifyDataSetChanged() set %d touch areas.", ((TouchBean) data).getSpeed());
            EventDispatcher.Message2 msg = new EventDispatcher.Message2();
            msg.what = 6;
            Bundle bundle = new Bundle();
            // The value travels as a decimal string, so a speed of 2 is sent as "2".
            bundle.putString("num", "" + ((TouchBean) data).getSpeed());
            msg.bundle = bundle;
            EventDispatcher.getInstance().dispatch(msg);
        }
        setTheme(getTheme());
    }

    @Override
    protected final void onDragMove() {   // should sync data properties when View move and be dropped.
        super.onDragMove();
        if (data instanceof TouchBean) {
            ((TouchBean) data).setCenterX(getOriginX());
            ((TouchBean) data).setCenterY(getOriginY());
        }
    }

    @Override
    public final void onBoundsChanged(int key, int keyType, int centerX, int centerY) {
        TouchBean bean = new TouchBean();
        // The center is offset by the current radius, the same way the other items store a drop
        // point.
        bean.setCenterY(centerY - getRadius());
        bean.setCenterX(centerX - getRadius());
        bean.setScreenHeight(ScreenUtils.getScreenHeight());
        bean.setScreenWidth(ScreenUtils.getScreenWidth());
        bean.setSpeed(2);
        bean.setType(7);
        setKey(key);
        data = bean;
    }

}
