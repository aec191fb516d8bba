/*
 * Holds an optional list of CcDetails plus perusal and status flags. They are written to a Parcel
 * as a list presence flag, then the size and entries, then the two booleans as 1 or 0.
 */
package com.raltevo.android.vhbuildertools.alert

import android.os.Parcel
import android.os.Parcelable

data class CcResponse(
    val ccList: List<CcDetails>?,
    val perusal: Boolean,
    val status: Boolean,
): Parcelable{
  constructor(parcel: Parcel) : this(
      when (parcel.readInt()) {
        0 -> {
          null
        }

        else -> {
          mutableListOf<CcDetails>().apply {
            val size = parcel.readInt()
            for (i in 0 until size) {
              add(CcDetails.CREATOR.createFromParcel(parcel))
            }
          }
        }
      },
      parcel.readInt() != 0,
      parcel.readInt() != 0) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    when(ccList) {
      null -> parcel.writeInt(0)
      else -> {
        parcel.writeInt(1)
        parcel.writeInt(ccList.size)
        ccList.forEach { it.writeToParcel(parcel, flags) }
      }
    }
    // Both booleans are non-null, so they are written without presence flags and read back as
    // readInt() != 0.
    parcel.writeInt(if (perusal) 1 else 0)
    parcel.writeInt(if (status) 1 else 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<CcResponse> {
    override fun createFromParcel(parcel: Parcel): CcResponse {
      return CcResponse(parcel)
    }

    override fun newArray(size: Int): Array<CcResponse?> {
      return arrayOfNulls(size)
    }
  }
}
