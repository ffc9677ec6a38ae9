package com.melvivan.touch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvivan.touch.touch.Touch;
import com.melvivan.touch.touch.controller.TapAction;

/**
 * A combo: holding firstkey and pressing lastkey taps (x,y). Gson names are the field names.
 */
public class CombKeyBean implements Parcelable {

    private int firstkey;
    private int lastkey;
    private int type;
    private int x;
    private int y;
    private int endX;
    private int endY;

    public CombKeyBean() {
    }

    public int getFirstkey() {
        return firstkey;
    }

    public void setFirstkey(int firstkey) {
        this.firstkey = firstkey;
    }

    public int getLastkey() {
        return lastkey;
    }

    public void setLastkey(int lastkey) {
        this.lastkey = lastkey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    protected CombKeyBean(Parcel in) {
        firstkey = in.readInt();
        lastkey = in.readInt();
        type = in.readInt();
        x = in.readInt();
        y = in.readInt();
        endX = in.readInt();
        endY = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(firstkey);
        dest.writeInt(lastkey);
        dest.writeInt(type);
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(endX);
        dest.writeInt(endY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CombKeyBean> CREATOR = new Creator<CombKeyBean>() {
        @Override
        public CombKeyBean createFromParcel(Parcel source) {
            return new CombKeyBean(source);
        }

        @Override
        public CombKeyBean[] newArray(int size) {
            return new CombKeyBean[size];
        }
    };

    @Override
    public String toString() {
        return "CombKeyBean{" +
                "firstkey=" + firstkey +
                ", lastkey=" + lastkey +
                ", type=" + type +
                ", x=" + x +
                ", y=" + y +
                ", endX=" + endX +
                ", endY=" + endY +
                '}';
    }

    public TapAction parse(Touch touch) {
        return new TapAction(this, touch);
    }
}
