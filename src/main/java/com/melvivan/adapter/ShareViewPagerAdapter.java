/*
 * Splits share targets into pages of ten, each a five-column GridView with its own
 * ShareTargetAdapter, all built once in the constructor. The pager then adds and removes these
 * prebuilt views by position, and an item tap maps the page and grid position back to the full
 * item list before calling the listener.
 */
package com.melvivan.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melvivan.tools.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class ShareViewPagerAdapter extends PagerAdapter {

    public interface ShareItemListener {
        void onItemSelected(ShareItem target);
    }

    private static final String TAG = ShareViewPagerAdapter.class.getSimpleName();

    private Context context;
    /**
     * Items per page; five columns make two rows per page.
     */
    private final int pageSize = 10;

    private List<View> pages;
    private ArrayList<ShareItem> items;

    public ShareItemListener listener;


    public ShareViewPagerAdapter(Context context, ArrayList<ShareItem> items) {
        // The items are copied into this adapter's own list, so later changes to the caller's list
        // do not reach the pages.
        this.items = new ArrayList<>();
        this.pages = new ArrayList<>();

        this.context = context;

        this.items.addAll(items);

        // pageCount reads this.items, so the copy must be filled before the loop starts.
        for (int page = 0; page < pageCount(); page++) {
            pages.add(new GridView(this.context));

            final List<ShareItem> shareItems = new ArrayList<>();

            int start = 0 + page * pageSize;
            // Example: with 23 items there are 3 pages, and page 2 covers indexes 20 up to 23,
            // which is three items.
            int end = start + pageSize > this.items.size() ? this.items.size() : start + pageSize;

            shareItems.addAll(this.items.subList(start, end));

            ((GridView) pages.get(page)).setAdapter(new ShareTargetAdapter(shareItems, this.context));
            ((GridView) pages.get(page)).setNumColumns(5);

            // Final copy of the loop index for use inside the click listener.
            final int pageIndex = page;

            ((GridView) pages.get(page)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (null != listener) {
                        // Example: position 4 on page 1 maps to items index 14.
                        listener.onItemSelected(ShareViewPagerAdapter.this.items.get((pageIndex) * pageSize + position));
                    }
                }
            });
        }
    }

    private int pageCount() {

        int pages = 0;

        int itemSize = items.size();

        // Ceiling division: 0 items give 0 pages, 20 give 2, and 21 give 3.
        pages = itemSize / pageSize;

        if (0 != itemSize % pageSize) pages++;

        return pages;
    }

    @Override
    public int getCount() {
        return pageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same prebuilt view is added each time its page is shown.
        container.addView(pages.get(position));

        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }
}
