/*
 * Holds an optional list of Detail key/value entries and three optional service texts, and
 * flattens them into a Parcel and back. The list is written as a presence flag, then a count, then
 * each Detail in order. The three strings follow in a fixed order that the parcel constructor
 * reads back the same way.
 */
package com.raltevo.android.vhbuildertools.alert

import android.os.Parcel
import android.os.Parcelable

data class AlertDetails(
    val details: List<Detail>?,
    val serviceDescription: String?,
    val serviceNotes: String?,
    val serviceVerbage: String?,
): Parcelable {
  constructor(parcel: Parcel) : this(
      if (parcel.readInt() == 0) null else {
        val size = parcel.readInt()
        ArrayList<Detail>(size).apply {
          for (i in 0 until size) {
            add(Detail.CREATOR.createFromParcel(parcel))
          }
        }
      },
      parcel.readString(),
      parcel.readString(),
      parcel.readString()) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    when(details) {
      null -> parcel.writeInt(0)
      else -> {
        parcel.writeInt(1)
        parcel.writeInt(details.size)
        details.forEach { it.writeToParcel(parcel, flags) }
      }
    }
    parcel.writeString(serviceDescription)
    parcel.writeString(serviceNotes)
    parcel.writeString(serviceVerbage)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<AlertDetails> {
    override fun createFromParcel(parcel: Parcel): AlertDetails {
      return AlertDetails(parcel)
    }

    override fun newArray(size: Int): Array<AlertDetails?> {
      return arrayOfNulls(size)
    }
  }
}
