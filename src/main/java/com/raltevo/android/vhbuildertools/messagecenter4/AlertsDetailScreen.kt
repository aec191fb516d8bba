/*
 * Renders the alert detail destination. Content gets an AlertDetailViewModel through Hilt and
 * collects its progress delegate's loading flow. It also exposes that delegate to descendants
 * through LocalProgressDelegate. Once loading ends, the alerts flow decides between a full-screen
 * error view and a form screen that hands the alert to AlertsDetailComposables. Both close actions
 * call navigateBack on the view model.
 */
package com.raltevo.android.vhbuildertools.messagecenter4

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.text.AnnotatedString
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.alerts.AlertDetailViewModel
import com.raltevo.android.vhbuildertools.destination.ComposableDestination
import com.raltevo.android.vhbuildertools.destination.NavDestinationRoute
import com.raltevo.android.vhbuildertools.destination.ScreenScaffold
import com.raltevo.android.vhbuildertools.navigation.LocalProgressDelegate
import com.raltevo.android.vhbuildertools.navigation.ScreenTemplates

class AlertsDetailScreen : ComposableDestination {

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val viewModel = hiltViewModel<AlertDetailViewModel>()
        val isLoading by viewModel.progressDelegate.loading.collectAsState()
        ScreenScaffold(be) {
            CompositionLocalProvider(LocalProgressDelegate provides viewModel.progressDelegate) {
                MessageCenterLoader(isLoading) {
                    // The alerts flow is collected only after loading finishes, so a null value
                    // here is treated as a failed load rather than an unfinished one.
                    if (!isLoading) {
                        val detail by viewModel.alerts.collectAsState()
                        if (detail == null) {
                            FullScreenErrorView(
                                title = "Can't load information.",
                                body = AnnotatedString("Please try again."),
                                closeAction = { viewModel.navigateBack() },
                            )
                        } else {
                            ScreenTemplates.formScreen(
                                header = "Alert",
                                onClose = { viewModel.navigateBack() },
                            ) {
                                // This resolves the view model again from the current view model
                                // store owner instead of reusing viewModel, and the detail shown
                                // comes from that instance's alerts flow.
                                val innerOfferDetails by hiltViewModel<AlertDetailViewModel>().alerts.collectAsState()

                                AlertsDetailComposables(
                                    alertDetails = innerOfferDetails,
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override val destination = Companion

    /**
     * The companion carries the route this destination registers under, and destination returns
     * it.
     */
    companion object : NavDestinationRoute {

        override val route: String = "ProfileAndSettingsFeature/AlertsDetail"

    }

}
