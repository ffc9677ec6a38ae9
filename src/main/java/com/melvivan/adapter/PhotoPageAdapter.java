/*
 * Pages through photos in a ViewPager, creating one zoomable BGAImageView per page from the path
 * at that index and removing it when the pager discards the page. Each view gets a
 * BGABrowserPhotoViewAttacher carrying the shared tap listener, and a delegate adjusts the
 * attacher whenever the drawable changes so tall images start cropped at the top. The page view
 * itself is the key object handed back to the pager, so isViewFromObject compares by identity.
 */
package com.melvivan.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.util.BGABrowserPhotoViewAttacher;
import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.melvivan.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class  PhotoPageAdapter extends PagerAdapter {

    private static final String TAG = PhotoPageAdapter.class.getSimpleName();
    private PhotoViewAttacher.OnViewTapListener tapListener;
    /**
     * Public and read on every call; a null list yields zero pages.
     */
    public ArrayList<String> photoPaths;
    private Activity activity;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is built for each instantiated page rather than reused.
        final BGAImageView photoView = new BGAImageView(container.getContext());
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final BGABrowserPhotoViewAttacher attacher = new BGABrowserPhotoViewAttacher(photoView);
        attacher.setOnViewTapListener(tapListener);
        photoView.setDelegate(new BGAImageView.Delegate() {
            @Override
            public void onDrawableChanged(Drawable drawable) {
                // tall images taller than the screen are aligned to the top
                if (drawable == null || drawable.getIntrinsicHeight() <= drawable.getIntrinsicWidth() || drawable.getIntrinsicHeight() <= BGAPhotoPickerUtil.getScreenHeight()) {
                    attacher.update();
                } else {
                    attacher.setIsSetTopCrop(true);
                    attacher.setUpdateBaseMatrix();
                }
            }
        });
        // Loads the photo at this page's path with a dark placeholder, sized to the screen.
        BGAImage.display(photoView, R.mipmap.bga_pp_ic_holder_dark, photoPaths.get(position), BGAPhotoPickerUtil.getScreenWidth(), BGAPhotoPickerUtil.getScreenHeight());
        return photoView;
    }

    public PhotoPageAdapter(Activity activity, PhotoViewAttacher.OnViewTapListener tapListener, ArrayList<String> photoPaths) {
        this.tapListener = tapListener;
        this.photoPaths = photoPaths;
        this.activity = activity;
    }


    @Override
    public int getCount() {
        return photoPaths == null ? 0 : photoPaths.size();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object returned by instantiateItem is the view itself, so it can be removed
        // directly.
        container.removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
