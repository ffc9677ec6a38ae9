/*
 * Parcelable value that holds a process name and a pid; subclasses append their own fields after
 * these two.
 */
package com.melvivan.util.process.linuxmethod;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A process on Android.
 */
public class AndroidProcess implements Parcelable {

  public final String name; // 进程名字，又是包名

  public final int pid; //pid

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Writes the name and then the pid. The parcel constructor reads them back in the same order,
   * and subclasses write their own fields after calling this.
   */
  @Override public void writeToParcel(Parcel out, int flags) {
    out.writeString(name);
    out.writeInt(pid);
  }

  protected AndroidProcess(Parcel in) {
    name = in.readString();
    pid = in.readInt();
  }

  public static final Creator<AndroidProcess> CREATOR = new Creator<AndroidProcess>() {
    @Override public AndroidProcess createFromParcel(Parcel source) {
      return new AndroidProcess(source);
    }

    @Override public AndroidProcess[] newArray(int size) {
      return new AndroidProcess[size];
    }
  };
}
