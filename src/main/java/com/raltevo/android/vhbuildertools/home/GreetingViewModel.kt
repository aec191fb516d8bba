/*
 * Builds a greeting from an injected clock and, when the session is authenticated, the user's
 * first name.
 */
package com.raltevo.android.vhbuildertools.home

import androidx.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import java.time.LocalTime
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class GreetingViewModel @Inject constructor(
    private val now: () -> LocalTime
) : ViewModel() {

    /**
     * For example, 11:59 gives "Good morning", 12:00 gives "Good afternoon" and 18:00 gives "Good
     * evening"; the name suffix is empty when the session is not authenticated or the first name
     * is null or empty.
     */
    fun getGreeting(): String {
        val username = (
            SessionControllerProvider.getDefaultInstance().getSessionState().value as? SessionState.AuthenticatedState
            )?.userSession
            ?.userInfo
            ?.firstName
            ?.takeUnless { it.isEmpty() }
            ?.let { ", $it" } ?: ""
        val time = now()
        return when {
            time.hour < 12 -> "Good morning"
            time.hour < 18 -> "Good afternoon"
            else -> "Good evening"
        } + username
    }
}
