package com.raltevo.android.vhbuildertools.auth

import com.raltevo.android.vhbuildertools.routing.NavigationManager
import com.raltevo.android.vhbuildertools.session.SessionState

val SessionState?.isAuthenticated: Boolean
    get() = isSessionValid(this)

/**
 * This navigates to AuthenticationFeature's start route, AuthStartScreen, with the back stack above
 * it popped (NavigationManager's own navigateToAuth, a member, is what callers reach).
 */
fun NavigationManager.navigateToAuth() {
    navigate(AuthenticationFeature.startRoute) { popUpTo(AuthenticationFeature.startRoute) { inclusive = true } }
}

private fun isSessionValid(sessionState: SessionState?): Boolean =
    sessionState is SessionState.AuthenticatedState
