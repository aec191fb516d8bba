/*
 * Renders the Pay & Transfer destination at route HomeFeature/PaymentsNav. Content takes the
 * widget list from a HomeModel, splits it by type and draws it top to bottom in one scrolling
 * column. Primary widgets come first at full width. Secondary widgets follow, either as a single
 * centred item or in an equal-width grid. Tertiary links come last under a category heading.
 * Portrait phones, meaning screens smaller than large, get start alignment and two grid columns.
 * All other screens are centred with four columns. Widgets of any other type are not drawn.
 */
package com.raltevo.android.vhbuildertools.home

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.destination.ComposableDestination
import com.raltevo.android.vhbuildertools.destination.LocalScreenViewModelStoreOwner
import com.raltevo.android.vhbuildertools.destination.NavDestinationRoute
import com.raltevo.android.vhbuildertools.destination.ScreenScaffold
import com.raltevo.android.vhbuildertools.navigation.PrimaryNavWidget
import com.raltevo.android.vhbuildertools.navigation.SecondaryNavWidget
import com.raltevo.android.vhbuildertools.navigation.TertiaryNavLink
import com.raltevo.android.vhbuildertools.navigation.detailScreen
import com.raltevo.android.vhbuildertools.navigation.navCategory

class PaymentsNav : ComposableDestination {

    /**
     * The companion object is the route token, and destination returns it so routing code can
     * reach the route through an instance.
     */
    companion object : NavDestinationRoute {
        override val route = "HomeFeature/PaymentsNav"
    }
    override val destination: NavDestinationRoute
        get() = Companion

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    override fun Content(be: NavBackStackEntry) {
        val owner = LocalScreenViewModelStoreOwner.current
        // The model is scoped to the screen-level owner from the composition local rather than to
        // the back stack entry, so its lifetime follows that owner.
        val model = hiltViewModel<HomeModel>(owner)
        val config = LocalConfiguration.current
        // Both flags feed the phone-portrait test used for alignment and grid width; a large
        // screen held in portrait still counts as wide.
        val isPortrait = config.orientation == Configuration.ORIENTATION_PORTRAIT
        val isTablet = config.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)

        ScreenScaffold(be = be) {
            detailScreen(appBarTitle = "Pay & Transfer") { padding ->
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .padding(padding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = if (isPortrait && !isTablet) Alignment.Start else Alignment.CenterHorizontally
                ) {
                    // The list is read once and remembered, so later reassignments of
                    // paymentsWidgets are not picked up while this Column stays in composition.
                    val widgetList = remember { model.paymentsWidgets }
                    val primary = widgetList.filterIsInstance<PrimaryNavWidget>()
                    val secondary = widgetList.filterIsInstance<SecondaryNavWidget>()

                    primary.forEach {
                        it.Content(Modifier
                            .fillMaxWidth()
                            .padding(10.dp)
                        )
                    }
                    // Exactly one secondary widget is centred on its own. Zero widgets fall
                    // through to an empty FlowRow, where the remainder is 0 and nothing is drawn.
                    if(secondary.size==1){
                        val widget = secondary.first()
                        val modifier = Modifier.padding(10.dp).align(Alignment.CenterHorizontally)
                        widget.Content(modifier)
                    }
                    else {
                        val itemsPerRow =
                                if(isPortrait && !isTablet)
                                    2
                                else
                                    4
                        FlowRow(
                            maxItemsInEachRow = itemsPerRow
                        ) {
                            // The same modifier is reused for every cell; weight(1f) gives each
                            // cell an equal share of the row width.
                            val weightModifier = Modifier.weight(1f).padding(10.dp)
                            secondary.forEach {
                                it.Content(weightModifier)
                            }
                            // Fill the last row with empty weighted cells so every item keeps the same width
                            val remainder = secondary.size % itemsPerRow
                            if (remainder > 0) {
                                // For example, five widgets on a portrait phone give 5 % 2 = 1, so
                                // one spacer pads the third row; with four columns the same five
                                // widgets need three spacers.
                                repeat(itemsPerRow - remainder) {
                                    Spacer(Modifier.weight(1f))
                                }
                            }
                        }
                    }

                    // Tertiary links always render after the grid, wherever they sit in
                    // widgetList.
                    val tertiary = widgetList.filterIsInstance<TertiaryNavLink>()
                    if(tertiary.isNotEmpty()) {
                        navCategory(
                            modifier = Modifier,
                            title = "Other payment & transfer services",
                            tertiaryNavs = tertiary
                        )
                    }

                }
            }
        }

    }

}
