/*
 * Defines the Message Center navigation destination and its nav-bar entry. Content gets the view
 * model through Hilt and follows its loading flag. The loader shows the spinner while loading and
 * composes the message list only once loading ends.
 */
package com.raltevo.android.vhbuildertools.messagecenter4

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.alerts.MessageCenterViewModel
import com.raltevo.android.vhbuildertools.destination.ComposableDestination
import com.raltevo.android.vhbuildertools.destination.NavDestinationRoute
import com.raltevo.android.vhbuildertools.destination.ScreenScaffold
import com.raltevo.android.vhbuildertools.navigation.LocalProgressDelegate
import com.raltevo.android.vhbuildertools.navigation.NavContent
import com.gallazo.vanmo.messagecenter.R

class MessageCenterScreen : ComposableDestination {
    companion object : NavDestinationRoute {
        override val route = "MessageCenter"

        /**
         * Uses the same icon for the selected and unselected states.
         */
        val screenItem = NavContent(
            "Message Center",
            route,
            imageSrc = R.drawable.message_center_icon,
            selectedImageSrc = R.drawable.message_center_icon
        )
    }

    /**
     * Uses the companion as this destination's route, so route and screenItem are shared by
     * every instance.
     */
    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val vm: MessageCenterViewModel = hiltViewModel()
        // Collecting the flow as state recomposes this screen each time the loading flag changes.
        val isLoading by vm.progressDelegate.isLoading.collectAsState()

        ScreenScaffold(be) {
            // Lets descendants reach this view model's progress delegate through
            // LocalProgressDelegate.
            CompositionLocalProvider(LocalProgressDelegate provides vm.progressDelegate) {
                MessageCenterLoader(isLoading = isLoading) {
                    // Skips the container while loading, so only the spinner shows over an empty
                    // scaffold.
                    if (isLoading.not()) {
                        MessageCenterContainer(vm)
                    }
                }
            }
        }
    }
}
