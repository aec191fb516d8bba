/*
 * Concrete session controller: it keeps the session state in a flow that starts as InitialState
 * and loads the environment from shared preferences.
 */
package com.raltevo.android.vhbuildertools.session

import android.content.Context
import com.raltevo.android.vhbuildertools.environment.Environment
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.MutableStateFlow

class SessionControllerImpl : SessionController() {
    override val stateFlow = MutableStateFlow<SessionState>(SessionState.InitialState("app start"))

    // Reads the stored environment from the preferences, falling back to the default one.
    override fun initialize(applicationContext: Context, defaultEnvironment: Environment) {
        // Must run before environment is read, or callers see the base-class UNDEFINED; a missing
        // environmentKey yields defaultEnvironment.
        environment = EntryPointAccessors.fromApplication(
            applicationContext,
            PreferencesProvider::class.java
        ).sharedPreferences.getString("environmentKey", null)?.let {
            Environment.valueOf(it)
        } ?: defaultEnvironment
    }

    override fun updateSessionState(sessionState: SessionState) {
        // StateFlow skips a value equal to the current one; these state classes do not override
        // equals, so only posting the same instance again is skipped.
        stateFlow.value = sessionState
    }
}
