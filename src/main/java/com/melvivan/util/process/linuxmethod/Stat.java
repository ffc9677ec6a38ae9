/*
 * Parcelable ProcFile whose field values travel as a string array after the base data. The private
 * constructor, reached through CREATOR, reads them back in the order they were written.
 */
package com.melvivan.util.process.linuxmethod;

import android.os.Parcel;
import android.os.Parcelable;

public final class Stat extends ProcFile {

  /** All field values as {@code String}. */
  private final String[] fields;

  private Stat(Parcel in) {
    super(in);
    fields = in.createStringArray();
  }

  @Override public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    out.writeStringArray(fields);
  }

  public static final Parcelable.Creator<Stat> CREATOR = new Parcelable.Creator<Stat>() {
    @Override public Stat createFromParcel(Parcel source) {
      return new Stat(source);
    }

    @Override public Stat[] newArray(int size) {
      return new Stat[size];
    }
  };
}
