/*
 * Copies the bundled asset huiwangame.txt into FilePaths.XIAOYU_HUIWAN_DIR, creating that
 * directory first; the Context passed to the constructor supplies the asset manager, and an
 * existing target file is never overwritten.
 */
package com.melvivan.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetCopier {
    public AssetCopier(Context context) {
        this.context = context;
    }

    public final void copyHuiwangameFile() {
        File f = new File(FilePaths.XIAOYU_HUIWAN_DIR);

        if (!f.exists()) {
            f.mkdirs();
        }

        f = new File((new StringBuilder(String.valueOf(FilePaths.XIAOYU_HUIWAN_DIR))).append(File.separator).append("huiwangame.txt").toString());

        try {
            // A file already present is kept as is, so a newer asset does not replace an older
            // copy.
            if (!f.exists()) {
                InputStream is = context.getAssets().open("huiwangame.txt");
                OutputStream os = new FileOutputStream(f);

                byte data[] = new byte[8192];
                int count;
                while ((count = is.read(data)) > 0) {
                    os.write(data, 0, count);
                }
                is.close();
                os.close();
            }
        } catch (Exception e) {
            // A partial copy is removed, so the next call copies again.
            f.delete();
        }
    }

    private Context context;
}
