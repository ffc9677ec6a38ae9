// Stand-in for BGAPhotoPicker's cn.bingoogolapple.photopicker.widget.BGAImageView: an ImageView that tells
// its Delegate each time its drawable changes.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class BGAImageView extends ImageView {
    public interface Delegate {
        void onDrawableChanged(Drawable drawable);
    }

    private Delegate delegate;

    public BGAImageView(Context context) {
        super(context);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (delegate != null) {
            delegate.onDrawableChanged(drawable);
        }
    }
}
