/*
 * Renders the service update detail destination. It uses the same scaffold, progress-delegate
 * provider and loader wrapping as the alert screen, then passes the view model to a private view
 * once loading ends. That view chooses an error screen or the detail form from the view model's
 * isLoading property. It limits retries per URL through the failedUrls set in
 * MessageCenterProvider preferences.
 */
package com.raltevo.android.vhbuildertools.messagecenter4

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.text.AnnotatedString
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.alerts.ServiceUpdateDetailViewModel
import com.raltevo.android.vhbuildertools.destination.ComposableDestination
import com.raltevo.android.vhbuildertools.destination.NavDestinationRoute
import com.raltevo.android.vhbuildertools.destination.ScreenScaffold
import com.raltevo.android.vhbuildertools.messagecenter3.MessageCenterProvider
import com.raltevo.android.vhbuildertools.navigation.LocalProgressDelegate
import com.raltevo.android.vhbuildertools.navigation.ScreenTemplates

class ServiceUpdatesDetailScreen : ComposableDestination {

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val viewModel = hiltViewModel<ServiceUpdateDetailViewModel>()
        val isLoading by viewModel.progressDelegate.loading.collectAsState()
        ScreenScaffold(be) {
            CompositionLocalProvider(LocalProgressDelegate provides viewModel.progressDelegate) {
                MessageCenterLoader(isLoading) {
                    if (!isLoading) {
                        ShowServiceUpdatesDetailView(viewModel)
                    }
                }
            }
        }
    }

    @Composable
    private fun ShowServiceUpdatesDetailView(
        viewModel: ServiceUpdateDetailViewModel,
    ) {
        // This branch checks the view model's isLoading property, not the loading flow collected
        // in Content, which has already reported false before this view is composed.
        if (viewModel.isLoading) {
            // failedUrls lives in the provider's preferences rather than in composition state, so
            // a recorded URL still counts on later compositions.
            val isUrlFailedBefore = MessageCenterProvider.preferences.failedUrls
                .contains(viewModel.currentUrl)

            // For example, on the first failure for a URL the set lacks it, so the button reads
            // Try again. Tapping it reloads through observeSavedMessage and then records the URL,
            // so a repeated error passes empty text.
            FullScreenErrorView(
                title = "Can't load information.",
                body = AnnotatedString("Please try again."),
                // Retry is offered only once for the same URL
                secondaryButtonText = if (isUrlFailedBefore) "" else "Try again",
                secondaryAction = {
                    viewModel.observeSavedMessage()
                    MessageCenterProvider.preferences.failedUrls.add(viewModel.currentUrl)
                },
                closeAction = { viewModel.navigateBack() },
            )
        } else {
            ScreenTemplates.formScreen(
                header = "Service Update",
                onClose = { viewModel.navigateBack() },
            ) {
                // Details come from a freshly resolved view model rather than from the parameter.
                val innerOfferDetails by hiltViewModel<ServiceUpdateDetailViewModel>().details.collectAsState()
                ServiceUpdatesDetailComposables(
                    serviceUpdateDetails = innerOfferDetails,
                )
            }
        }
    }

    override val destination = Companion

    /**
     * The route string is what the navigation graph matches for this screen.
     */
    companion object : NavDestinationRoute {
        override val route: String = "ProfileAndSettingsFeature/ServiceUpdatesDetail"
    }

}
