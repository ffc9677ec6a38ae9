package com.melvivan.bean;

/**
 * The app's version: read from the manifest at start (code, name, type = last part of the name, number =
 * first two parts), and the newest version and its download address from the update check.
 */
public class VersionBean {
    private int versionCode;
    private String version;
    private int versionType;
    private int versionNum;
    private String versionName;
    private String apkPath;

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionType() {
        return versionType;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public void setVersionNum(int versionNum) {
        this.versionNum = versionNum;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }
}
