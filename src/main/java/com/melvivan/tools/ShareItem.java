package com.melvivan.tools;

/**
 * One share target of the share sheet: its name, icon and the share platform it stands for.
 */
public class ShareItem {

    public String name;
    public int iconResId;
    public String platformName;

    public void setName(String name) {
        this.name = name;
    }

    public void setImageResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }
}
