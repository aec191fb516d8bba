package com.raltevo.android.vhbuildertools.profile2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.gallazo.library.experience.ControlPlane
import com.raltevo.android.vhbuildertools.controlplane.LocalControlPlane
import com.raltevo.android.vhbuildertools.editphone.ProfileSettingsViewModel
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.formScreen

/** App settings: the ControlPlane's AppSettings widgets (biometrics and mobile-token toggles). */
class AppSettingsDestination : ComposableDestination {
    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val viewModel: ProfileSettingsViewModel = hiltViewModel()
        WithControlPlane {
            val widgets = LocalControlPlane.current.getWidgets(ControlPlane.Layout.AppSettings)
            formScreen("App settings", "AppSettingsScreen", showBackButton = true, onBackClick = { viewModel.isUserSessionActive() }) { padding ->
                Column(Modifier.padding(padding).testTag("app_settings_screen")) {
                    widgets.forEach { it.Content(Modifier.fillMaxWidth()) }
                }
            }
        }
    }

    companion object : NavDestinationRoute {
        override val route: String = "AppSettingsScreen"
    }
}
