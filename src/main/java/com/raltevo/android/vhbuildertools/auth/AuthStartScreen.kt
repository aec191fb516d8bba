package com.raltevo.android.vhbuildertools.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.LocalActivityViewModelStoreOwner
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.signoff.SignOffViewModel
import com.raltevo.android.vhbuildertools.signoff.ThanksForVisiting

/**
 * AuthenticationFeature's start: the sign-on screen; gotoDevConsole opens the developer console.
 * A sign-off ends here too: it shows the thanks screen, whose Sign on returns to the sign-on screen.
 * A session already signed on when it comes here carries on to Home.
 */
class AuthStartScreen(private val gotoDevConsole: (() -> Unit)?) : ComposableDestination {

    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val state by SessionControllerProvider.defaultInstance.state.collectAsState()
        val signedOn = remember { state is SessionState.AuthenticatedState }
        if ((state as? SessionState.SignedOutState)?.reason == SignOffViewModel.signedOutThanksMessage) {
            ThanksForVisiting()
        } else if (signedOn) {
            val model: AuthenticationModel = hiltViewModel(LocalActivityViewModelStoreOwner.current)
            LaunchedEffect(model) { model.goHome() }
        } else {
            SignInScreen(gotoDevConsole)
        }
    }

    companion object : NavDestinationRoute {
        override val route: String = "Authentication/SignOn"
    }
}
