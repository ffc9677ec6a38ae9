/*
 * ScrollView that, on every scroll change, goes through each BubbleSeekBar inside its content,
 * calling c() on each and requesting a redraw when that bar's E has a parent. The bars are found
 * once, on the first scroll that happens while a child is present, by a depth-first search of the
 * first child's view tree. The cached list is then reused for every later scroll.
 */
package com.melvivan.drag.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动布局ScrollView，处理滚动时BubbleSeekBar的显示Bug
 *
 */
public class HjScrollView extends ScrollView {
    private List<BubbleSeekBar> bubbleSeekBars;

    public HjScrollView(Context context) {
        super(context);
    }

    public HjScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HjScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HjScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getChildCount() > 0) {
            // The first child is cast straight to ViewGroup, so a content view that is not a
            // ViewGroup throws ClassCastException here.
            ViewGroup child = (ViewGroup) getChildAt(0);
            // The search runs only once; bars added after the first scroll are never picked up,
            // and the list stays empty if none existed then.
            if (bubbleSeekBars == null) {
                bubbleSeekBars = findSeekBars(child);
            }
        }
        if (bubbleSeekBars != null) {
            for (BubbleSeekBar seekBar : bubbleSeekBars) {
                seekBar.c();
                // postInvalidate is thread-safe and only queues a redraw; it is requested only
                // while seekBar.E is attached to a parent.
                if (seekBar.E.getParent() != null) {
                    seekBar.postInvalidate();
                }
            }
        }
    }

    /**
     * Recursive depth-first walk in child order; any ViewGroup child is searched rather than
     * tested itself, and a tree with no bars returns an empty list.
     */
    private List<BubbleSeekBar> findSeekBars(ViewGroup vg) {
        List<BubbleSeekBar> seekBars = new ArrayList<>();
        int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                List<BubbleSeekBar> temp =
                        findSeekBars((ViewGroup) child);
                if (temp.size() > 0) {
                    seekBars.addAll(temp);
                }
            } else if (child instanceof BubbleSeekBar) {
                seekBars.add((BubbleSeekBar) child);
            }
        }
        return seekBars;
    }
}
