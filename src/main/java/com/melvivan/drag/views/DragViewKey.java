/*
 * Draggable key-mapping view bound to a KeyBean. Its label, icon and colors come from the key
 * code, the bean type, an optional bound function key (firstKey) and the view's string tag. When
 * the view sits in a DragViewContainer, onDataSet keeps the container's itemViews map in step.
 * Plain keys register under keyCode, combined ones under keyCode + separator + firstKey. Type 8
 * beans with several points split into divide views whose codes are offset by 20000, 21000 or
 * 22000, and type 10 beans split into two double views offset by 23000 and 24000. onKeyChanged
 * later reads the tag given to those child views to strip the offset, and drag or bounds callbacks
 * write position and key data back into the bean.
 */
package com.melvivan.drag.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.a_2;
import com.blankj.utilcode.util.b;
import com.melvivan.R;
import com.melvivan.drag.DragViewContainer;
import com.melvivan.drag.DragViewFactory;
import com.melvivan.drag.bean.HjDragItemTheme;
import com.melvivan.drag.overlay.DragDocHelper;
import com.melvivan.drag.overlay.KeyCodes;
import com.melvivan.drag.views.base.DragViewItem;
import com.melvivan.touch.entity.KeyBean;
import com.melvivan.touch.entity.PointBean;
import com.melvivan.util.TgLogger;

import java.util.List;

public class DragViewKey extends DragViewItem {

    private static final String TAG2 = DragViewKey.class.getSimpleName();

    /**
     * 是否绑定功能按键
     * */
    public boolean isCombined = false;

    /**
     * 当前的所绑定的功能键，为0时未绑定
     */
    private int firstKey = 0;

    private boolean isLocked = false;

    public DragViewKey(Context context) {
        // Key views keep a fixed size: zoom is off and onDataSet sets the size itself.
        super(context);
        setCanZoom(false);
    }

    /**
     * 同时写入当前数据的shiftkey
     */
    public void setFirstKey(int firstKey) {
        // Zero means no bound function key. isCombined is not touched here, so callers must set it
        // themselves for the bound key to show.
        this.firstKey = firstKey;
        if (getData() instanceof KeyBean) {
            ((KeyBean) getData()).setShiftkey(firstKey);
        }
    }

    public int getFirstKey() {
        return firstKey;
    }

