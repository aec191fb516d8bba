/*
 * Bundles inbox items, optional payload info and a response status, and writes them to a Parcel in
 * a fixed order: the item count and items, a presence flag for payloadInfo, then the status. The
 * parcel constructor reads the same sequence, so reordering either side breaks decoding.
 */
package com.raltevo.android.vhbuildertools.alert

import android.os.Parcel
import android.os.Parcelable

data class AlertResponse(
    val inboxItems: List<InboxItem>,
    val payloadInfo: PayloadInfo?,
    val responseStatus: ResponseStatus
): Parcelable {
  constructor(parcel: Parcel) : this(
      mutableListOf<InboxItem>().apply {
        // This list carries no null flag, so the count is read first; a count of 0 gives an empty
        // list.
        val size = parcel.readInt()
        for (i in 0 until size) {
          add(InboxItem.CREATOR.createFromParcel(parcel))
        }
      },
      if (parcel.readInt() == 0) null else PayloadInfo.CREATOR.createFromParcel(parcel),
      ResponseStatus.CREATOR.createFromParcel(parcel)) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(inboxItems.size)
    inboxItems.forEach { it.writeToParcel(parcel, flags) }

    if (payloadInfo == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      payloadInfo.writeToParcel(parcel, flags)
    }
    responseStatus.writeToParcel(parcel, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<AlertResponse> {
    override fun createFromParcel(parcel: Parcel): AlertResponse {
      return AlertResponse(parcel)
    }

    override fun newArray(size: Int): Array<AlertResponse?> {
      return arrayOfNulls(size)
    }
  }
}
