package com.raltevo.android.vhbuildertools.auth

import android.content.SharedPreferences
import android.os.Parcel
import android.util.Base64
import com.gallazo.library.session.UserSession
import javax.inject.Inject
import javax.inject.Singleton

/** The signed-in user's session kept across starts (TransmitManagerImpl saves it as c). */
@Singleton
class UserSessionRepository @Inject constructor(private val sharedPreferences: SharedPreferences) {
    fun updateSession(session: UserSession) {
        val parcel = Parcel.obtain()
        try {
            session.writeToParcel(parcel, 0)
            sharedPreferences.edit()
                .putString(sessionKey, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP))
                .apply()
        } finally {
            parcel.recycle()
        }
    }

    fun c(session: UserSession) = updateSession(session)

    private companion object {
        const val sessionKey = "userSession"
    }
}

/** UserSessionRepository under its short name. */
typealias w1 = UserSessionRepository
