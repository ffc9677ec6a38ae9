package com.melvivan.bean;

import android.graphics.drawable.Drawable;

/**
 * A game the user added: package, label, icon and when it was last played (millis, 0 = never).
 * Two entries are the same game when their packages are equal.
 */
public class AppInfo {
    private String pkgName;
    private String appLabel;
    private Drawable appIcon;
    private long time;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppInfo && pkgName != null && pkgName.equals(((AppInfo) o).pkgName);
    }

    @Override
    public int hashCode() {
        return pkgName == null ? 0 : pkgName.hashCode();
    }

    @Override
    public String toString() {
        return "AppInfo{pkgName='" + pkgName + "', appLabel='" + appLabel + "', time=" + time + "}";
    }
}
