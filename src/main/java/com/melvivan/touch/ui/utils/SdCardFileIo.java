/*
 * Reads and writes whole UTF-8 text files at paths relative to the external storage root. Both
 * methods check that external storage is mounted, and both catch every exception and print its
 * stack trace: readText then returns null and writeText returns false. writeText creates missing
 * parent directories and the file itself before it checks the mount state, then replaces the
 * file's content. IoUtil closes the streams in finally blocks.
 */
package com.melvivan.touch.ui.utils;

import android.os.Environment;

import com.melvivan.touch.utils.IoUtil;
import com.melvivan.touch.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SdCardFileIo {

    /**
     * 从sdCard读取文件
     */
    public static String readText(String path) {
        ByteArrayOutputStream baos = null;
        FileInputStream in = null;
        String result = null;
        try {
            baos = new ByteArrayOutputStream();
            final File file = new File(Environment.getExternalStorageDirectory(), path);
            // When storage isn't mounted, the file is never opened and the result stays null.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                in = new FileInputStream(file);
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read returns -1. A zero-byte file therefore
                // yields "" rather than null.
                while ((len = in.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                result = new String(baos.toByteArray(), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(baos);
            IoUtil.close(in);
        }
        return result;
    }

    /**
     * 是否成功将text写入SdCard
     */
    public static boolean writeText(String path, String text) {
        boolean result = false;
        FileOutputStream out = null;
        try {
            final File file = new File(Environment.getExternalStorageDirectory(), path);
            // An existing file is reused. If createNewFile returns false, the method reports
            // false, and the finally block still runs with out still null.
            if (!file.exists()) {
                File parent = file.getParentFile();
                parent.mkdirs();
                if (!file.createNewFile()) {
                    return false;
                }
            }
            LogUtils.logInfo("abspath:"+file.getAbsolutePath());
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // A FileOutputStream opened without append truncates the file, so the text
                // replaces any earlier content.
                out = new FileOutputStream(file);
                // A null text throws here, and the catch below turns that into false.
                out.write(text.getBytes("UTF-8"));
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            IoUtil.close(out);
        }
        return result;
    }
}
