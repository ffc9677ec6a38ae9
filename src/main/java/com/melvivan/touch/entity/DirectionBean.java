package com.melvivan.touch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvivan.touch.touch.Touch;
import com.melvivan.touch.touch.controller.DirectionController;

/**
 * A D-pad or keyboard-arrow wheel: centre, radius and the four key codes that push it. Gson names are the field names.
 */
public class DirectionBean implements Parcelable {

    private int type;
    private int centerX;
    private int centerY;
    private int r;
    private int nodeviation;
    private int up;
    private int down;
    private int left;
    private int right;
    private int keycode_walk;
    private int walk_on;
    private int devType;
    private int viewKeyCode;

    public DirectionBean() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getNodeviation() {
        return nodeviation;
    }

    public void setNodeviation(int nodeviation) {
        this.nodeviation = nodeviation;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public int getDown() {
        return down;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getKeycode_walk() {
        return keycode_walk;
    }

    public void setKeycode_walk(int keycode_walk) {
        this.keycode_walk = keycode_walk;
    }

    public int getWalk_on() {
        return walk_on;
    }

    public void setWalk_on(int walk_on) {
        this.walk_on = walk_on;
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

    protected DirectionBean(Parcel in) {
        type = in.readInt();
        centerX = in.readInt();
        centerY = in.readInt();
        r = in.readInt();
        nodeviation = in.readInt();
        up = in.readInt();
        down = in.readInt();
        left = in.readInt();
        right = in.readInt();
        keycode_walk = in.readInt();
        walk_on = in.readInt();
        devType = in.readInt();
        viewKeyCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(centerX);
        dest.writeInt(centerY);
        dest.writeInt(r);
        dest.writeInt(nodeviation);
        dest.writeInt(up);
        dest.writeInt(down);
        dest.writeInt(left);
        dest.writeInt(right);
        dest.writeInt(keycode_walk);
        dest.writeInt(walk_on);
        dest.writeInt(devType);
        dest.writeInt(viewKeyCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DirectionBean> CREATOR = new Creator<DirectionBean>() {
        @Override
        public DirectionBean createFromParcel(Parcel source) {
            return new DirectionBean(source);
        }

        @Override
        public DirectionBean[] newArray(int size) {
            return new DirectionBean[size];
        }
    };

    @Override
    public String toString() {
        return "DirectionBean{" +
                "type=" + type +
                ", centerX=" + centerX +
                ", centerY=" + centerY +
                ", r=" + r +
                ", nodeviation=" + nodeviation +
                ", up=" + up +
                ", down=" + down +
                ", left=" + left +
                ", right=" + right +
                ", keycode_walk=" + keycode_walk +
                ", walk_on=" + walk_on +
                ", devType=" + devType +
                ", viewKeyCode=" + viewKeyCode +
                '}';
    }

    public DirectionController parse(Touch touch) {
        return new DirectionController(this, touch);
    }
}
