package com.raltevo.android.vhbuildertools.splash

import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The session id the startup tasks and the logs read (TalratiaHelper's session cookies, LogManager's
 * session reports): the signed-on session's token from the session controller, "" while no one is
 * signed on.
 */
@Singleton
class SessionIdSource @Inject constructor() : SplashStringSource {
    private val states get() = SessionControllerProvider.defaultInstance.sessionState

    override val value: String get() = idOf(states.value)

    override suspend fun collect(collector: FlowCollector<String>) =
        states.map(::idOf).distinctUntilChanged().collect(collector)

    private fun idOf(state: SessionState): String =
        (state as? SessionState.AuthenticatedState)?.userSession?.sessionData?.token ?: ""
}

@Module
@InstallIn(SingletonComponent::class)
interface SessionIdModule {
    @Binds
    fun sessionIdSource(source: SessionIdSource): SplashStringSource
}
