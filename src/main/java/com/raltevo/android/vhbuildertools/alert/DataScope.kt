/*
 * Holds three optional alert counters (total, critical, unread) and parcels each one as a presence
 * flag followed by the value when present.
 */
package com.raltevo.android.vhbuildertools.alert

import android.os.Parcel
import android.os.Parcelable

data class DataScope(
    val alertCount: Int?,
    val alertCriticalCount: Int?,
    val alertUnreadCount: Int?,
): Parcelable{
  constructor(parcel: Parcel) : this(
      if(parcel.readInt() == 0) null else parcel.readInt(),
      if(parcel.readInt() == 0) null else parcel.readInt(),
      if(parcel.readInt() == 0) null else parcel.readInt()) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // A count of 0 still writes flag 1, so zero and null stay distinct.
    when(alertCount) {
      null -> parcel.writeInt(0)
      else -> {
        parcel.writeInt(1)
        parcel.writeInt(alertCount)
      }
    }
    when(alertCriticalCount) {
      null -> parcel.writeInt(0)
      else -> {
        parcel.writeInt(1)
        parcel.writeInt(alertCriticalCount)
      }
    }
    when(alertUnreadCount) {
      null -> parcel.writeInt(0)
      else -> {
        parcel.writeInt(1)
        parcel.writeInt(alertUnreadCount)
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<DataScope> {
    override fun createFromParcel(parcel: Parcel): DataScope {
      return DataScope(parcel)
    }

    override fun newArray(size: Int): Array<DataScope?> {
      return arrayOfNulls(size)
    }
  }
}
