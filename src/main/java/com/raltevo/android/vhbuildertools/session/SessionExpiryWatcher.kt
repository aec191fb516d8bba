package com.raltevo.android.vhbuildertools.session

import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Ends the signed-on session when the portal answers a call with a redirect to its sign-on page
 * (SignOutRedirectInterceptor's expiry events): the state becomes SignedOutState and the session's
 * cookies are dropped. Started once at app start.
 */
@Singleton
class SessionExpiryWatcher @Inject constructor(
    private val interceptor: SignOutRedirectInterceptor,
    private val cookieJar: SessionCookieJar,
) {
    private var job: Job? = null

    fun start(scope: CoroutineScope = MainScope()) {
        if (job != null) return
        job = scope.launch {
            interceptor.expiryEvents.collect {
                val controller = SessionControllerProvider.defaultInstance
                if (controller.state.value is SessionState.AuthenticatedState) {
                    cookieJar.clear()
                    controller.updateState(SessionState.SignedOutState(EXPIRED))
                }
            }
        }
    }

    companion object {
        const val EXPIRED = "session expired"
    }
}
