/*
 * Base for local file and folder entries, holding a sequence number, display name, canonical path
 * and icon drawable id. Subclasses fill the protected fields directly in their constructors; only
 * the number has a public setter.
 */
package com.melvivan.bean;

public abstract class GeneralFile {

    protected int no;
    protected String displayName;
    protected String canonicalPath;
    protected int drawableId;

    public String getDisplayName() {
        return displayName;
    }

    public String getCanonicalPath() {
        return canonicalPath;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getNo() {
        return no;
    }


    public void setNo(int no) {
        this.no = no;
    }
}
