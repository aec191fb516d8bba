/*
 * Compose top-bar widget that shows the message center icon button and a small badge. The
 * Hilt-provided MessageCenterViewModel handles refreshing the inbox count and navigating. The
 * shared MessageCenterProvider.viewModel supplies the change flag and decides whether new messages
 * exist. Icon, description and route all come from discoveryItem, which the superclass provides.
 */
package com.raltevo.android.vhbuildertools.messagecenter

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Badge
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavOptionsBuilder
import com.raltevo.android.vhbuildertools.alerts.MessageCenterViewModel
import com.raltevo.android.vhbuildertools.messagecenter3.MessageCenterProvider
import com.raltevo.android.vhbuildertools.navigation.NavContent
import com.raltevo.android.vhbuildertools.navigation.TopNavWidget
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.color
import com.gallazo.library.experience.ControlPlane

class MessageCenterTopNavBar(
    contentKey: ControlPlane.ContentKey,
    navigationBarItem: NavContent
) : TopNavWidget(contentKey, navigationBarItem) {

    @Composable
    override fun Content(modifier: Modifier) {
        // The theme state is read during composition, and it supplies the badge's border and fill
        // colors.
        val colorProvider = LocalThemeManager.current.themeState.value

        val viewModel: MessageCenterViewModel = hiltViewModel()
        // This value is the key for the effect below, so each new value causes a fresh inbox count
        // refresh.
        val showBadge = MessageCenterProvider.viewModel.isCountChanged

        // Runs once on first composition, and runs again whenever showBadge differs from the
        // previous composition's value. The previous run is cancelled before the new one starts.
        LaunchedEffect(showBadge) {
            viewModel.refreshInboxMessageCount()
        }

        // The icon button and the optional badge are stacked inside a 24dp box and centered in it.
        Box(
            modifier = Modifier.padding(8.dp).size(24.dp),
            contentAlignment = Alignment.Center,
        ) {
            IconButton(
                onClick = {
                    navigateToMessageCenter(viewModel)
                },
            ) {
                // The test tag is "app_bar_" followed by contractContext. The same string is used
                // as the content description.
                Icon(
                    painter = painterResource(discoveryItem.icon),
                    contentDescription = discoveryItem.contractContext,
                    modifier = Modifier.testTag("app_bar_${discoveryItem.contractContext}"),
                )
            }

            // The badge is drawn only when the shared view model reports a new message at
            // composition time.
            if (MessageCenterProvider.viewModel.isNewMessageExist()) {

                val color = colorProvider.colors.badges.text.color

                // A 12dp badge with 9dp rounded corners. Its border uses the badge text color and
                // its fill uses the badge fill color.
                Badge(
                    modifier = Modifier
                        .border(1.dp, color, RoundedCornerShape(9.dp))
                        .size(12.dp)
                        .background(colorProvider.colors.badges.fill.color, RoundedCornerShape(9.dp))
                        .padding(start = 5.dp, end = 5.dp)
                )
            }
        }
    }

    private fun navigateToMessageCenter(messageCenterViewModel: MessageCenterViewModel) {
        // Navigation goes through the Hilt view model, using the route from discoveryItem and the
        // options set below.
        messageCenterViewModel.navigate(discoveryItem.contractRoute) {
            configureNavOptions(this)
        }
    }

    private fun configureNavOptions(builder: NavOptionsBuilder) {
        // launchSingleTop prevents a second copy when the message center is already on top of the
        // back stack. restoreState restores any state saved for that destination.
        builder.launchSingleTop = true
        builder.restoreState = true
    }

}
