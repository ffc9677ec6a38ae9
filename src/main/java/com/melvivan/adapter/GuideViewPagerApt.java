/*
 * Pages through a list of drawable resource ids, each page being a new ImageView stretched with
 * FIT_XY to fill the pager.
 */
package com.melvivan.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvivan.utils.BitmapUtils;

import java.util.List;

public class GuideViewPagerApt extends PagerAdapter {
    private Context context;
    private List<Integer> images ;

    public GuideViewPagerApt(Context context, List<Integer> images){
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(android.view.View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity is the match
        // test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(BitmapUtils.getBitmap(context, images.get(position)));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, keeping the container in step with the
        // pager's pages.
        container.removeView((android.view.View) object);
    }
}
