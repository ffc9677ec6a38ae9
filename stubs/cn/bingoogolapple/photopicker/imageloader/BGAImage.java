// Stand-in for BGAPhotoPicker's image loader (cn.bingoogolapple.photopicker.imageloader.BGAImage, not served
// by a registry): loads a picture file into an ImageView at the given size through Glide.
package cn.bingoogolapple.photopicker.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class BGAImage {
    public static void display(ImageView imageView, int placeholderResId, String path, int width, int height) {
        Glide.with(imageView.getContext()).load(new File(path))
                .apply(new RequestOptions().placeholder(placeholderResId).error(placeholderResId).override(width, height))
                .into(imageView);
    }
}
