/*
 * Lists the direct subfolders and files of one directory as LocalFolder and LocalFile objects, in
 * two ways. The constructor and replacePath query MediaStore on a background AsyncTask. The task
 * builds its own lists and only adds them to mSubFolders and mFiles in onPostExecute on the main
 * thread, then reports them to the listener. init instead scans the disk synchronously, looking up
 * each file's MediaStore row on the calling thread. The query starts in the constructor, but a
 * listener set right after construction in the same main-thread step is still in place when
 * onPostExecute runs.
 */
package com.melvivan.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.melvivan.R;
import com.melvivan.bean.LocalFile;
import com.melvivan.bean.LocalFolder;
import com.melvivan.util.LogUtil;
import com.melvivan.util.TimeFormatUtil;

import java.io.File;
import java.util.ArrayList;

public class FolderWrapper {
    /**
     * Content URI of the files table for the external volume, covering all media types and
     * folders.
     */
    public static final Uri EXTERNAL_FILE_URI = MediaStore.Files.getContentUri("external");
    private final String TAG = FolderWrapper.class.getSimpleName();

    private String mAbsPath;
    private ArrayList<LocalFolder> mSubFolders;
    private ArrayList<LocalFile> mFiles;

    private OnFolderWrapCompleteListener mListener;

    /**
     * The most recent query, kept so replacePath can cancel it.
     */
    private AsyncTask<Context, Void, Void> mTask;

    public FolderWrapper(Context context, String specifiedDirPath) {
        mAbsPath = specifiedDirPath;
        mSubFolders = new ArrayList<>();
        mFiles = new ArrayList<>();

        queryMediaStore(context);
    }

    public void replacePath(Context context, String specifiedDirPath) {
        if (mTask != null) {
            // cancel(false) lets a running query finish, but a cancelled AsyncTask skips
            // onPostExecute, so its stale rows are never added to the cleared lists.
            mTask.cancel(false);
        }
        mAbsPath = specifiedDirPath;
        mSubFolders.clear();
        mFiles.clear();

        queryMediaStore(context);
    }

    private void queryMediaStore(Context context) {
        mTask = new AsyncTask<Context, Void, Void>() {
            private final ArrayList<LocalFolder> subFolders = new ArrayList<>();
            private final ArrayList<LocalFile> files = new ArrayList<>();

            @Override
            protected Void doInBackground(Context... params) {
                long startTime = TimeFormatUtil.getCurrentTimeInMillis();
                Context context = params[0];
                ContentResolver cr = context.getContentResolver();
                // With mAbsPath "/sdcard/A/", "/sdcard/A/x.mp4" matches the included pattern but
                // not the excluded one. "/sdcard/A/b/y.jpg" matches the excluded "%/%" pattern, so
                // only direct children are returned.
                Cursor cursor = cr.query(EXTERNAL_FILE_URI,
                         LocalFile.PROJECTION, "_data not like ? and _data like ?",
                        new String[] { mAbsPath + "%/%", mAbsPath + "%" },
                        null);

                LogUtil.d(TAG, "queryMediaStore() getting cursor took:%d ms. cursor:%s.",
                        TimeFormatUtil.getCurrentTimeInMillis() - startTime, cursor);

                if (cursor != null) {
                    // Numbers only the files, counting from 0 in cursor order; folders do not use
                    // up a number.
                    int no = 0;
                    while(cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                        long mTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
                        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));

                        File file = new File(path);
                        LogUtil.v(TAG, "queryMediaStore() path:%s; type:%s; size:%d; directory:%s.",
                                path, mimeType, size, file.isDirectory());

                        // The kind is taken from the disk, not the row, so rows whose path no
                        // longer exists fit neither branch and are dropped.
                        if (file.isDirectory()) {
                            subFolders.add(
                                    new LocalFolder(file, R.mipmap.icon_explorer_folder_96));
                        } else if (file.isFile()) {
                            LocalFile localFile = new LocalFile(file);
                            localFile.setMTime(mTime);
                            localFile.setType(mimeType,
                                    R.mipmap.icon_explorer_video_indicator_96,
                                    R.mipmap.icon_explorer_image_indicator_96,
                                    -1);
                            localFile.setNo(no++);
                            localFile.setSize(size);
                            files.add(localFile);
                        }
                    }
                    cursor.close();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The listener gets the field lists themselves, so a later replacePath clears what
                // it was handed.
                mSubFolders.addAll(subFolders);
                mFiles.addAll(files);
                if (mListener != null) {
                    mListener.onFolderWrapComplete(mSubFolders, mFiles);
                }
                super.onPostExecute(result);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
            }
        }.execute(context);
    }

    /**
     * If the directory is missing it is created and the lists stay empty; otherwise each entry on
     * disk is added.
     */
    public void init(final Context context) {
        File file = new File(mAbsPath);
        if (!file.exists()) {
            file.mkdirs();
            return;
        }

        // Returns null if the path is not a directory or cannot be read, and nothing is then
        // listed.
        String[] childPaths = file.list();
        if (childPaths == null) {
            return;
        }

        for (String cPath : childPaths) {
            final File subFile = new File(mAbsPath, cPath);
            if (subFile.isDirectory()) {
                LocalFolder folder = new LocalFolder(subFile, R.mipmap.icon_explorer_folder_96);
                mSubFolders.add(folder);
            } else if (subFile.isFile()) {
                final LocalFile localFile = new LocalFile(subFile);

                // get this file's information (mime type, last modified time) before init returns
                new Runnable() {
                    @Override
                    public void run() {
                        long startTime = TimeFormatUtil.getCurrentTimeInMillis();
                        ContentResolver cr = context.getContentResolver();

                        // Exact-path match, and only the first row is read. A file MediaStore does
                        // not know gets no setMTime or setType call but is still added below.
                        Cursor cursor = cr.query(EXTERNAL_FILE_URI,
                                LocalFile.PROJECTION, "_data=?",
                                new String[] { subFile.getAbsolutePath() }, null);

                        LogUtil.d(TAG, "init() getting cursor took:%d ms; cursor:%s.",
                                TimeFormatUtil.getCurrentTimeInMillis() - startTime, cursor);

                        if (cursor != null) {
                            if (cursor.moveToNext()) {
                                String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                                long mTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));

                                LogUtil.v(TAG, "file:%s; mtime:%d; type:%s.",
                                        subFile.getAbsolutePath(), mTime, mimeType);

                                localFile.setMTime(mTime);
                                localFile.setType(mimeType,
                                        R.mipmap.icon_explorer_video_indicator_96,
                                        R.mipmap.icon_explorer_image_indicator_96,
                                        -1);
                            }
                            cursor.close();
                        }
                    }
                }.run();

                mFiles.add(localFile);
            }
        }
    }

    /**
     * Holds one listener; setting another replaces it, and null turns off notification.
     */
    public void setOnFolderWrapListener(OnFolderWrapCompleteListener l) {
        mListener = l;
    }

    public interface OnFolderWrapCompleteListener {
        void onFolderWrapComplete(ArrayList<LocalFolder> mSubFolders, ArrayList<LocalFile> mFiles);
    }
}
