/*
 * A signed-in session combining SessionData, UserInfo and account fields, parcelled as one flat
 * sequence that UserSessionCreator reads back.
 */
package com.gallazo.library.session

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class UserSession(
    val sessionData: SessionData,
    val userInfo: UserInfo,
    val lastLogin: String,
    val isSwitchUser: Boolean = false,
    val enrolledInBiometrics: Boolean,
    val companyName: String,
    val email: String,
    val companyId: String,
    val userId: String,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nested objects write their fields inline with no marker or length, so the reader must
        // consume six values, then three more, before lastLogin.
        sessionData.writeToParcel(parcel, flags)
        userInfo.writeToParcel(parcel, flags)
        parcel.writeString(lastLogin)
        // Both booleans follow as ints, isSwitchUser before enrolledInBiometrics.
        parcel.writeInt(if (isSwitchUser) 1 else 0)
        parcel.writeInt(if (enrolledInBiometrics) 1 else 0)
        parcel.writeString(companyName)
        parcel.writeString(email)
        parcel.writeString(companyId)
        parcel.writeString(userId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserSession> = UserSessionCreator()
    }
}
