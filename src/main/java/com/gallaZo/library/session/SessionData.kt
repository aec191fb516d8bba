/*
 * Session fields that flatten into an Android Parcel, which SessionDataCreator rebuilds by reading
 * values in this exact write order.
 */
package com.gallazo.library.session

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SessionData(
    val token: String = "",
    val sameUserLoggedIn: Boolean = false,
    val maskedCompanyId: String = "",
    val maskedUserId: String = "",
    val redirectURL: String = "",
    val transmitKey: String = ""
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * UserSession calls this directly to embed these six values inline in its own parcel, so
     * changing the order breaks both creators.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        // The boolean is stored as the int 1 or 0.
        parcel.writeInt(if (sameUserLoggedIn) 1 else 0)
        parcel.writeString(maskedCompanyId)
        parcel.writeString(maskedUserId)
        parcel.writeString(redirectURL)
        parcel.writeString(transmitKey)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SessionData> = SessionDataCreator()
    }

}
