/*
 * Parcelable record of an app process that adds a foreground flag and a priority after the name
 * and pid written by AndroidProcess.
 */
package com.melvivan.util.process.linuxmethod;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * The process of an application running on Android.
 * 应用程序运行过程中
 */
public class AndroidAppProcess extends AndroidProcess {

  /**
   * Checked once when the class is loaded; the file is not looked up again afterwards.
   */
  private static final boolean CPUCTL_TASKS_EXIST = new File("/dev/cpuctl/tasks").exists();

  /** If the process is in foreground. */
  public final boolean isForeground;

  //优先级
  public final int priority;

  /**
   * Appends to the parent's data the flag as a single byte (1 or 0) and then the priority. The
   * parcel constructor must read them in this same order, and unparcelling needs this class's
   * CREATOR to get them.
   */
  @Override public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    out.writeByte((byte) (isForeground ? 1 : 0));
    out.writeInt(priority);
  }

  protected AndroidAppProcess(Parcel in) {
    super(in);
    isForeground = in.readByte() != 0;
    priority = in.readInt();
  }

  public static final Parcelable.Creator<AndroidAppProcess> CREATOR =
      new Parcelable.Creator<AndroidAppProcess>() {
        @Override public AndroidAppProcess createFromParcel(Parcel source) {
          return new AndroidAppProcess(source);
        }

        @Override public AndroidAppProcess[] newArray(int size) {
          return new AndroidAppProcess[size];
        }
      };
}
