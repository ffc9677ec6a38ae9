package com.melvivan.bean;

/**
 * A known game: its package and the name shown for it (folder names of the media center).
 */
public class Game {

    private String packagename;
    private String name;

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
