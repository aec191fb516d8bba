/*
 * Draws the bottom navigation bar from the items supplied by a Hilt-provided
 * NavigationBarViewModel, letting each NavigationBarItemWidget render itself with its selection
 * state and click callbacks.
 */
package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeState
import com.raltevo.android.vhbuildertools.ui.navigation.CustomNavigationBar

@Composable
fun VanMoNavigationBar(onCurrentDestinationClicked: () -> Unit = {}) {
    val viewModel = hiltViewModel<NavigationBarViewModel>()
    val colors = LocalThemeManager.current.collectThemeAsState<ThemeState>().value.colors

    // Nothing is drawn when the view model has no items.
    if (viewModel.getItems().isNotEmpty()) {
        CustomNavigationBar(containerColor = colors.surface.surface0) {
            // The list is read once and kept across recompositions, so later changes from getItems
            // do not reach this bar.
            val items = remember { viewModel.getItems() }
            items.forEach { item ->
                item.ItemContent(
                    rowScope = this,
                    selected = viewModel.isSelected(item.getItem()),
                    onNavigate = remember(viewModel, item) {
                        // Keyed on the view model and the item, so the same navigate lambda is
                        // reused across recompositions.
                        return@remember {
                            viewModel.onItemClicked(item.getItem())
                        }
                    },
                    onCurrentDestinationClicked = onCurrentDestinationClicked,
                )
            }
        }
    }
}
