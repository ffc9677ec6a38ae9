package com.melvivan.touch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvivan.touch.touch.Touch;
import com.melvivan.touch.touch.controller.WheelController;

/**
 * The mouse wheel mapping: the point tapped for a scroll up and for a scroll down. Gson names are the field names.
 */
public class MouseWheelBean implements Parcelable {

    private int upx;
    private int upy;
    private int downx;
    private int downy;
    private int devType;
    private int viewKeyCode;

    public MouseWheelBean() {
    }

    public int getUpx() {
        return upx;
    }

    public void setUpx(int upx) {
        this.upx = upx;
    }

    public int getUpy() {
        return upy;
    }

    public void setUpy(int upy) {
        this.upy = upy;
    }

    public int getDownx() {
        return downx;
    }

    public void setDownx(int downx) {
        this.downx = downx;
    }

    public int getDowny() {
        return downy;
    }

    public void setDowny(int downy) {
        this.downy = downy;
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

    protected MouseWheelBean(Parcel in) {
        upx = in.readInt();
        upy = in.readInt();
        downx = in.readInt();
        downy = in.readInt();
        devType = in.readInt();
        viewKeyCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(upx);
        dest.writeInt(upy);
        dest.writeInt(downx);
        dest.writeInt(downy);
        dest.writeInt(devType);
        dest.writeInt(viewKeyCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MouseWheelBean> CREATOR = new Creator<MouseWheelBean>() {
        @Override
        public MouseWheelBean createFromParcel(Parcel source) {
            return new MouseWheelBean(source);
        }

        @Override
        public MouseWheelBean[] newArray(int size) {
            return new MouseWheelBean[size];
        }
    };

    @Override
    public String toString() {
        return "MouseWheelBean{" +
                "upx=" + upx +
                ", upy=" + upy +
                ", downx=" + downx +
                ", downy=" + downy +
                ", devType=" + devType +
                ", viewKeyCode=" + viewKeyCode +
                '}';
    }

    public WheelController parse(Touch touch) {
        return new WheelController(this, touch);
    }
}
