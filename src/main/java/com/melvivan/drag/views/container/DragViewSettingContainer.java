/*
 * Hosts the settings screen: a selectable list of setting entries beside a content frame that
 * shows the page for the chosen entry. The adapter's listener routes a selection to showPage,
 * which swaps the frame's only child, and the close button forwards to the exit listener. Layout
 * is minimal: every direct child is measured with this group's own specs and placed over its whole
 * area.
 */
package com.melvivan.drag.views.container;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvivan.R;
import com.melvivan.drag.adapter.DragViewSettingAdapter;
import com.melvivan.drag.views.settings.DragViewFeedbackContainer;
import com.melvivan.view.WrapContentLinearLayoutManager;

public class DragViewSettingContainer extends ViewGroup implements View.OnClickListener {
    private static final String TAG = DragViewSettingContainer.class.getSimpleName();
    private DragViewSettingAdapter selectAdapter;
    private RecyclerView selectList;
    private FrameLayout contentFrame;
    /**
     * Starts at -1 so the showPage(0) call in the constructor is not skipped as a repeat.
     */
    private int selectedIndex = -1;
    private DragViewSaveContainer.OnExitListener exitListener;

    public DragViewSettingContainer(Context context){
        this(context, null);
    }

    public DragViewSettingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutParams clp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dragv_setting_container, null);
        addView(rootView, clp);
        selectList = (RecyclerView) rootView.findViewById(R.id.setting_select_list);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.setting_content);
        rootView.findViewById(R.id.setting_btn_close).setOnClickListener(this);

        selectAdapter = new DragViewSettingAdapter(getContext());
        selectAdapter.recyclerView = selectList;
        selectAdapter.listener = new DragViewSettingAdapter.OnSettingSelectListener() {
            @Override
            public void onSettingSelected(int which) {
                showPage(which);
            }
        };
        selectList.setAdapter(selectAdapter);
        selectList.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        // Shows the first page at once so the content frame holds a page as soon as construction
        // ends.
        showPage(0);
    }

    public void setOnExitListener(DragViewSaveContainer.OnExitListener listener){
        this.exitListener = listener;
    }

    /**
     * Ignores a repeat of the current index. Only index 0 maps to a page, and it builds a new
     * DragViewFeedbackContainer each time. Any other index returns without changing the frame or
     * selectedIndex, so the previous page stays.
     */
    private void showPage(int idx) {
        if(idx == selectedIndex)
            return;
        DragViewFeedbackContainer page = null;
        switch (idx){
            case 0:
                page = new DragViewFeedbackContainer(getContext());
                break;
        }

        if(page == null)
            return;

        // The old page is removed before the new one is added, keeping one page in the frame.
        contentFrame.removeAllViews();
        FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        contentFrame.addView(page, clp);
        selectedIndex = idx;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child fills the group from 0,0 to width r - l and height b - t; for l=10 and r=410
        // the child is 400 wide.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            child.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get the parent's specs unchanged, matching the full-size placement in onLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_btn_close:
                close();
                break;
        }
    }

    /**
     * Only notifies the exit listener; unlike dismiss in DragViewSaveContainer, it does not hide
     * this view itself.
     */
    public final void close() {
        if (exitListener != null)
            exitListener.onExit();
    }
}
