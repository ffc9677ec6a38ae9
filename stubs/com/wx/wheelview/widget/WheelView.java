// Stand-in for WheelView (com.wx.wheelview.widget, not served by a registry), with its style (d), skin (c)
// and item-selected listener (b) under their obfuscated names: a list of three rows whose middle row is the
// selected one. It scrolls and flings by touch, snaps a row into the middle when it stops, draws that row in
// the selected colour and size (Holo skin: framed by two lines) and tells the listener of a new selection.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.wx.wheelview.a.a_2;

public class WheelView extends ListView {
    /** WheelViewStyle: a = background, b = holo border, c = text, d = selected text colour, h = selected zoom. */
    public static class d {
        public int a = Color.TRANSPARENT;
        public int b = Color.GRAY;
        public int c = Color.GRAY;
        public int d = Color.BLACK;
        public float h = 1f;
    }

    /** Skin */
    public enum c {
        Common, Holo, None
    }

    /** OnWheelItemSelectedListener: a(position, item) */
    public interface b {
        void a(int position, Object item);
    }

    private static final int WHEEL_SIZE = 3;
    public d style = new d();
    private c skin = c.None;
    private a_2 adapter;
    private b listener;
    public final int itemHeight;
    public int current = -1;
    private final Paint paint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setSelector(android.R.color.transparent);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (state == SCROLL_STATE_IDLE) {
                    snap();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public void setStyle(d style) {
        this.style = style;
        setBackgroundColor(style.a);
        invalidate();
    }

    public void setSkin(c skin) {
        this.skin = skin;
        invalidate();
    }

    /** Shows the adapter's rows with a blank row before and after, so the first and last can reach the middle. */
    public void setWheelAdapter(final a_2 adapter) {
        this.adapter = adapter;
        adapter.wheel = this;
        final BaseAdapter rows = new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount() + 2;
            }

            @Override
            public Object getItem(int position) {
                return position == 0 || position > adapter.getCount() ? null : adapter.getItem(position - 1);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getItemViewType(int position) {
                return getItem(position) == null ? 1 : 0;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (getItem(position) != null) {
                    return adapter.getView(position - 1, convertView, parent);
                }
                View blank = convertView != null ? convertView : new View(getContext());
                blank.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                return blank;
            }
        };
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rows.notifyDataSetChanged();
            }
        });
        setAdapter(rows);
    }

    public void setOnWheelItemSelectedListener(b listener) {
        this.listener = listener;
    }

    /** Puts the row in the middle; the listener hears only of the user's choices. */
    @Override
    public void setSelection(int position) {
        current = position;
        super.setSelection(position);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void snap() {
        int best = -1, bestDistance = Integer.MAX_VALUE;
        int middle = itemHeight + itemHeight / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(child.getTop() + child.getHeight() / 2 - middle);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        if (best < 0) {
            return;
        }
        int position = getFirstVisiblePosition() + best - 1;
        int offset = getChildAt(best).getTop() - itemHeight;
        if (position != current && position >= 0 && position < adapter.getCount()) {
            current = position;
            adapter.notifyDataSetChanged();
            if (listener != null) {
                listener.a(position, adapter.getItem(position));
            }
        }
        if (offset != 0) {
            smoothScrollBy(offset, 150);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * WHEEL_SIZE, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (skin == c.Holo) {
            paint.setColor(style.b);
            paint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
            int top = itemHeight;
            canvas.drawLine(0, top, getWidth(), top, paint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, paint);
        }
    }
}
