package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.gallazo.library.experience.ControlPlane
import com.raltevo.android.vhbuildertools.widget.Widget

/**
 * An action of the app bar's top navigation (Message Center): its entry's icon, which opens the
 * entry's route. Features hand these to the host; the app bar draws them.
 */
open class TopNavWidget(
    override val contentKey: ControlPlane.ContentKey,
    val contentValue: NavContent,
) : Widget {
    /** The entry under the name subclasses read it by. */
    val discoveryItem: NavContent get() = contentValue

    @Composable
    override fun Content(modifier: Modifier) {
        val viewModel: NavViewModel = hiltViewModel()
        IconButton(
            onClick = { viewModel.openLink(contentValue.route, contentValue.title) },
            modifier = modifier.testTag("app_bar_${contentValue.title}"),
        ) {
            Icon(painterResource(contentValue.icon), contentDescription = contentValue.title)
        }
    }
}
