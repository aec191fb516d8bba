/*
 * A key/value pair of nullable strings that round-trips through a Parcel, written key first and
 * then value, matching the order the parcel constructor reads them.
 */
package com.raltevo.android.vhbuildertools.alert

import android.os.Parcel
import android.os.Parcelable

data class Detail(
    val key: String?,
    val value: String?,
): Parcelable{
  constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString()) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(key)
    parcel.writeString(value)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Detail> {
    override fun createFromParcel(parcel: Parcel): Detail {
      return Detail(parcel)
    }

    override fun newArray(size: Int): Array<Detail?> {
      return arrayOfNulls(size)
    }
  }
}
