package com.melvivan.touch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvivan.touch.touch.Touch;
import com.melvivan.touch.touch.controller.KeyMapController;
import java.util.ArrayList;

/**
 * One mapped key: tap point (x,y), swipe end, moba stick radius and the extra points of a divided key. Gson names are the field names.
 */
public class KeyBean implements Parcelable {

    private int x;
    private int y;
    private int keycode;
    private int type;
    private int r;
    private int endX;
    private int endY;
    private int mobaController;
    private boolean interrupt;
    private int freq;
    private int speed;
    private int shiftkey;
    private int devType;
    private ArrayList<PointBean> points;

    public KeyBean() {
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getKeycode() {
        return keycode;
    }

    public void setKeycode(int keycode) {
        this.keycode = keycode;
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

    public int getEndX() {
        return endX;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public int getEndY() {
        return endY;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    public int getMobaController() {
        return mobaController;
    }

    public void setMobaController(int mobaController) {
        this.mobaController = mobaController;
    }

    public boolean getInterrupt() {
        return interrupt;
    }

    public void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getShiftkey() {
        return shiftkey;
    }

    public void setShiftkey(int shiftkey) {
        this.shiftkey = shiftkey;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public ArrayList<PointBean> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<PointBean> points) {
        this.points = points;
    }

    protected KeyBean(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        keycode = in.readInt();
        type = in.readInt();
        r = in.readInt();
        endX = in.readInt();
        endY = in.readInt();
        mobaController = in.readInt();
        interrupt = in.readByte() != 0;
        freq = in.readInt();
        speed = in.readInt();
        shiftkey = in.readInt();
        devType = in.readInt();
        points = in.createTypedArrayList(PointBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(keycode);
        dest.writeInt(type);
        dest.writeInt(r);
        dest.writeInt(endX);
        dest.writeInt(endY);
        dest.writeInt(mobaController);
        dest.writeByte((byte) (interrupt ? 1 : 0));
        dest.writeInt(freq);
        dest.writeInt(speed);
        dest.writeInt(shiftkey);
        dest.writeInt(devType);
        dest.writeTypedList(points);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KeyBean> CREATOR = new Creator<KeyBean>() {
        @Override
        public KeyBean createFromParcel(Parcel source) {
            return new KeyBean(source);
        }

        @Override
        public KeyBean[] newArray(int size) {
            return new KeyBean[size];
        }
    };

    @Override
    public String toString() {
        return "KeyBean{" +
                "x=" + x +
                ", y=" + y +
                ", keycode=" + keycode +
                ", type=" + type +
                ", r=" + r +
                ", endX=" + endX +
                ", endY=" + endY +
                ", mobaController=" + mobaController +
                ", interrupt=" + interrupt +
                ", freq=" + freq +
                ", speed=" + speed +
                ", shiftkey=" + shiftkey +
                ", devType=" + devType +
                ", points=" + points +
                '}';
    }

    public KeyMapController parse(Touch touch) {
        return new KeyMapController(this, touch);
    }
}
