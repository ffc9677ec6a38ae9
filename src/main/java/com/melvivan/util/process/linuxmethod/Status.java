/*
 * Parcelable ProcFile with no fields of its own. It uses the inherited writeToParcel, so its
 * parcel holds only the base data.
 */
package com.melvivan.util.process.linuxmethod;

import android.os.Parcel;
import android.os.Parcelable;

public final class Status extends ProcFile {

  private Status(Parcel in) {
    super(in);
  }

  public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
    public Status createFromParcel(Parcel source) {
      return new Status(source);
    }

    public Status[] newArray(int size) {
      return new Status[size];
    }
  };
}
