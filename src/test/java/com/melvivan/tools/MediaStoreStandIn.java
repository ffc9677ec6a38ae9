package com.melvivan.tools;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.melvivan.bean.LocalFile;

import java.io.File;

/**
 * Test support standing in for the device's media provider, as filled by the media scanner: answers
 * FolderWrapper's query for the direct children of a folder from the files on disk.
 */
public class MediaStoreStandIn extends ContentProvider {

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String dir = args[1].substring(0, args[1].length() - 1);
        MatrixCursor cursor = new MatrixCursor(LocalFile.PROJECTION);
        File[] children = new File(dir).listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            File f = children[i];
            String name = f.getName();
            String mime = f.isDirectory() ? null : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : null;
            cursor.addRow(new Object[]{i, f.getPath(), mime, f.lastModified() / 1000, f.lastModified() / 1000, f.length(), 0, 0});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
