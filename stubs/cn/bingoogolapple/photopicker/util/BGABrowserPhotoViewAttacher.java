// Stand-in for BGAPhotoPicker's cn.bingoogolapple.photopicker.util.BGABrowserPhotoViewAttacher: PhotoView's
// zoom and pan attacher that can show a tall picture filling the width from its top (setIsSetTopCrop, then
// setUpdateBaseMatrix).
package cn.bingoogolapple.photopicker.util;

import android.graphics.RectF;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class BGABrowserPhotoViewAttacher extends PhotoViewAttacher {
    private boolean topCrop;

    public BGABrowserPhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }

    public void setIsSetTopCrop(boolean topCrop) {
        this.topCrop = topCrop;
    }

    public void setUpdateBaseMatrix() {
        update();
        RectF shown = getDisplayRect();
        int viewWidth = getImageView().getWidth();
        if (!topCrop || shown == null || shown.width() <= 0 || viewWidth <= shown.width()) {
            return;
        }
        float scale = viewWidth / shown.width();
        if (scale > getMaximumScale()) {
            setMaximumScale(scale);
        }
        setScale(scale, viewWidth / 2f, 0, false);
    }
}
