package com.raltevo.android.vhbuildertools.auth

import com.raltevo.android.vhbuildertools.routing.NavigationManager
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.signoff.SignOffViewModel

val SessionState?.isAuthenticated: Boolean
    get() = isSessionValid(this)

/**
 * This navigates by feature name, so the target is AuthenticationFeature's graph, which starts at
 * AuthStartScreen.
 */
fun NavigationManager.navigateToAuth() {
    navigate(AuthenticationFeature.name, true)
}

private fun isSessionValid(sessionState: SessionState?): Boolean =
    sessionState is SessionState.InitialState &&
        sessionState.reason == SignOffViewModel.reason_esa_login_required
