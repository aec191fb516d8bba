/*
 * Carries a status code, a success flag, a message, a reason and a sub-code through a Parcel.
 * MNOAuthByRedirect embeds it by calling these same write and create methods directly.
 */
package com.gallazo.authentication.provemno

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class MNONetworkStatus(
    var statusCode: Int = 0,
    val status: Boolean = false,
    var message: String? = null,
    val reason: String? = null,
    var subCode: Int = 0
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(statusCode)
        // The Boolean is stored as an int, 1 for true and 0 for false. On reading, any non-zero
        // int becomes true.
        dest.writeInt(if (status) 1 else 0)
        dest.writeString(message)
        dest.writeString(reason)
        dest.writeInt(subCode)
    }

    companion object CREATOR : Parcelable.Creator<MNONetworkStatus> {
        override fun createFromParcel(parcel: Parcel): MNONetworkStatus {
            // The arguments follow the write order exactly: statusCode, status, message, reason,
            // subCode.
            return MNONetworkStatus(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<com.gallazo.authentication.provemno.MNONetworkStatus?> {
            return arrayOfNulls(size)
        }
    }
}
