/*
 * Pairs a list of event tracking numbers with an inbox read-receipt string and round-trips them
 * through a Parcel. The list is written before the string so the parcel constructor can read them
 * back in that order.
 */
package com.raltevo.android.vhbuildertools.alert

import android.os.Parcel
import android.os.Parcelable

data class AlertReadRequest(
    val eventTrackingNumber: List<String>,
    val inboxReadReceipt: String
): Parcelable {
  constructor(parcel: Parcel) : this(
      parcel.createStringArrayList()!!,
      parcel.readString()!!) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeStringList(eventTrackingNumber)
    parcel.writeString(inboxReadReceipt)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<AlertReadRequest> {
    override fun createFromParcel(parcel: Parcel): AlertReadRequest {
      return AlertReadRequest(parcel)
    }

    override fun newArray(size: Int): Array<AlertReadRequest?> {
      return arrayOfNulls(size)
    }
  }
}
