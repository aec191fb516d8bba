/*
 * Carries a single integer status code across Android component boundaries by writing it to and
 * reading it from a Parcel.
 */
package com.gallazo.authentication.provemno

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class LogFailResponse(
    var statusCode: Int = 0
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(statusCode)
    }

    companion object CREATOR : Parcelable.Creator<LogFailResponse> {
        override fun createFromParcel(parcel: Parcel): LogFailResponse {
            // Reads back the one int that writeToParcel wrote. Any field added later must be
            // written and read in the same order.
            return LogFailResponse(parcel.readInt())
        }

        override fun newArray(size: Int): Array<com.gallazo.authentication.provemno.LogFailResponse?> {
            return arrayOfNulls(size)
        }
    }

}
