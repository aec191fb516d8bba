package com.raltevo.android.vhbuildertools.devconsole2

import androidx.navigation.NavGraphBuilder
import androidx.navigation.navigation
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.feature.Feature
import com.raltevo.android.vhbuildertools.feature.ScreenDestination
import com.raltevo.android.vhbuildertools.feature.addScreen
import com.raltevo.android.vhbuildertools.navigation.NavigationManager

/**
 * The developer console in the host: a graph under DevConsoleScreen's name that starts on its route,
 * where DevConsoleRoute shows the registered features' console widgets (the console button navigates by
 * that name). Its opener, which the sign-in screen's long press calls, is handed out only outside
 * production: in the TEST environment that the local setting (vantage.baseUrl) selects.
 */
class DevConsoleFeature : Feature {
    override val destination = object : ScreenDestination {
        override val name = DevConsoleScreen.getScreenName()
        override val startRoute = DevConsoleScreen.getScreenRoute()
    }

    override fun NavGraphBuilder.registerScreens() {
        navigation(startDestination = DevConsoleScreen.getScreenRoute(), route = DevConsoleScreen.getScreenName()) {
            addScreen(DevConsoleRoute())
        }
    }

    companion object {
        fun opener(environment: Environment, navigationManager: NavigationManager): (() -> Unit)? =
            if (environment == Environment.PROD) null
            else { { navigationManager.navigate(DevConsoleScreen.getScreenName()) } }
    }
}
