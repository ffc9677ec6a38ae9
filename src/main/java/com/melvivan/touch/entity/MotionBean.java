package com.melvivan.touch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvivan.touch.touch.Touch;
import com.melvivan.touch.touch.controller.MotionController;

/**
 * A stick mapping: motionId 1 left stick, 2 right stick; type 1 joystick, 2 FPS view drag. Gson names are the field names.
 */
public class MotionBean implements Parcelable {

    private int centerX;
    private int centerY;
    private int motionId;
    private int type;
    private int r;
    private int speed;
    private int nodeviation;
    private int screenWidth;
    private int screenHeight;
    private int devType;
    private int viewKeyCode;

    public MotionBean() {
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

    public int getMotionId() {
        return motionId;
    }

    public void setMotionId(int motionId) {
        this.motionId = motionId;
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

    public int getNodeviation() {
        return nodeviation;
    }

    public void setNodeviation(int nodeviation) {
        this.nodeviation = nodeviation;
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

    public int getViewKeyCode() {
        return viewKeyCode;
    }

    public void setViewKeyCode(int viewKeyCode) {
        this.viewKeyCode = viewKeyCode;
    }

    protected MotionBean(Parcel in) {
        centerX = in.readInt();
        centerY = in.readInt();
        motionId = in.readInt();
        type = in.readInt();
        r = in.readInt();
        speed = in.readInt();
        nodeviation = in.readInt();
        screenWidth = in.readInt();
        screenHeight = in.readInt();
        devType = in.readInt();
        viewKeyCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(centerX);
        dest.writeInt(centerY);
        dest.writeInt(motionId);
        dest.writeInt(type);
        dest.writeInt(r);
        dest.writeInt(speed);
        dest.writeInt(nodeviation);
        dest.writeInt(screenWidth);
        dest.writeInt(screenHeight);
        dest.writeInt(devType);
        dest.writeInt(viewKeyCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MotionBean> CREATOR = new Creator<MotionBean>() {
        @Override
        public MotionBean createFromParcel(Parcel source) {
            return new MotionBean(source);
        }

        @Override
        public MotionBean[] newArray(int size) {
            return new MotionBean[size];
        }
    };

    @Override
    public String toString() {
        return "MotionBean{" +
                "centerX=" + centerX +
                ", centerY=" + centerY +
                ", motionId=" + motionId +
                ", type=" + type +
                ", r=" + r +
                ", speed=" + speed +
                ", nodeviation=" + nodeviation +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                ", devType=" + devType +
                ", viewKeyCode=" + viewKeyCode +
                '}';
    }

    public MotionController parse(Touch touch) {
        return new MotionController(this, touch);
    }
}
