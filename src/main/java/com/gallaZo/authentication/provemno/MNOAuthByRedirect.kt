/*
 * Pairs a network status with an optional target URL and parcels both. The status part is handed
 * to MNONetworkStatus's own write and create methods, so the two formats stay in step.
 */
package com.gallazo.authentication.provemno

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class MNOAuthByRedirect(val status: MNONetworkStatus, val targetURL: String? = null) :
    Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The nested status is written first, so createFromParcel must rebuild it before reading
        // targetURL. A null URL is written as null and read back as null.
        status.writeToParcel(dest, flags)
        dest.writeString(targetURL)
    }

    companion object CREATOR : Parcelable.Creator<MNOAuthByRedirect> {
        override fun createFromParcel(parcel: Parcel): MNOAuthByRedirect {
            return MNOAuthByRedirect(
                MNONetworkStatus.CREATOR.createFromParcel(parcel),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<com.gallazo.authentication.provemno.MNOAuthByRedirect?> {
            return arrayOfNulls(size)
        }
    }
}
