package com.raltevo.android.vhbuildertools.session

import android.content.Context
import com.raltevo.android.vhbuildertools.environment.Environment
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * An abstract class rather than an interface so that the names callers use for the same state
 * (sessionState and getSessionState(), environment and getEnvironment(), ...) can stand side by side.
 */
abstract class SessionController {
    protected abstract val stateFlow: MutableStateFlow<SessionState>

    @get:JvmName("sessionStateFlow")
    val sessionState: StateFlow<SessionState> get() = stateFlow
    fun getSessionState(): StateFlow<SessionState> = stateFlow
    val state: StateFlow<SessionState> get() = stateFlow
    val sessionStateFlow: StateFlow<SessionState> get() = stateFlow
    fun sessionStates(): StateFlow<SessionState> = stateFlow

    @get:JvmName("environmentValue")
    @set:JvmName("environmentValue")
    var environment: Environment = Environment.UNDEFINED
    fun getEnvironment(): Environment = environment

    /** The remote configuration once the app has it; read by LogManager. */
    val configFlow: MutableStateFlow<SessionConfig?> = MutableStateFlow(null)

    /**
     * Call once at startup, before environment is read. A stored choice overrides
     * defaultEnvironment.
     */
    abstract fun initialize(applicationContext: Context, defaultEnvironment: Environment)

    abstract fun updateSessionState(sessionState: SessionState)

    fun updateState(sessionState: SessionState) = updateSessionState(sessionState)
    fun update(sessionState: SessionState) = updateSessionState(sessionState)
    fun setState(sessionState: SessionState) = updateSessionState(sessionState)
    fun emit(sessionState: SessionState) = updateSessionState(sessionState)
    fun fallBackTo(sessionState: SessionState) = updateSessionState(sessionState)
}

/** The remote configuration: config.logging.events switches event logging. */
data class SessionConfig(val config: Config? = null) {
    data class Config(val logging: Logging? = null)
    data class Logging(val events: Boolean? = null)
}