    @Override
    protected final void onKeyChanged(int key) {
        super.onKeyChanged(key);

        // The bound key name is shown only when isCombined is true; a nonzero firstKey alone does
        // not turn it on.
        if (!isCombined) {
            getTheme().isShowUniteKey = false;
        }else{
            getTheme().dragUniteKeyText = KeyCodes.keyName(firstKey);
            getTheme().isShowUniteKey = true;
        }

        boolean status = isCombined;
        // Tags set by onDataSet on generated child views record which offset was added to the key
        // code. Subtracting it recovers the source key, e.g. TAG_DOUBLE_TWO with key 24007 gives
        // 7, so label and color below match the source key.
        if (getTag() instanceof String) {
            switch ((String)getTag()) {
                case TAG_DIVIDE_ONE:
                    key -= 20000;
                    // Only type 10 data recolors the first divide view red and the second blue;
                    // other types keep the current fill.
                    if (((KeyBean)data).getType() == 10) {
                        getTheme().dragKeySolid = ContextCompat.getColor(getContext(),
                                R.color.drag_view_bg_red);
                    }
                    break;
                case TAG_DIVIDE_TWO:
                    key -= 21000;
                    if (((KeyBean)data).getType() == 10) {
                        getTheme().dragKeySolid = ContextCompat.getColor(getContext(),
                                R.color.drag_view_bg_blue);
                    }
                    break;
                case TAG_DIVIDE_THREE:
                    key -= 22000;
                    break;
                case TAG_DOUBLE_ONE:
                    key -= 23000;
                    // status is the isCombined value read once above; the combined and single
                    // variants differ only in image.
                    if (status) {
                        getTheme().dragItemImgResource = R.drawable.combined_key_mode_pop_win_down;
                    } else {
                        getTheme().dragItemImgResource = R.drawable.single_key_mode_pop_win_down;
                    }
                    break;
                case TAG_DOUBLE_TWO:
                    key -= 24000;
                    if (status) {
                        getTheme().dragItemImgResource = R.drawable.combined_key_mode_pop_win_up;
                    } else {
                        getTheme().dragItemImgResource = R.drawable.single_key_mode_pop_win_up;
                    }
                    break;

                case TAG_BINDED_STARAFE:
                    if (status) {
                        getTheme().dragItemImgResource = R.drawable.combined_key_mode_strafe;
                    } else {
                        getTheme().dragItemImgResource = R.drawable.single_key_mode_strafe;
                    }
                    break;
                default:
                    // Unknown tags and untagged views start from DEFAULT, which lets the type
                    // switch below tell that no icon was chosen yet.
                    getTheme().dragItemImgResource = HjDragItemTheme.DEFAULT;
                    break;
            }
        } else {
            getTheme().dragItemImgResource = HjDragItemTheme.DEFAULT;
        }

        getTheme().isShowKey = true;
        getTheme().isShowImg = true;
        getTheme().dragKeyText = KeyCodes.keyName(key);

        // Reset on every call so an arrow from a previous key does not remain after the key
        // changes.
        getTheme().keyFgImgRes = HjDragItemTheme.DEFAULT;

        /******* 控制文字显示的色彩 **********/
        switch (key) {
            // Keys 0 to 3 and 51 to 54 replace the text with an arrow image and leave the text
            // color unchanged. Keys 4 to 7 get their own text colors, and every other key gets the
            // common color.
            case 0:
            case 51:
                getTheme().dragKeyText = "";
                getTheme().keyFgImgRes = R.drawable.direction_up;
                break;
            case 1:
            case 52:
                getTheme().dragKeyText = "";
                getTheme().keyFgImgRes = R.drawable.direction_down;
                break;
            case 2:
            case 53:
                getTheme().dragKeyText = "";
                getTheme().keyFgImgRes = R.drawable.direction_left;
                break;
            case 3:
            case 54:
                getTheme().dragKeyText = "";
                getTheme().keyFgImgRes = R.drawable.direction_right;
                break;
            case 4:
                getTheme().dragKeyTextColor = ContextCompat.getColor(getContext(), R.color.dragv_key_a);
                break;
            case 5:
                getTheme().dragKeyTextColor = ContextCompat.getColor(getContext(), R.color.dragv_key_b);
                break;
            case 6:
                getTheme().dragKeyTextColor = ContextCompat.getColor(getContext(), R.color.dragv_key_x);
                break;
            case 7:
                getTheme().dragKeyTextColor = ContextCompat.getColor(getContext(), R.color.dragv_key_y);
                break;
            default:
                getTheme().dragKeyTextColor = ContextCompat.getColor(getContext(), R.color.dragv_key_common);
                break;
        }

        /****  普通(单键/双击/分摇杆/组合键等)绑定处理 ***/
        if (data instanceof KeyBean) {
            // This pass runs after the tag pass. It overwrites the icon for types 11, 7, 3 to 6
            // and 12, while type 2 and the DEFAULT checks for type 10 and unknown types keep an
            // icon already set by a tag.
            int keyType = ((KeyBean) data).getType();
            TgLogger.warnFormat(TAG2, "KeyBean resolved, type:%d; text fill color:%d",
                    keyType, getTheme().dragKeyTextColor);

            // Cleared for every type and set again only in the endX -100 case of types 3 to 6.
            getTheme().isShowNotScaleImg = false;

            switch (keyType) {
                case 11:
                    if (status) {
                        getTheme().dragItemImgResource = R.drawable.combined_key_mode_strafe;
                    } else {
                        getTheme().dragItemImgResource = R.drawable.single_key_mode_strafe;
                    }
                    break;

                case 2:
                    break;

                case 7:
                    if (status) {
                        getTheme().dragItemImgResource = R.drawable.combined_key_mode_freq_click;
                    } else {
                        getTheme().dragItemImgResource = R.drawable.single_key_mode_freq_click;
                    }
                    break;

                case 10:
                    if (getTheme().dragItemImgResource == HjDragItemTheme.DEFAULT) {
                        if (status) {
                            getTheme().dragItemImgResource = R.drawable.combined_key_mode_pop_win_down;
                        } else {
                            getTheme().dragItemImgResource = R.drawable.single_key_mode_pop_win_down;
                        }
                    }
                    break;

                case 3:
                case 4:
                case 5:
                case 6:
                    if (status) {
                        getTheme().dragItemImgResource = R.drawable.combined_key_mode_moba;
                    } else {
                        getTheme().dragItemImgResource = R.drawable.single_key_mode_moba;
                    }

                    // An endX of -100 marks a bean sized from its radius in onDataSet. The mode
                    // icon then moves to the non-scaling image layer, and the scalable layer gets
                    // the plain round background.
                    if (((KeyBean)data).getEndX() == -100) {
                        getTheme().isShowNotScaleImg = true;
                        getTheme().dragItemNotScaleImgResource = getTheme().dragItemImgResource;
                        getTheme().dragItemImgResource = R.drawable.drag_item_key_r_bg;
                    }
                    break;

                case 12:
                    if (status) {
                        getTheme().dragItemImgResource = R.drawable.combined_key_mode_vision;
                    } else {
                        getTheme().dragItemImgResource = R.drawable.single_key_mode_vision;
                    }
                    break;

                default:
                    TgLogger.debugFormat(TAG2, "KeyBean resolved, unkown type:%d detectd; img res:%d.",
                            keyType, getTheme().dragItemImgResource);

                    // Only fills in an icon when neither the tag pass nor another branch chose
                    // one.
                    if (getTheme().dragItemImgResource == HjDragItemTheme.DEFAULT) {
                        if (status) {
                            getTheme().dragItemImgResource = R.drawable.combined_key_mode_normal;
                        } else {
                            getTheme().dragItemImgResource = R.drawable.single_key_mode_normal;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public final void onDataSet(boolean reset) {
        if (data instanceof KeyBean) {
            a_2.a(TAG2, data);

            KeyBean keyBean = ((KeyBean) data);

            String tag;

            // Types 3 to 6 with endX -100 become a square twice the bean radius, e.g. r=45 gives
            // 90 px; all other beans use drag_item_view_height.
            switch (keyBean.getType()) {
                case 3:
                case 4:
                case 5:
                case 6: {
                    if (keyBean.getEndX() == -100) {
                        setViewSize(keyBean.getR() * 2);
                    } else {
                        setViewSize(getResources().getDimensionPixelOffset(R.dimen.drag_item_view_height));
                    }
                }
                    break;

                default: {
                    // Every type except 2, 3 to 6 and 10 gets endX -101. So the -100 marker survives
                    // only on types 3 to 6, type 10 keeps its end point for the second half, and
                    // type 2 keeps its end point for dragging.
                    if (keyBean.getType() != 10 && keyBean.getType() != 2) {
                        keyBean.setEndX(-101);
                    }
                    setViewSize(getResources().getDimensionPixelOffset(R.dimen.drag_item_view_height));
                }
                break;
            }
            // 将数据中的shiftkey赋予firstKey
            if (keyBean.getShiftkey() != 0) {
                isCombined = true;
                setFirstKey(keyBean.getShiftkey());
            }
            /**
             * 平移至数据绑定位置
             */
            slowMoveTo(keyBean.getX(), keyBean.getY(), false);

            // Only a reset takes the key from the bean; otherwise the key set earlier with setKey
            // stays.
            if (reset) {
                setKey(keyBean.getKeycode());
            }

            setTheme(getTheme());

            if(getParent() instanceof DragViewContainer){
                DragViewContainer container = (DragViewContainer)getParent();
                a_2.b(DragViewContainer.TAG, "updateDragViewKey > " + keyBean);

                /*得到按键key*/
                int keyCode = ((KeyBean) keyBean).getKeycode();
                List<PointBean> pointBeans = ((KeyBean) keyBean).getPoints();

                // Type 8 is the split key. This view's entries under keyCode + combSelectTag and
                // keyCode + combStartTag are first removed from view and map, but only when they
                // point at this view; the bean then either expands into divide views or collapses
                // to one key.
                if (keyBean.getType() == 8) {

                    if (container.itemViews
                            .containsKey(keyCode + container.combSelectTag)
                            && this == container.itemViews
                            .get(keyCode + container.combSelectTag)) {
                        container.removeView(
                                container.itemViews.get(keyCode + container.combSelectTag));
                        container.itemViews.remove(keyCode + container.combSelectTag);
                    }

                    if (container.itemViews
                            .containsKey(keyCode + container.combStartTag)
                            && this == container.itemViews
                            .get(keyCode + container.combStartTag)) {
                        container.removeView(
                                container.itemViews.get(keyCode + container.combStartTag));
                        container.itemViews.remove(keyCode + container.combStartTag);
                    }

                    // With two or more points, the view under the plain key code is removed and
                    // one new view is made per point. Each is tagged and offset by index, e.g. key
                    // 30 with two points registers "20030" and "21030". A fourth point hits the
                    // default branch and returns, keeping the three views already added.
                    if (pointBeans != null && pointBeans.size() > 1) {
                        /**
                         * 如果点数据数多于一组
                         */
                        a_2.b(DragViewContainer.TAG, "=========处理有分身的情况==========");

                        if (container.itemViews.containsKey(keyCode + "")) {
                            a_2.b(DragViewContainer.TAG, " remove origin divide view");
                            container.removeView(container.itemViews.get(keyCode + ""));
                            container.itemViews.remove(keyCode + "");
                        }

                        for (int index = 0; index < pointBeans.size(); index ++) {
                            PointBean pointBean = pointBeans.get(index);

                            KeyBean bean = new KeyBean();

                            bean.setX(pointBean.getX());
                            bean.setY(pointBean.getY());
                            // Each divide bean copies type 8 from the source bean and takes its
                            // point's position.
                            bean.setType(keyBean.getType());

                            DragViewKey item = (DragViewKey) container.viewFactory
                                    .createView(DragViewFactory.ViewType.TYPE_KEY);
                            switch (index) {
                                case 0:
                                    item.setTag(TAG_DIVIDE_ONE);
                                    bean.setKeycode(keyCode + 20000);
                                    break;
                                case 1:
                                    item.setTag(TAG_DIVIDE_TWO);
                                    bean.setKeycode(keyCode + 21000);
                                    break;
                                case 2:
                                    item.setTag(TAG_DIVIDE_THREE);
                                    bean.setKeycode(keyCode + 22000);
                                    break;
                                default: return;
                            }

                            container.addView(item,
                                    new FrameLayout.LayoutParams(container.itemWidth, container.itemHeight));
                            item.setOnDragViewItemDragListener(container.itemDragListener);
                            item.setDeleteView(container.deleteView);

                            item.setData(bean);

                            container.itemViews.put(bean.getKeycode() + "", item);
                        }

                        return;
                    } else {
                        // With fewer than two points, any divide views are cleared and the bean
                        // becomes type 1. With null or no points it stops here.
                        container.clearKey(keyCode + 20000);
                        container.clearKey(keyCode + 21000);
                        container.clearKey(keyCode + 22000);

                        keyBean.setType(1);

                        if (pointBeans == null || pointBeans.size() != 1) {
                            return;
                        }

                        // With exactly one point, the bean takes that point's position. A view
                        // mapped under the key code but detached from the container is re-added
                        // untagged and given this bean.
                        keyBean.setX(pointBeans.get(0).getX());
                        keyBean.setY(pointBeans.get(0).getY());

                        if (container.itemViews
                                .get(keyBean.getKeycode() + "") != null) {
                            if (container.indexOfChild(container.itemViews
                                    .get(keyBean.getKeycode() + "")) < 0) {
                                DragViewItem item = container.itemViews
                                        .get(keyBean.getKeycode() + "");
                                item.setTag(null);
                                container.addView(item,
                                        new FrameLayout.LayoutParams(container.itemWidth, container.itemHeight));
                                item.setData(keyBean);
                            }
                        }
                    }
                } else {/*普通与组合键的绑定逻辑*/
                    String key;
                    DragViewItem keyView;

                    // Combined keys are stored under keyCode + combSeparator + firstKey. Another
                    // view at that key is removed, and if this view was mapped under the plain key
                    // code its entry moves to the combined key.
                    if (isCombined) {
                        int firstKey = getFirstKey();

                        key = keyCode + container.combSeparator + firstKey;

                        if (container.itemViews.containsKey(key)
                                && this != container.itemViews.get(key)) {
                            container.removeView(container.itemViews.get(key));
                            container.itemViews.remove(key);
                        }

                        if (container.itemViews.containsKey(keyCode + "")
                                && this == container.itemViews.get(keyCode + "")) {
                            keyView = container.itemViews.get(keyCode + "");
                            container.itemViews.remove(keyCode + "");
                            container.itemViews.put(key, keyView);

                        }
                    } else {
                        // The combined entry is dropped only from the map, not from the container.
                        // This view then takes the plain key code, replacing any other view
                        // registered there.
                        int firstKey = getFirstKey();
                        key = keyCode + container.combSeparator + firstKey;

                        keyView = container.itemViews.get(keyCode + "");

                        if (container.itemViews.containsKey(key)) {
                            container.itemViews.remove(key);
                        }

                        if (keyView == null) {
                            container.itemViews.put(keyCode + "", this);
                        } else if (keyView != this) {//防止重复addView
                            container.removeView(keyView);
                            container.itemViews.remove(keyCode + "");
                            container.itemViews.put(keyCode + "", this);
                        }
                    }
                    // Divide views left from an earlier split of this key are cleared for every
                    // non-type-8 key.
                    container.clearKey(keyCode + 20000);
                    container.clearKey(keyCode + 21000);
                    container.clearKey(keyCode + 22000);

                    switch (((KeyBean) keyBean).getType()) {
                        case 10:
                            // Generated halves carry type 10 and key codes above 20000, so this
                            // check keeps them from splitting again.
                            if (keyBean.getKeycode() > 20000) return;

                            // The single view under the plain or combined key is removed from
                            // container and map before two halves replace it.
                            if (isCombined) {
                                int firstKey = getFirstKey();
                                if (container.itemViews
                                        .containsKey(keyCode + container.combSeparator + firstKey)) {
                                    container.removeView(container.itemViews
                                            .get(keyCode + container.combSeparator + firstKey));
                                    container.itemViews.remove(keyCode + container.combSeparator + firstKey);
                                }
                            } else {
                                if (container.itemViews.containsKey(keyCode + "")) {
                                    container.removeView(container.itemViews.get(keyCode + ""));
                                    container.itemViews.remove(keyCode + "");
                                }
                            }

                            // Index 0 becomes the first half at the bean start with keyCode +
                            // 23000, and index 1 the second half at endX/endY with keyCode +
                            // 24000. E.g. key 30 maps "23030" and "24030", with separator and
                            // firstKey appended when combined.
                            for (int index = 0; index < 2; index ++) {
                                DragViewKey item = new DragViewKey(container.getContext());
                                item.isCombined = isCombined;
                                item.setFirstKey(getFirstKey());
                                item.setOnDragViewItemDragListener(container.itemDragListener);
                                item.setDeleteView(container.deleteView);
                                container.addView(item,
                                        new FrameLayout.LayoutParams(container.itemWidth, container.itemHeight));

                                // keyBean now refers to the new half's bean, while data still
                                // holds the source bean whose start and end points are read below.
                                keyBean = new KeyBean();
                                keyBean.setShiftkey(getFirstKey());

                                if (index == 0) {
                                    item.setTag(TAG_DOUBLE_ONE);
                                    keyBean.setX(((KeyBean) data).getX());
                                    keyBean.setY(((KeyBean) data).getY());
                                    keyBean.setKeycode(keyCode + 23000);
                                    key = keyCode + 23000 + "";

                                    if (isCombined) {
                                        key = key + container.combSeparator + getFirstKey();
                                    }
                                    container.itemViews.put(key, item);
                                } else {
                                    item.setTag(TAG_DOUBLE_TWO);
                                    keyBean.setX(((KeyBean) data).getEndX());
                                    keyBean.setY(((KeyBean) data).getEndY());
                                    keyBean.setKeycode(keyCode + 24000);
                                    key = keyCode + 24000 + "";

                                    if (isCombined) {
                                        key = key + container.combSeparator + getFirstKey();
                                    }
                                    container.itemViews.put(key, item);
                                }

                                keyBean.setType(10);
                                item.setData(keyBean);
                                a_2.b(DragViewContainer.TAG, "keybean start", keyBean);
                            }
                            break;
                        default:
                            // A double half whose type is no longer 10 removes its partner through
                            // removeItem. E.g. TAG_DOUBLE_ONE with code 23030 looks up "24030",
                            // plus separator and firstKey when combined.
                            if (((KeyBean) keyBean).getKeycode() > 20000) {
                                tag = (String) getTag();
                                if (tag != null) {
                                    if (TAG_DOUBLE_ONE.equals(tag)) {
                                        key = keyCode - 23000 + 24000 + "";
                                        if (isCombined) {
                                            key = key + container.combSeparator + getFirstKey();
                                        }
                                        if (container.itemViews.get(key) != null) {
                                            container.removeItem(container.itemViews.get(key));
                                        }
                                    } else if (TAG_DOUBLE_TWO.equals(tag)) {
                                        key = keyCode - 24000 + 23000 + "";
                                        if (isCombined) {
                                            key = key + container.combSeparator + getFirstKey();
                                        }
                                        if (container.itemViews.get(key) != null) {
                                            container.removeItem(container.itemViews.get(key));
                                        }
                                    }
                                }
                            }
                            break;
                    }

                    // Only one key may hold type 11. Every other DragViewKey in the map whose data
                    // is type 11 is reset to type 1 and reapplied with onDataSet(true); each such
                    // view must hold a KeyBean.
                    if (((KeyBean)keyBean).getType() == 11) {//分轴
                        // 将已绑定分轴的按键分轴值还原单键
                        for (DragViewItem item : container.itemViews.values()) {
                            if (item instanceof DragViewKey) {
                                KeyBean data2= (KeyBean) item.getData();

                                if (data2.getType() == 11
                                        && keyBean.getKeycode() != data2.getKeycode()) {
                                    data2.setType(1);

                                    item.onDataSet(true);
                                }
                            }
                        }
                    }
                }
            } else {
                a_2.b(TAG2, "parent is not DragViewContainer");
            }
        }
    }

    /**
     * Resizes to a square and skips setLayoutParams when the width already matches, so an
     * unchanged size causes no new layout request. Only the width is compared.
     */
    private void setViewSize(int length) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();

        if (params.width != length) {
            params.height = length;
            params.width = length;
            setLayoutParams(params);
        }
    }

    @Override
    protected final void onDragMove() {
        super.onDragMove();
        if (data instanceof KeyBean) {
            // The offset is taken before x and y are overwritten. For type 2, the end point then
            // moves by the same amount, e.g. start (100,100), end (150,80), dragged to (200,120)
            // gives end (250,100).
            int dx = ((KeyBean) data).getEndX() - ((KeyBean) data).getX();
            int dy = ((KeyBean) data).getEndY() - ((KeyBean) data).getY();
            ((KeyBean) data).setX(getOriginX());  //修正X
            ((KeyBean) data).setY(getOriginY());  //修正Y
            if (((KeyBean) data).getType() == 2) {
                ((KeyBean) data).setEndX(dx + getOriginX());  //修正endX
                ((KeyBean) data).setEndY(getOriginY() + dy);  //修正endY
            }
        }
    }

    @Override
    public HjDragItemTheme getThemeByCurData() {
        if (data instanceof KeyBean) {
            // A mobaController that DragDocHelper.isUniteKey accepts becomes firstKey and the
            // bean's shiftkey; isCombined is not changed here.
            if (DragDocHelper.isUniteKey(((KeyBean)data).getMobaController())) {
                setFirstKey(((KeyBean)data).getMobaController());
            }

            // Rebuilds the whole key theme from the bean's key code before the base class returns
            // it.
            onKeyChanged(((KeyBean) data).getKeycode());
        }

        return super.getThemeByCurData();
    }

    @Override
    public final void onBoundsChanged(int keyCode, int devType, int x, int y) {
        // Replaces data with a fresh type 1 bean at the given point minus the radius, keeping the
        // current firstKey as shiftkey.
        KeyBean keyBean = new KeyBean();
        keyBean.setX(x - getRadius());
        keyBean.setY(y - getRadius());
        keyBean.setKeycode(keyCode);
        keyBean.setType(1);
        keyBean.setShiftkey(getFirstKey());
        keyBean.setDevType(devType);
        setDevType(devType);

        // The radius is b.b() times 0.157, truncated by the int cast.
        keyBean.setR((int) (b.b() * 0.157));

        setKey(keyCode);
        data = keyBean;
        // Data is set before the theme is rebuilt so getThemeByCurData reads the new bean.
        setTheme(getThemeByCurData());
    }

    @Override
    public final void onBoundsChangedDetailed(int keyCode, int devType, int x, int y, String... keyType) {
        // After the base call, the first extra string is parsed as the function key to bind, and
        // combined mode is turned on. Non-numeric input throws NumberFormatException, and
        // onBoundsChanged then stores that firstKey as shiftkey.
        super.onBoundsChangedDetailed(keyCode, devType, x, y, keyType);
        if (keyType.length > 0) {
            setFirstKey(Integer.parseInt(keyType[0]));
            isCombined = true;
        }

        onBoundsChanged(keyCode, devType, x, y);
    }

    /**
     * Tags given to generated child views. onKeyChanged matches them to undo the key offset, and
     * onDataSet checks the double tags to find a partner half.
     */
    private static final String TAG_DIVIDE_ONE = "TAG_DIVIDE_ONE", TAG_DIVIDE_TWO = "TAG_DIVIDE_TWO",
            TAG_DIVIDE_THREE = "TAG_DIVIDE_THREE", TAG_DOUBLE_ONE = "TAG_DOUBLE_ONE",
            TAG_DOUBLE_TWO = "TAG_DOUBLE_TWO", TAG_BINDED_STARAFE = "TAG_BINDED_STARAFE";
}
