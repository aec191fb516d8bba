/*
 * Shows a navigation item as a tertiary menu button that opens the item's destination when tapped.
 * Content takes the title and a lowercased label from contentKey, and the click lambda calls
 * navigateToItem, which hands destination and title to NavViewModel.
 */
package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.widget.Widget
import com.gallazo.library.experience.ControlPlane

class TertiaryNavLink(
    override val contentKey: ControlPlane.ContentKey,
    override val item: NavContent
) : Widget, NavItemProvider {

    @Composable
    override fun Content(modifier: Modifier) {
        // hiltViewModel returns the view model scoped to the current owner, so recompositions
        // reuse one instance.
        val navViewModel: NavViewModel = hiltViewModel()
        val title = item.title
        val contentLabel = ControlPlane.ContentKey.getContentKeyValue(contentKey).lowercase()
        // The button's remaining parameters keep their defaults.
        menuTertiaryButton(
            title,
            contentLabel,
            contentPadding = PaddingValues(12.dp),
            modifier = Modifier
        ) {
            navigateToItem(navViewModel)
        }
    }

    private fun navigateToItem(navViewModel: NavViewModel) {
        // Passes the item title along so the opened link carries the same text the button showed.
        navViewModel.openLink(item.destination, item.title)
    }
}
