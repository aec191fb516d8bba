/*
 * Wraps one MNONetworkStatus and makes it Parcelable by handing both writing and reading to that
 * status, so the parcel holds only the status's own data.
 */
package com.gallazo.authentication.provemno

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class VerifyIdentityResponse(
    val status: MNONetworkStatus
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        status.writeToParcel(dest, flags)
    }

    class VerifyIdentityResponseCreator : Parcelable.Creator<VerifyIdentityResponse> {
        override fun createFromParcel(parcel: Parcel): VerifyIdentityResponse {
            // Reads back exactly what writeToParcel wrote, in the same order, by calling the
            // status's own CREATOR.
            return VerifyIdentityResponse(MNONetworkStatus.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int) = arrayOfNulls<VerifyIdentityResponse>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VerifyIdentityResponse> =
            VerifyIdentityResponseCreator()
    }
}
