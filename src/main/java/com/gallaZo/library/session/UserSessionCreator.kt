/*
 * Rebuilds UserSession by delegating to the nested creators, then reading the remaining fields in
 * write order.
 */
package com.gallazo.library.session

import android.os.Parcel
import android.os.Parcelable

class UserSessionCreator : Parcelable.Creator<UserSession> {

    override fun createFromParcel(parcel: Parcel): UserSession {
        // Both creators advance the same parcel position, so SessionData must be read before
        // UserInfo.
        val sessionData = SessionData.CREATOR.createFromParcel(parcel)
        val userInfo = UserInfo.CREATOR.createFromParcel(parcel)
        // Arguments are positional: the first int becomes isSwitchUser and the second
        // enrolledInBiometrics.
        return UserSession(
            sessionData, userInfo, parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
        )
    }

    override fun newArray(size: Int): Array<UserSession?> {
        return arrayOfNulls(size)
    }
}
