/*
 * Shows the deposits navigation screen, built from the widget list that HomeModel exposes as
 * depositsWidgets. Widgets are grouped by type: primary widgets at full width, secondary ones in a
 * two-column grid, and tertiary links under one category heading. The column fills the whole
 * screen in landscape or on large layouts, and only the height otherwise. The companion object
 * gives the route this destination is registered under.
 */
package com.raltevo.android.vhbuildertools.home

import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.LocalNavViewModelStoreOwner
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.ScreenScaffold
import com.raltevo.android.vhbuildertools.navigation.PrimaryNavWidget
import com.raltevo.android.vhbuildertools.navigation.SecondaryNavWidget
import com.raltevo.android.vhbuildertools.navigation.TertiaryNavLink
import com.raltevo.android.vhbuildertools.widgets.detailScreen
import com.raltevo.android.vhbuildertools.widgets.navCategory

class DepositsNav : ComposableDestination {

    /**
     * The destination is the companion object, so the route comes from its route field.
     */
    override val destination = Companion

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    override fun Content(be: NavBackStackEntry) {
        val configuration = LocalConfiguration.current
        // Landscape or a large screen layout fills both dimensions; otherwise only the height is
        // filled and the column's width wraps its content.
        val contentModifier = if (
            configuration.orientation == ORIENTATION_LANDSCAPE ||
            configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
        ) {
            Modifier.fillMaxSize()
        } else {
            Modifier.fillMaxHeight()
        }
        ScreenScaffold(be) {
            // The view model comes from the store owner in LocalNavViewModelStoreOwner rather than
            // from the back stack entry, so screens using that same owner get the same instance.
            val homeModel = hiltViewModel<HomeModel>(LocalNavViewModelStoreOwner.current)

            detailScreen("Deposits") { paddingValues ->
                val widgets = remember { homeModel.depositsWidgets }

                Column(
                    modifier = contentModifier
                        .verticalScroll(rememberScrollState())
                        .padding(paddingValues)
                ) {
                    // Groups are always drawn primary, then secondary, then tertiary, whatever
                    // their order in the list; widgets of any other type are not drawn.
                    widgets.filterIsInstance<PrimaryNavWidget>().forEach {
                        it.Content(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(10.dp)
                        )
                    }

                    val secondaryButtons = widgets.filterIsInstance<SecondaryNavWidget>()
                    // Each button has weight 1f, so the buttons in a row split its width equally;
                    // for example, three buttons give a row of two, then a row with one button.
                    FlowRow(maxItemsInEachRow = 2) {
                        secondaryButtons.forEach {
                            it.Content(
                                Modifier
                                    .weight(1f)
                                    .padding(10.dp)
                            )
                        }
                        // Fills the free half of an incomplete last row
                        if (secondaryButtons.size % 2 == 1) {
                            Spacer(Modifier.weight(1f))
                        }
                    }

                    val tertiaryLinks = widgets.filterIsInstance<TertiaryNavLink>()
                    // With no tertiary links, the category and its heading are left out entirely.
                    if (tertiaryLinks.isNotEmpty())
                        navCategory(
                            Modifier,
                            "Other deposit services",
                            tertiaryLinks
                        )
                }
            }
        }
    }

    companion object : NavDestinationRoute {
        override val route = "HomeFeature/DepositsNav"
    }
}
