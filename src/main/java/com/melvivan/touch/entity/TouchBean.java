package com.melvivan.touch.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The touch-pad view of the editor: centre, speed and its key. Gson names are the field names.
 */
public class TouchBean implements Parcelable {

    private int centerX;
    private int centerY;
    private int screenWidth;
    private int screenHeight;
    private int speed;
    private int type;
    private int keycode;

    public TouchBean() {
    }

    public int getCenterX() {
        return centerX;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getKeycode() {
        return keycode;
    }

    public void setKeycode(int keycode) {
        this.keycode = keycode;
    }

    protected TouchBean(Parcel in) {
        centerX = in.readInt();
        centerY = in.readInt();
        screenWidth = in.readInt();
        screenHeight = in.readInt();
        speed = in.readInt();
        type = in.readInt();
        keycode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(centerX);
        dest.writeInt(centerY);
        dest.writeInt(screenWidth);
        dest.writeInt(screenHeight);
        dest.writeInt(speed);
        dest.writeInt(type);
        dest.writeInt(keycode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TouchBean> CREATOR = new Creator<TouchBean>() {
        @Override
        public TouchBean createFromParcel(Parcel source) {
            return new TouchBean(source);
        }

        @Override
        public TouchBean[] newArray(int size) {
            return new TouchBean[size];
        }
    };

    @Override
    public String toString() {
        return "TouchBean{" +
                "centerX=" + centerX +
                ", centerY=" + centerY +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                ", speed=" + speed +
                ", type=" + type +
                ", keycode=" + keycode +
                '}';
    }
}
