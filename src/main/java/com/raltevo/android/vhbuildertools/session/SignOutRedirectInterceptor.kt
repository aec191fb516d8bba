/*
 * OkHttp interceptor that watches for a 302 redirect to a known sign-out page and announces it on
 * expiryEvents, returning every response unchanged. Collectors subscribe to expiryEvents, while
 * intercept hands each event to the main thread.
 */
package com.raltevo.android.vhbuildertools.session

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

@Singleton
class SignOutRedirectInterceptor @Inject constructor() : Interceptor {

    // Emits whenever a 302 response redirects to one of the sign-out pages.
    private val mutableExpiryEvents = MutableSharedFlow<Unit>()
    val expiryEvents: SharedFlow<Unit> = mutableExpiryEvents.asSharedFlow()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        if (response.code == 302) {
            val urlString = request.url.toString()
            // This is a substring match on the request URL, so a 302 from a request to
            // mno/logFailure never raises an event.
            if (REDIRECT_IGNORE_PATHS.any { urlString.contains(it) }) {
                return response
            }

            val location = response.headers["Location"]
            for (signOutPath in SIGN_OUT_PATHS) {
                if (location?.contains(signOutPath) == true) {
                    // emit suspends, so it runs in a new main-thread coroutine; with no replay, an
                    // event that has no collector at that moment is dropped.
                    MainScope().launch {
                        mutableExpiryEvents.emit(Unit)
                    }
                    // At most one event is raised per response, even if the Location matches
                    // several paths.
                    break
                }
            }
        }
        return response
    }

    companion object {
        private val REDIRECT_IGNORE_PATHS = listOf("mno/logFailure")
        private val SIGN_OUT_PATHS = listOf(
            "portal/systemSignout",
            "/ceosignon/index.html",
            "/portal/signon/index.jsp",
            "/ceosignon/login.html"
        )
        val signOutPaths : List<String> get() = SIGN_OUT_PATHS
    }
}
