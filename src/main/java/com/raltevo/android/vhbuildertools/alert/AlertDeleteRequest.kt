/*
 * Carries a list of alert ids plus a ResponseScope through an Android Parcel. The parcel
 * constructor must read fields in the same order writeToParcel writes them: the string list first,
 * then the nested ResponseScope.
 */
package com.raltevo.android.vhbuildertools.alert

import android.os.Parcel
import android.os.Parcelable

data class AlertDeleteRequest(
    val alertId: List<String>,
    val responseScope: ResponseScope,
): Parcelable {
  /**
   * The !! throws if the parcel yields a null list, since alertId is non-nullable.
   */
  constructor(parcel: Parcel) : this(
      parcel.createStringArrayList()!!,
      ResponseScope.CREATOR.createFromParcel(parcel)) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeStringList(alertId)
    responseScope.writeToParcel(parcel, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<AlertDeleteRequest> {
    override fun createFromParcel(parcel: Parcel): AlertDeleteRequest {
      return AlertDeleteRequest(parcel)
    }

    override fun newArray(size: Int): Array<AlertDeleteRequest?> {
      return arrayOfNulls(size)
    }
  }
}
