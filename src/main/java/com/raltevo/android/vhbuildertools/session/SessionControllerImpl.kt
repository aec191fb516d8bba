package com.raltevo.android.vhbuildertools.session

import android.content.Context
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.p9.a
import kotlinx.coroutines.flow.MutableStateFlow

class SessionControllerImpl : SessionController {
    /**
     * Starts in InitialState, so collectors always get a value before any update.
     */
    private val sessionStateFlow = MutableStateFlow<SessionState>(SessionState.InitialState("app start"))
    override var environment: Environment = Environment.UNDEFINED

    // Reads the stored environment from the preferences, falling back to the default one.
    override fun initialize(applicationContext: Context, defaultEnvironment: Environment) {
        environment = a.a(
            applicationContext,
            PreferencesProvider::class.java
        ).sharedPreferences.getString("environmentKey", null)?.let {
            // The stored string must exactly match a constant name or valueOf throws. Only a
            // missing key falls back to the default.
            Environment.valueOf(it)
        } ?: defaultEnvironment
    }

    override val sessionState: MutableStateFlow<SessionState>
        get() = sessionStateFlow

    override fun updateSessionState(sessionState: SessionState) {
        sessionStateFlow.value = sessionState
    }
}
