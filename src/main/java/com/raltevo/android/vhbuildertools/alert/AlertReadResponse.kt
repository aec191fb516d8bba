/*
 * Wraps a single status string in a Parcelable so it can travel in a Parcel or Bundle.
 */
package com.raltevo.android.vhbuildertools.alert

import android.os.Parcel
import android.os.Parcelable

data class AlertReadResponse(
    val status: String,
): Parcelable {
  /**
   * The !! throws if the parcel yields a null string, since status is non-nullable.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString()!!) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(status)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<AlertReadResponse> {
    override fun createFromParcel(parcel: Parcel): AlertReadResponse {
      return AlertReadResponse(parcel)
    }

    override fun newArray(size: Int): Array<AlertReadResponse?> {
      return arrayOfNulls(size)
    }
  }
}
