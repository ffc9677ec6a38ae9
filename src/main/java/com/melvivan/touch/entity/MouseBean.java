package com.melvivan.touch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvivan.touch.touch.Touch;
import com.melvivan.touch.touch.controller.MouseController;

/**
 * The mouse mapping: drag centre and radius, speed and the fire point with its key. Gson names are the field names.
 */
public class MouseBean implements Parcelable {

    private int centerX;
    private int centerY;
    private int type;
    private int r;
    private int speed;
    private int fireX;
    private int fireY;
    private int keycode;
    private int screenWidth;
    private int screenHeight;
    private int devType;

    public MouseBean() {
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getFireX() {
        return fireX;
    }

    public void setFireX(int fireX) {
        this.fireX = fireX;
    }

    public int getFireY() {
        return fireY;
    }

    public void setFireY(int fireY) {
        this.fireY = fireY;
    }

    public int getKeycode() {
        return keycode;
    }

    public void setKeycode(int keycode) {
        this.keycode = keycode;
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

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    protected MouseBean(Parcel in) {
        centerX = in.readInt();
        centerY = in.readInt();
        type = in.readInt();
        r = in.readInt();
        speed = in.readInt();
        fireX = in.readInt();
        fireY = in.readInt();
        keycode = in.readInt();
        screenWidth = in.readInt();
        screenHeight = in.readInt();
        devType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(centerX);
        dest.writeInt(centerY);
        dest.writeInt(type);
        dest.writeInt(r);
        dest.writeInt(speed);
        dest.writeInt(fireX);
        dest.writeInt(fireY);
        dest.writeInt(keycode);
        dest.writeInt(screenWidth);
        dest.writeInt(screenHeight);
        dest.writeInt(devType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MouseBean> CREATOR = new Creator<MouseBean>() {
        @Override
        public MouseBean createFromParcel(Parcel source) {
            return new MouseBean(source);
        }

        @Override
        public MouseBean[] newArray(int size) {
            return new MouseBean[size];
        }
    };

    @Override
    public String toString() {
        return "MouseBean{" +
                "centerX=" + centerX +
                ", centerY=" + centerY +
                ", type=" + type +
                ", r=" + r +
                ", speed=" + speed +
                ", fireX=" + fireX +
                ", fireY=" + fireY +
                ", keycode=" + keycode +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                ", devType=" + devType +
                '}';
    }

    public MouseController parse(Touch touch) {
        return new MouseController(this, touch);
    }
}
