/*
 * Parcelable ProcFile that exposes its values as a public string array. The array is written after
 * the base data and restored in the same order through CREATOR.
 */
package com.melvivan.util.process.linuxmethod;

import android.os.Parcel;
import android.os.Parcelable;

public final class Statm extends ProcFile {

  /**
   * All field values as {@code String}.
   * 当前数据的来源值
   */
  public final String[] values;

  private Statm(Parcel in) {
    super(in);
    values = in.createStringArray();
  }

  @Override public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    out.writeStringArray(values);
  }

  public static final Parcelable.Creator<Statm> CREATOR = new Parcelable.Creator<Statm>() {
    @Override public Statm createFromParcel(Parcel source) {
      return new Statm(source);
    }

    @Override public Statm[] newArray(int size) {
      return new Statm[size];
    }
  };
}
