/*
 * Represents one line of a text file of saved layouts and converts between that line and its four
 * fields. toFileString joins resolution, device, title and params with "/" and ends the line with
 * CRLF. getParamsFromFile splits content into lines and passes each to fromFileString, which keeps
 * only lines with exactly four parts. touchid travels through the Parcelable form but is not part
 * of the line format.
 */
package com.melvivan.touch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ParamsFileBean implements Parcelable {

    /**
     * Fields must not contain this separator themselves: a title such as "a/b" makes the line
     * split into five parts, and fromFileString rejects it.
     */
    public static final String SEPARATER = "/";
    public static final String DEVICE_UNKOWN = "99";//未知设备
    public static final String DEVICE_GAME_PAD = "0";
    public static final String DEVICE_MOUSE = "1";
    public static final String DEVICE_ERROR = "-99";

    public String resolution;
    public String device;
    public String title;
    public String params;

    public int touchid;


    public ParamsFileBean() {
    }

    @Override
    public String toString() {
        return "ParamsFileBean{" +
                "resolution='" + resolution + '\'' +
                ", device='" + device + '\'' +
                ", title='" + title + '\'' +
                ", params='" + params + '\'' +
                ", touchid=" + touchid +
                '}';
    }

    protected ParamsFileBean(Parcel in) {
        resolution = in.readString();
        device = in.readString();
        title = in.readString();
        params = in.readString();
        touchid = in.readInt();
    }

    public static final Creator<ParamsFileBean> CREATOR = new Creator<ParamsFileBean>() {
        @Override
        public ParamsFileBean createFromParcel(Parcel in) {
            return new ParamsFileBean(in);
        }

        @Override
        public ParamsFileBean[] newArray(int size) {
            return new ParamsFileBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resolution);
        dest.writeString(device);
        dest.writeString(title);
        dest.writeString(params);
        dest.writeInt(touchid);
    }

    /**
     * A null params is written as an empty string, while any other null field is appended as the
     * text null.
     */
    public String toFileString() {
        StringBuilder sb = new StringBuilder();
        sb.append(resolution).append(SEPARATER)
                .append(device).append(SEPARATER)
                .append(title).append(SEPARATER)
                .append(params == null ? "" : params).append("\r\n");
        return sb.toString();
    }

    public static List<ParamsFileBean> getParamsFromFile(String content) {
        List<ParamsFileBean> params = new ArrayList<ParamsFileBean>();
        String splitChar = "\r\n";
        // Content with no CRLF is treated as a single line, and a lone LF does not end a line;
        // lines that do not parse are dropped.
        String[] split = content.split(splitChar);
        for (String s : split) {
            ParamsFileBean paramsFileBean = ParamsFileBean.fromFileString(s);
            if(paramsFileBean != null) {
                params.add(paramsFileBean);
            }
        }
        return params;
    }

    public static ParamsFileBean fromFileString(String data) {
        // Example: "1280x720/0/Race/xyz" gives four parts that fill the fields in order.
        // String.split drops trailing empty strings, so a line saved with empty params, such as
        // "720x1280/1/t/", gives three parts and returns null.
        String[] split = data.split(SEPARATER);
        if(split.length == 4) {
            try {
                ParamsFileBean bean = new ParamsFileBean();
                bean.resolution = split[0];
                bean.device = split[1];
                bean.title = split[2];
                bean.params = split[3];
                return bean;
            } catch (Exception e) { }
        }
        return null;
    }

}
