/*
 * Renders one bottom-navigation entry from a NavigationItem, colored from the current theme.
 * Callers must use ItemContent inside a navigation bar's row and pass whether the entry is
 * selected plus two click callbacks, because the generic Content entry point throws. Selection
 * picks the icon, the test tag and which callback a click runs.
 */
package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeState
import com.raltevo.android.vhbuildertools.ui.navigation.CustomNavigationBarItem
import com.raltevo.android.vhbuildertools.widget.Widget
import com.gallazo.library.experience.ControlPlane

/**
 * Navigation bar item backed by a [NavigationItem]; it is rendered through [ItemContent].
 */
class NavigationBarItemWidget(
    override val contentKey: ControlPlane.ContentKey,
    private val item: NavigationItem
) : Widget {

    @Composable
    override fun Content(modifier: Modifier) {
        // Composing this always throws IllegalStateException, so this widget must never be placed
        // where the generic Content is called.
        error("Use ItemContent")
    }

    @Composable
    fun ItemContent(
        rowScope: RowScope,
        selected: Boolean,
        onCurrentDestinationClicked: () -> Unit,
        onNavigate: () -> Unit
    ) = with(rowScope) {
        // Collecting the theme as state makes the item recompose when the theme changes; the with
        // block exposes the nav, text and surface color groups used below.
        with(LocalThemeManager.current.collectThemeAsState<ThemeState>().value.colors) {
            // For a label "Home", this gives "Home_icon_selected" when selected and "Home_icon"
            // otherwise, while the label Text is tagged plain "Home"; two items with the same
            // label share tags.
            val iconTag = if (selected) "${item.label}_icon_selected" else "${item.label}_icon"

            // The arguments are positional, so their order must follow
            // NavigationBarItemDefaults.colors: selected icon, selected text, indicator,
            // unselected icon, unselected text, disabled icon, disabled text. The bottomBarIcons
            // values are converted to ULong and wrapped as packed Compose colors.
            val itemColors = NavigationBarItemDefaults.colors(
                Color(nav.bottomBarIcons.selected.toULong()),
                text.link.default,
                surface.surface0,
                Color(nav.bottomBarIcons.unselected.toULong()),
                text.secondary,
                Color(nav.bottomBarIcons.unselected.toULong()),
                Color(nav.bottomBarIcons.unselected.toULong())
            )

            // Clicking the already selected item calls onCurrentDestinationClicked instead of
            // onNavigate.
            CustomNavigationBarItem(
                selected = selected,
                onClick = if (selected) onCurrentDestinationClicked else onNavigate,
                icon = { 
                    Icon(
                        painterResource(
                            if (selected) item.selectedIcon else item.icon
                        ), 
                        contentDescription = item.label
                    )
                },
                modifier = Modifier.testTag(iconTag),
                label = {
                    Text(
                        text = item.label, 
                        modifier = Modifier.testTag(item.label),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                    )
                },
                colors = itemColors
            )
        }
    }

    override fun createStateHolder(): State<Any?> {
        return super.createStateHolder()
    }

    @Composable
    override fun createActionDispatcher(modifier: Modifier): (LazyListScope.() -> Unit)? {
        return super.createActionDispatcher(modifier)
    }

    /**
     * VanMoNavigationBar uses the returned item to ask its view model about selection and to
     * navigate.
     */
    fun getItem(): NavigationItem {
        return item
    }
}
