package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.gallazo.library.experience.ControlPlane
import com.raltevo.android.vhbuildertools.widget.Widget

/** One nav item as a primary nav card (icon, title, subtitle); a tap opens its destination. */
class PrimaryNavWidget(
    override val contentKey: ControlPlane.ContentKey,
    override val item: NavContent,
) : Widget, NavItemProvider {
    @Composable
    override fun Content(modifier: Modifier) {
        val navViewModel: NavViewModel = hiltViewModel()
        val testTagId = ControlPlane.ContentKey.getContentKeyValue(contentKey).lowercase()
        primaryContent(modifier, item.icon, item.title, item.subTitle, testTagId) {
            navViewModel.openLink(item.destination, item.title)
        }
    }
}

/** One nav item as a secondary nav card (title, message); a tap opens its destination. */
class SecondaryNavWidget(
    override val contentKey: ControlPlane.ContentKey,
    override val item: NavContent,
) : Widget, NavItemProvider {
    @Composable
    override fun Content(modifier: Modifier) {
        val navViewModel: NavViewModel = hiltViewModel()
        val testTagId = ControlPlane.ContentKey.getContentKeyValue(contentKey).lowercase()
        secondaryContent(modifier, item.title, item.subTitle, testTagId) {
            navViewModel.openLink(item.destination, item.title)
        }
    }
}
