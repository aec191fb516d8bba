package com.gallaZo.vantage

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.raltevo.android.vhbuildertools.auth.AuthenticationFeature
import com.raltevo.android.vhbuildertools.auth.SessionTimeoutManager
import com.raltevo.android.vhbuildertools.navigation.AppNavHost
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.navigation.ProgressDelegate
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Hosts the app's NavHost: the registered features' destinations under the bottom bar. */
@AndroidEntryPoint(ComponentActivity::class)
class ComposeHostActivity : Hilt_ComposeHostActivity() {

    @Inject
    lateinit var navigationManager: NavigationManager

    @Inject
    lateinit var progressDelegate: ProgressDelegate

    @Inject
    lateinit var sessionTimeoutManager: SessionTimeoutManager

    /** The NavHost's controller, which the navigation frame navigates with. */
    lateinit var navController: NavHostController
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            navController = rememberNavController()
            AppNavHost(navController, navigationManager, progressDelegate, START_ROUTE)
        }
    }

    /** The user's activity keeps the session alive (and hides the timeout warning). */
    override fun onUserInteraction() {
        super.onUserInteraction()
        sessionTimeoutManager.keepAlive()
    }

    companion object {
        /** AuthenticationFeature's start: the sign-on screen (which also shows the signed-off screen). */
        val START_ROUTE = AuthenticationFeature.startRoute
    }
}
