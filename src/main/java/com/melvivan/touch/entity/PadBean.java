package com.melvivan.touch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvivan.touch.touch.Touch;
import com.melvivan.touch.touch.controller.PadController;

/**
 * The touch pad of a pad: its touches are laid over the whole screen. Gson names are the field names.
 */
public class PadBean implements Parcelable {

    public PadBean() {
    }

    protected PadBean(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PadBean> CREATOR = new Creator<PadBean>() {
        @Override
        public PadBean createFromParcel(Parcel source) {
            return new PadBean(source);
        }

        @Override
        public PadBean[] newArray(int size) {
            return new PadBean[size];
        }
    };

    public PadController parse(Touch touch) {
        return new PadController(this, touch);
    }
}
