package com.raltevo.android.vhbuildertools.session

import android.content.Context
import com.raltevo.android.vhbuildertools.environment.Environment
import kotlinx.coroutines.flow.StateFlow

interface SessionController {
    val sessionState: StateFlow<SessionState>
    val environment: Environment

    /**
     * Call once at startup, before environment is read. A stored choice overrides
     * defaultEnvironment.
     */
    fun initialize(applicationContext: Context, defaultEnvironment: Environment)

    fun updateSessionState(sessionState: SessionState)
}
