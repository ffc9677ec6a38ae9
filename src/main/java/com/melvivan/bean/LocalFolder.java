/*
 * Describes a local directory: its path normalized to end in "/", its name, and the names of its
 * direct children, read once at construction. Anything that is not a directory is rejected with
 * IllegalArgumentException.
 */
package com.melvivan.bean;

import com.melvivan.util.TgLogger;

import java.io.File;
import java.io.IOException;

public class LocalFolder extends GeneralFile {

    public static final String DIR_SEPARATOR = "/";

    private String[] childrenPaths;
    private int childrenCount;

    public LocalFolder(File rootFile, int drawable) {
        if (!rootFile.isDirectory()) {
            throw new IllegalArgumentException("rootFile is not a directory!");
        }

        this.drawableId = drawable;

        try {
            this.canonicalPath = rootFile.getCanonicalPath();
        } catch (IOException e) {
            TgLogger.debug("LocalFolder");
            this.canonicalPath = rootFile.getAbsolutePath();
        }
        // The trailing separator lets a child name be appended directly to form that child's path.
        canonicalPath = canonicalPath.endsWith(DIR_SEPARATOR) ? canonicalPath : canonicalPath.concat(DIR_SEPARATOR);
        this.displayName = rootFile.getName();
        String[] names = rootFile.list();
        // File.list returns null on an I/O error; an empty array is used in that case, so
        // childrenCount becomes 0.
        this.childrenPaths = names != null ? names : new String[0];
        this.childrenCount = childrenPaths.length;
    }

    public String[] getChildrenPaths() {
        return childrenPaths;
    }

    public int getChildrenCount() {
        return childrenCount;
    }

}
