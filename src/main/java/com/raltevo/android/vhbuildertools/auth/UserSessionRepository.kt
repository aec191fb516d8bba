package com.raltevo.android.vhbuildertools.auth

import android.content.SharedPreferences
import android.os.Parcel
import android.util.Base64
import com.gallazo.library.session.UserSession
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The signed-in user's session kept across starts (TransmitManagerImpl saves it as c): the
 * device's remembered user, whose biometric enrolment the sign-on screen reads back.
 */
@Singleton
class UserSessionRepository @Inject constructor(private val sharedPreferences: SharedPreferences) {
    private val stored = MutableStateFlow(sharedPreferences.getString(sessionKey, null)?.let(::decode))
    val session: StateFlow<UserSession?> = stored.asStateFlow()

    fun updateSession(session: UserSession) {
        stored.value = session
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

    private fun decode(text: String): UserSession {
        val bytes = Base64.decode(text, Base64.NO_WRAP)
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            return UserSession.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    private companion object {
        const val sessionKey = "userSession"
    }
}
