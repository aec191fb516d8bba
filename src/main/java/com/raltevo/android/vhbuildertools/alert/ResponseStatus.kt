package com.raltevo.android.vhbuildertools.alert

import android.os.Parcel
import android.os.Parcelable

/** The inbox service's status of one answer. */
data class ResponseStatus(
    val statusCode: String?,
    val statusMessage: String?,
) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(statusCode)
        parcel.writeString(statusMessage)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ResponseStatus> {
        override fun createFromParcel(parcel: Parcel): ResponseStatus = ResponseStatus(parcel)

        override fun newArray(size: Int): Array<ResponseStatus?> = arrayOfNulls(size)
    }
}
