package com.melvivan.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This is the touch image store for touch editor
 * All the user images and touch default images are kept in the same dir, see {@link #getImageDir()}
 */
public final class TouchImageStore {
    public static final String rootDir = FilePaths.XIAOYU_DIR;

    /**
     * Every stored image sits directly in this one directory, with no subfolders.
     */
    public static String getImageDir() {
        return rootDir + "/touchimages";
    }

    /**
     * A null bitmap is ignored without error. PNG is lossless, so the quality value of 90 is
     * ignored.
     */
    public static void saveImage(String image, Bitmap bitmap) throws IOException {
        if (bitmap != null) {
            final String path = getImageDir();
            final File dir = new File(path);
            if (!dir.exists())
                dir.mkdirs();

            final File file = new File(path + File.separator + toFileName(image));
            // createNewFile returns false for an existing file, and the stream below truncates it
            // anyway.
            file.createNewFile();

            final FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        }
    }

    public static boolean hasImage(String image) {
        return new File(getImageDir() + File.separator + toFileName(image)).exists();
    }

    /**
     * Keeps the text after the last "/", e.g. "a/b/c.png" gives "c.png", and a name without a
     * slash is kept whole. Null gives a new random name on each call.
     */
    private static String toFileName(String image) { //cut off the prefix dir
        return image != null ? image.substring(image.lastIndexOf("/") + 1) : "xiaoyu" + Math.random();
    }

    private static String fileName = null;
}
