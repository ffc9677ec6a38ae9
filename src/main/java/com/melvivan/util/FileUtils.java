/*
 * Static file helpers: a human-readable size formatter, a JPEG writer under external storage,
 * recursive deletion, and plain text writing and reading. Errors are reported through return
 * values (false, null or an empty string) and stack traces rather than thrown exceptions.
 * writeFile is synchronized on the class, so concurrent callers such as FileLogger do not
 * interleave their writes within this process.
 */
package com.melvivan.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

public class FileUtils {
    public static final String TAG = FileUtils.class.getSimpleName();

    public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * @return the file size that is a human readable form
     */
    public static String formatFileSize (long fileSize) {
        // Each unit must be strictly greater than 1: 1536 bytes gives 1.50K, exactly 1024 bytes
        // gives 1024B, and exactly 1 GiB gives 1024.00M.
        float tmp = (float) (fileSize / Math.pow(2, 30));
        Formatter fmt = new Formatter();
        if (tmp > 1) {
            // The value is rounded to hundredths before %.2f is applied; for example, 1.456
            // becomes 1.46.
            tmp = (float) Math.round(tmp * 100) / 100;
            return fmt.format("%.2fG", tmp).toString();
        }

        tmp = (float) (fileSize / Math.pow(2, 20));
        if (tmp > 1) {
            tmp = (float) Math.round(tmp * 100) / 100;
            return fmt.format("%.2fM", tmp).toString();
        }

        tmp = (float) (fileSize / Math.pow(2, 10));
        if (tmp > 1) {
            tmp = (float) Math.round(tmp * 100) / 100;
            return fmt.format("%.2fK", tmp).toString();
        }

        return fmt.format("%dB", fileSize).toString();
    }

    /**
     * @param dir the target directory below the external storage root; a trailing "/" is dropped
     */
    public static String saveJpeg(Bitmap bitmap, String dir) {
        // Only one trailing slash is removed, which keeps the built path free of a double slash.
        if (dir.endsWith("/"))
            dir = dir.substring(0, dir.length() - 1);
        // The millisecond timestamp names the file. A second save in the same millisecond hits the
        // same path, and that file is deleted below before writing.
        String path = String.format(Locale.CHINA, "%s/%s/pic_%d.jpeg", storageRoot, dir, Calendar.getInstance().getTimeInMillis());

        File file = new File(path);
        File parent = file.getParentFile();
        if (!parent.exists() && !parent.mkdirs()) {
            TgLogger.debugFormat(TAG, "saveJpeg2ExternalStorage::parent file cannot be created!");
        }

        if (file.exists() && !file.delete()) {
            TgLogger.info(TAG);
        }

        try {
            FileOutputStream os = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os)) {
                os.flush();
                os.close();
            } else {
                // A null return tells the caller that nothing usable was written.
                path = null;
                TgLogger.info(TAG);
            }
        } catch (IOException e) {
            path = null;
            TgLogger.verbose(TAG);
        }

        return path;
    }

    public static Boolean deleteFile( String path,boolean delSubFolder){
        File f=new File(path);
        // A non-empty directory is emptied first, and the final call with false then deletes it
        // only if it is now empty. With delSubFolder false, a non-empty directory stays and false
        // is returned.
        if(f.isDirectory() && f.list().length >0){
            deleteRecursive(f,delSubFolder);
        }
        return deleteRecursive(f,false);
    }

    public static boolean deleteRecursive(File file,boolean delSubFolder){
        boolean b=true;
        // Base case: an existing file or an empty directory is deleted directly and its result
        // returned.
        if((file.isFile() && file.exists())||(file.isDirectory() && file.list().length==0)){
            return file.delete();
        }
        else if(file.isDirectory() && delSubFolder){
            String[] fList = file.list();
            for(String fName:fList){
                String filename=file.getAbsolutePath();
                File f=new File(filename,fName);
                // A non-empty subdirectory is first emptied by this call, which leaves the
                // directory itself in place; the following call removes the now-empty directory
                // and decides the success flag.
                if(f.isDirectory() && f.list().length>0){
                    deleteRecursive(f,true);
                }
                if(!deleteRecursive(f,true)){
                    b=false;
                }
            }
            // Returns true only when every child was removed. The directory itself is left for the
            // caller to delete, as deleteFile does.
            return b;
        }
        else {
            // Missing paths, and non-empty directories when delSubFolder is false, end here.
            return false;
        }
    }

    public static synchronized boolean writeFile(String file, String conent, boolean append) {
        boolean flag = false;
        FileWriter fileWriter = null;

        try {
            // With append true, text is added to the end of an existing file; with false, the
            // file's contents are replaced.
            fileWriter = new FileWriter(file, append);
            fileWriter.write(conent);

            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return flag;
    }

    /**
     * @return all lines of the file, or null when the file is missing or has no lines
     */
    public static ArrayList<String> readLines(String filePath) {
        ArrayList<String> result = null;

        BufferedReader br = null;
        FileReader fr = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return result;
            }

            fr = new FileReader(filePath);
            br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                // The list is created on the first line read, and if reading fails midway, the
                // lines read so far are still returned.
                if (result == null) {
                    result = new ArrayList<String>();
                }
                result.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logError(TAG, e.toString());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * @return the whole text of the file, or an empty string when it is not a file
     */
    public static String readFileText(String filePath) {
        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;

        byte[] buffer = new byte[512];
        String text = "";

        File file = new File(filePath);
        try {
            // text is assigned only after the whole file is read, so an IOException midway also
            // yields an empty string.
            if (file.isFile()) {
                baos = new ByteArrayOutputStream();
                fis = new FileInputStream(file);

                int readlength = -1;
                while (-1 != (readlength = fis.read(buffer))) {
                    baos.write(buffer, 0, readlength);
                }

                // Bytes are decoded with the platform default charset.
                text = baos.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return text;
    }
}
