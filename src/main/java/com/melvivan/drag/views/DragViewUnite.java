/*
 * Shows a two-key combination item backed by a CombKeyBean. The first key lives in a field here,
 * while the last key is the base item's key, so onKeyChanged can show both names, the first as
 * background text. onDataSet copies both keys and the position out of the bean and tints the key
 * text by the bean's type, and onDragMove writes the position back. When the view is attached to a
 * window while holding data, onDataSet is run again with notify set.
 */
package com.melvivan.drag.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.melvivan.R;
import com.melvivan.drag.overlay.KeyCodes;
import com.melvivan.drag.views.base.DragViewItem;
import com.melvivan.touch.entity.CombKeyBean;
import com.melvivan.touch.entity.KeyBean;

/**
 *  组合键将控制模型
 */
public class DragViewUnite extends DragViewItem {
    public static final int[] defaultKeys  = {15, 27};

    /**
     * Starts as the first default entry, 15, until data or setFirstKey replaces it.
     */
    private int firstKey = defaultKeys[0];
    private boolean attached = false;

    public DragViewUnite(Context context) {
        super(context);
        setCanZoom(false);
    }

    /**
     * Converts a KeyBean: start and end coordinates are copied, the controller value becomes the
     * first key and the keycode the last, and type 0 gives the blue tint. It only assigns data;
     * the view is not updated until onDataSet runs.
     */
    public void setKeyBean(KeyBean comb) {
        CombKeyBean combKey = new CombKeyBean();
        combKey.setX(comb.getX());
        combKey.setY(comb.getY());
        combKey.setEndX(comb.getEndX());
        combKey.setEndY(comb.getEndY());
        combKey.setFirstkey(comb.getMobaController());
        combKey.setLastkey( comb.getKeycode());
        combKey.setType(0);
        data = combKey;
    }

    @Override
    protected final void onKeyChanged(int key) {
        super.onKeyChanged(key);
        bgText.setVisibility(VISIBLE);
        // The background label reads firstKey at the moment the key changes, so it must already
        // hold the right value.
        bgText.setText(KeyCodes.keyName(firstKey));
        textViewKey.setText(KeyCodes.keyName(key));
    }

    public void setFirstKey(int key) {
        firstKey = key;
    }

    public int getFirstKey() {
        return firstKey;
    }

    public void setLastKey(int key) {
        super.setKey(key);
    }

    public int getLastKey() {
        return super.getKey();
    }

    public String getUniteFlag() {
        // For example, first key 15 and last key 27 give "15_comb_27".
        return getFirstKey() + "_comb_" + getLastKey();
    }

    @Override
    public final void onDataSet(boolean notify) {     // set custom bean to Item
        super.onDataSet(notify);
        if (getData() instanceof CombKeyBean) {
            // The first key is set before the last because setting the last key can redraw both
            // labels from firstKey.
            setFirstKey(((CombKeyBean) getData()).getFirstkey());
            setLastKey(((CombKeyBean) getData()).getLastkey());
            slowMoveTo(((CombKeyBean) getData()).getX(), ((CombKeyBean) getData()).getY(), false);
            // Calculate theme
            textViewKey.a = colorForType(((CombKeyBean) data).getType());
            textViewKey.postInvalidate();
        }
    }

    /**
     * get color for type
     *
     * @param type type
     * @return int color
     */
    private int colorForType(int type) {
        // A type missing from the switch, such as 3 or 2009, keeps this white resource color; 0, 1
        // and 2008 share the same blue.
        int color = ContextCompat.getColor(getContext(), R.color.white);
        switch (type) {
            case 0:
                color = Color.parseColor("#4aa6f4");
                break;
            case 1:
                color = Color.parseColor("#4aa6f4");
                break;
            case 2:
                color = Color.parseColor("#fe7214");
                break;
            case 2002:
                color = Color.parseColor("#f4f24a");
                break;
            case 2003:
            case 2004:
            case 2005:
            case 2006:
                color = Color.parseColor("#0aed7a");
                break;
            case 2007:
                color = Color.parseColor("#f4f24a");
                break;
            case 2008:
                color = Color.parseColor("#4aa6f4");
                break;
            case 2011:
                color = Color.parseColor("#eb2638");
                break;
        }
        return color;
    }

    public int getCurModelColor() {
        if (getData() instanceof CombKeyBean) {
            return  colorForType(((CombKeyBean) getData()).getType());
        }
        // Without a CombKeyBean, red is returned rather than the white fallback of colorForType.
        return Color.parseColor("#eb2638");
    }

    @Override
    protected final void onDragMove() {   // should sync data properties when View move and be dropped.
        super.onDragMove();
        if ( getData() instanceof CombKeyBean) {
            ((CombKeyBean) getData()).setX(getOriginX());
            ((CombKeyBean) getData()).setY(getOriginY());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Replaying onDataSet once attached shows a bean that was assigned earlier, for example by
        // setKeyBean.
        if (data != null) {
            // retry set
            onDataSet(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

}
