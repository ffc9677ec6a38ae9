/*
 * JPEG re-encoding and down-sampling helpers for bitmaps. scaleAndSave encodes the image in memory
 * and reads its bounds to pick a sample size for the requested box. It then decodes a smaller
 * RGB_565 copy and hands it to compressAndSave, which lowers JPEG quality until the output fits
 * about 200 KB and writes it to dir. scaleBitmap follows the same bounds-then-decode path for a
 * fixed 250x320 box and ends in limitBitmapSize, which caps the JPEG near 1024 KB and returns a
 * decoded Bitmap. decodeRawResource and saveJpeg stand alone.
 */
package com.melvivan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapCompressor {
    public static final String TAG = BitmapCompressor.class.getSimpleName();

    /**
     * a hard way to compress image size
     */
    private static File compressAndSave(Bitmap image, String dir, String name) throws IOException {
        //compress
        int quality = 100;
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, os);
        // Sizes are compared in whole KB, so 200 KB plus a few bytes still passes. Quality steps
        // through 100, 90 and so on down to 0, at most eleven encodes, and the loop also ends at
        // quality 0 whatever the size.
        while (quality > 0 && (os.toByteArray().length / 1024) > 200) {
            TgLogger.warnFormat(TAG, "hardCompress: image size[%d]:%s.", quality, FileUtils.formatFileSize(os.toByteArray().length));
            // Without reset, the next compress would append to the old bytes instead of replacing
            // them.
            os.reset();

            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        TgLogger.warnFormat(TAG, "hardCompress: os size:%s.", FileUtils.formatFileSize(os.toByteArray().length));

        File dirF = new File(dir);
        if (!dirF.exists() && !dirF.mkdirs()) {
            TgLogger.debugFormat(TAG, "hard compress image, make dirs:%s failed.", dir);
        }

        // A null or empty name is replaced by pic_<time>.jpeg, built from TimeUtil.formatFileName.
        if (TextUtils.isEmpty(name))
            name = String.format("pic_%s.jpeg", TimeUtil.formatFileName(-1L, true));

        File file = new File(dir, name);
        final FileOutputStream fos = new FileOutputStream(file);
        os.writeTo(fos);
        fos.flush();
        os.flush();
        fos.close();
        os.close();

        return file;
    }

    /**
     * resize the provided image and save it to memory card
     */
    public static File scaleAndSave(Bitmap image, int width, int height, String dir, String name) throws IOException {
        //compress
        int quality = 100;
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, os);
        TgLogger.warnFormat(TAG, "original image size:%s.", FileUtils.formatFileSize(os.toByteArray().length));
        // Above 1024 KB at quality 100, the bytes to decode are re-encoded at quality 50.
        if ((os.toByteArray().length / 1024) > 1024) {
            os.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, os);
        }

        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());

        // read only the bounds first
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and this stream
        // is consumed, which is why a second stream is built from the same bytes.
        BitmapFactory.decodeStream(is, null, options);

        final int outWidth = options.outWidth;
        final int outHeight = options.outHeight;
        options.inSampleSize = 1;
        if (outWidth > width || outHeight > height) {
            // The larger rounded ratio wins. For example, 4000x3000 into 800x800 gives max(5, 4) =
            // 5, while 1000x500 into 800x600 gives max(round 1.25, round 0.83) = 1, so there is no
            // reduction.
            options.inSampleSize = Math.max(Math.round((float) outWidth / width),
                    Math.round((float) outHeight / height));
        }

        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        ByteArrayInputStream is2 = new ByteArrayInputStream(os.toByteArray());
        os.flush();
        final Bitmap scaleImage = BitmapFactory.decodeStream(is2, null, options);
        is2.close();
        os.close();

        return compressAndSave(scaleImage, dir, name);
    }

    public static Bitmap scaleBitmap(Bitmap image) {
        //compress
        int quality = 100;
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, os);
        if ((os.toByteArray().length / 1024) > 1024) {
            os.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 80, os);
        }

        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());

        // read only the bounds first
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeStream(is, null, options);

        options.inJustDecodeBounds = false;
        int ow = options.outWidth;
        int oh = options.outHeight;
        float ww = 250;
        float wh = 320;

        int be = 1;
        // Landscape images are scaled by width toward 250 and portrait images by height toward
        // 320, with truncation: 1000x600 gives 4, 600x1600 gives 5 and 300x200 gives 1. Square
        // images keep 1.
        if (ow > oh && ow > ww) {
            be = (int)(options.outWidth / ww);
        } else if(ow < oh && oh > wh) {
            be = (int)(options.outHeight / wh);
        }

        if (be <= 0) {
            be = 1;
        }

        options.inSampleSize = be;

        ByteArrayInputStream is2 = new ByteArrayInputStream(os.toByteArray());
        bm = BitmapFactory.decodeStream(is2, null, options);
        return limitBitmapSize(bm);
    }

    /**
     * compress the image by hard way when it is bigger than 1M
     */
    private static Bitmap limitBitmapSize(Bitmap bitmap) {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        int quality = 100;
        // The first pass re-encodes at 100 again, then quality drops by 20, so encodes run at 100,
        // 100, 80, 60, 40 and 20. The loop stops once the output is under about 1024 KB or when
        // quality reaches 0.
        while (quality > 0 && (os.toByteArray().length / 1024) > 1024) {
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            quality -= 20;
        }

        return BitmapFactory.decodeStream(
                new ByteArrayInputStream(os.toByteArray()), null, null);
    }

    public static Bitmap decodeRawResource(Context context, int resId, int[] outSize) {
        InputStream input = context.getResources().openRawResource(resId);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        // Treating the resource as 320 dpi with inScaled set makes the decoder scale it to the
        // screen density; for example, a 100-pixel-wide image becomes 150 pixels wide on a 480 dpi
        // screen. outSize needs room for two ints.
        opts.inDensity = 320;
        opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        opts.inJustDecodeBounds = false;
        opts.inScaled = true;
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, opts);
        outSize[0] = opts.outWidth;
        outSize[1] = opts.outHeight;
        return bitmap;
    }

    public static File saveJpeg(Bitmap bitmap, String dirPath, String name) throws IOException {
        //ensure dir exist
        File dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdirs();

        File file = new File(dirPath, name);

        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();

        return file;
    }
}
