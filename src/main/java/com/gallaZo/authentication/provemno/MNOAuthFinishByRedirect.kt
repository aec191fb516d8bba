/*
 * Parcels the result of a finished redirect authentication as two optional strings, written and
 * read in a fixed order.
 */
package com.gallazo.authentication.provemno

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class MNOAuthFinishByRedirect(val mobileNumber: String? = null, val payfoneAlias: String? = null) :
    Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mobileNumber)
        dest.writeString(payfoneAlias)
    }

    companion object CREATOR : Parcelable.Creator<MNOAuthFinishByRedirect> {
        override fun createFromParcel(parcel: Parcel): MNOAuthFinishByRedirect {
            // Reads mobileNumber and then payfoneAlias, matching the write order. Both are
            // strings, so swapping either side would silently exchange the two values.
            return MNOAuthFinishByRedirect(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<com.gallazo.authentication.provemno.MNOAuthFinishByRedirect?> {
            return arrayOfNulls(size)
        }
    }

}
