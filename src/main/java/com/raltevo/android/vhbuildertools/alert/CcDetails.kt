/*
 * Describes one entry with an optional active flag, count, service name and status, parcelled as a
 * flat sequence of ints and strings.
 */
package com.raltevo.android.vhbuildertools.alert

import android.os.Parcel
import android.os.Parcelable

data class CcDetails(
    val active: Boolean?,
    val count: Int?,
    val service: String?,
    val status: Boolean?,
): Parcelable{
  constructor(parcel: Parcel) : this(
      if(parcel.readInt() == 0) null else parcel.readInt() != 0,
      if(parcel.readInt() == 0) null else parcel.readInt(),
      parcel.readString(),
      if(parcel.readInt() == 0) null else parcel.readInt() != 0) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    when(active) {
      null -> parcel.writeInt(0)
      else -> {
        parcel.writeInt(1)
        parcel.writeInt(if (active) 1 else 0)
      }
    }
    when(count) {
      null -> parcel.writeInt(0)
      else -> {
        parcel.writeInt(1)
        parcel.writeInt(count)
      }
    }
    // Strings need no presence flag because Parcel.writeString encodes null itself.
    parcel.writeString(service)
    when(status) {
      null -> parcel.writeInt(0)
      else -> {
        parcel.writeInt(1)
        parcel.writeInt(if (status) 1 else 0)
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<CcDetails> {
    override fun createFromParcel(parcel: Parcel): CcDetails {
      return CcDetails(parcel)
    }

    override fun newArray(size: Int): Array<CcDetails?> {
      return arrayOfNulls(size)
    }
  }
}
