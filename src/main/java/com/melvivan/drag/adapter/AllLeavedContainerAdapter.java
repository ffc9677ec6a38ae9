/*
 * Places draggable key and motion views into a FrameLayout for controller key codes. It keeps a
 * map from each key, stored as a decimal string, to its view, so each key appears at most once.
 * addViewByKey checks and remaps a key, works out a container size, asks KeyMapUtils for a
 * position and passes it to addView. addView builds the view through DragViewFactory, sizes it,
 * attaches the touch listener and records it in the map. setOnDragViewTouchListener has to be
 * called before views are added, because the listener is only handed to a view when it is created.
 */
package com.melvivan.drag.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.melvivan.R;
import com.melvivan.drag.DragViewFactory;
import com.melvivan.drag.utils.KeyMapUtils;
import com.melvivan.drag.views.DragViewMotion;
import com.melvivan.drag.views.base.DragView;
import com.melvivan.drag.views.base.DragViewItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllLeavedContainerAdapter {
    private static final String TAG = AllLeavedContainerAdapter.class.getSimpleName();
    private Context mCtx;
    private FrameLayout mContainer;
    private DragViewFactory mDragViewFactory;
    private DragView.DragViewTouchEventListener listener;
    private Map<String,View> viewMap;
    /**
     * Default size for key views; the motion fields below size views that are DragViewMotion
     * instances.
     */
    private int mWidth=0;
    private int mHeight=0;
    private int mMotionWidth;
    private int mMotionHeight;

    public AllLeavedContainerAdapter(Context context, FrameLayout container){
        mCtx = context;
        mContainer = container;
        mDragViewFactory = DragViewFactory.create();
        mWidth = context.getResources().getDimensionPixelOffset(R.dimen.drag_item_view_width);
        mHeight = context.getResources().getDimensionPixelOffset(R.dimen.drag_item_view_height);
        mMotionWidth=context.getResources().getDimensionPixelOffset(R.dimen.drag_dor_view_width);
        mMotionHeight=context.getResources().getDimensionPixelOffset(R.dimen.drag_dor_view_height);
        viewMap = new HashMap<>();
    }

    //单独传一个View
    public void addViewByKey(int key) {
        // This duplicate check runs on the key as given; a remapped key is checked again below.
        if(contain(key)){
            LogUtils.d(TAG,KeyMapUtils.getDescByKey(key)+"："+"已存在");
            return;
        }
        // By operator precedence this accepts 0 through 23 plus 10001 and 10002; any other key is
        // ignored without logging.
        if (key< 24 && key >-1 ||key==10001||key==10002) {//范围
            // 方向键合并为左摇杆 10001
            if(key==17||key==16||key==18||key==19){
                // Keys 16 to 19 share one view, so once 10001 exists a second key of that group
                // returns here without logging.
                key=10001;
                if (contain(key)) {
                    return ;
                }
            }
            // 这组按键合并为 10002
            if(key==21||key==20||key==22||key==23){
                key=10002;
                if (contain(key)) {
                    return ;
                }
            }

            int[] po;
            int mContainerWidth, mContainerHeight;
            mContainerWidth = mContainer.getMeasuredWidth();
            mContainerHeight = mContainer.getMeasuredHeight();
            int leftMargin=mCtx.getResources().getDimensionPixelOffset(R.dimen.drag_view_leaved_container_margin);
            // A container that has not been measured reports zero, so its size is estimated from
            // the screen. A 1920x1080 landscape screen gives a 1152 by 768 config area and a
            // container of 921 minus the margin by 614. A 1080x1920 portrait phone gives 1080 by
            // 720, then 864 minus the margin by 576.
            if (mContainerWidth == 0 || mContainerHeight == 0) {
                int mScreenWidth = ScreenUtils.getScreenWidth();
                int mScreenHeight = ScreenUtils.getScreenHeight();
                int mConfigContainerWidth=(int) (mScreenWidth*0.6);
                if(mScreenWidth<mScreenHeight){
                    if(PhoneUtils.isPhone()){
                        mConfigContainerWidth=mScreenWidth;
                    }else{
                        mConfigContainerWidth=(int) (mScreenWidth*0.8);
                    }
                }
                int mConfigContainerHeight = mConfigContainerWidth * 2 / 3;
                mContainerWidth = mConfigContainerWidth * 4 / 5 -leftMargin;
                mContainerHeight = mConfigContainerHeight * 4 / 5;
            }
            po = KeyMapUtils.getLeavedContainerPosition(key, mContainerWidth, mContainerHeight);
            addView(po,key);
        }
    }
    /**
     * Each string is parsed as an int; a non-numeric entry is logged and skipped, and the rest of
     * the list is still processed.
     */
    public void addViewByKey(List<String> keys) {
        for (String key : keys) {
            try{
                int intKey=Integer.parseInt(key);
                addViewByKey(intKey);
            }catch(Exception e){
                LogUtils.d(TAG,e.toString());
            }

        }
    }

    /**
     * Does nothing when the container is null. Otherwise the key alone decides the view type, and
     * the instanceof check then picks the motion or the key size.
     */
    private void addView(int[] positoin,int key) {
        if (mContainer != null) {
            DragViewItem item=null;
            if(key==10001||key==10002){
                item = (DragViewItem) mDragViewFactory.product(DragViewFactory.DragViewType.DRAG_VIEW_MOTION);
            }else{
                item = (DragViewItem) mDragViewFactory.product(DragViewFactory.DragViewType.DRAG_VIEW_KEY);
            }
            item.setKey(key);
            if(listener!=null){
                item.setDragViewTouchEventListener(listener);
            }else{
                LogUtils.e(TAG,key,"listener==null");
            }
            if(item instanceof DragViewMotion){
                mContainer.addView(item, new FrameLayout.LayoutParams(mMotionWidth,mMotionHeight));
            }else{
                mContainer.addView(item, new FrameLayout.LayoutParams(mWidth,mHeight));
            }
            // positoin must hold at least two entries: x at index 0 and y at index 1.
            item.slowMoveTo(positoin[0], positoin[1]);
            // Stored under the remapped key, so callers must look up 10001 or 10002 rather than
            // the key they passed in.
            viewMap.put(key+"",item);
        }
    }

    /**
     * Unparsable entries are skipped without logging.
     */
    public void removeViews(List<String> keys) {
        for (String key : keys) {
            try{
                int k=Integer.parseInt(key);
                removeView(k);
            }catch(Exception e){

            }

        }
    }
    /**
     * Absent keys are ignored; the view is detached from the container before its map entry is
     * dropped.
     */
    public void removeView(int key) {
        if(contain(key)){
            mContainer.removeView(viewMap.get(key+""));
            viewMap.remove(key+"");
        }
    }

    public boolean contain(int key) {
        return viewMap.containsKey(key+"");
    }
    /**
     * Compares by equals against every stored view, which is a linear scan.
     */
    public boolean contain(View v) {
        return viewMap.containsValue(v);
    }
    public View getView(int key) {
        return (contain(key))?(viewMap.get(key+"")):(null);
    }

    public void setOnDragViewTouchListener(DragView.DragViewTouchEventListener listener) {
        LogUtils.e(TAG,"setOnDragViewTouchListener",listener);
        this.listener=listener;
    }
    /**
     * removeAllViews also detaches container children that were not added through this adapter.
     */
    public void clearAllViews(){
        viewMap.clear();
        mContainer.removeAllViews();
    }

}
