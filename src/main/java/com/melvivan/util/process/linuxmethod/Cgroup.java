/*
 * Parcelable ProcFile that carries a list of ControlGroup entries after the base data. The list is
 * written as a typed list and read back with ControlGroup.CREATOR, and because the constructor is
 * private, instances come only from CREATOR.
 */
package com.melvivan.util.process.linuxmethod;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

@SuppressWarnings({"WeakerAccess"})
public final class Cgroup extends ProcFile {

  public final ArrayList<ControlGroup> groups;

  private Cgroup(Parcel in) {
    super(in);
    groups = in.createTypedArrayList(ControlGroup.CREATOR);
  }

  @Override public final void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    out.writeTypedList(groups);
  }

  public static final Parcelable.Creator<Cgroup> CREATOR = new Parcelable.Creator<Cgroup>() {
    @Override public Cgroup createFromParcel(Parcel source) {
      return new Cgroup(source);
    }

    @Override public Cgroup[] newArray(int size) {
      return new Cgroup[size];
    }
  };
}
