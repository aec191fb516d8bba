package com.raltevo.android.vhbuildertools.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.LocalNavViewModelStoreOwner
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.ScreenScaffold
import com.raltevo.android.vhbuildertools.navigation.TertiaryNavLink
import com.raltevo.android.vhbuildertools.widgets.detailScreen
import com.raltevo.android.vhbuildertools.widgets.navCategory

/**
 * The Menu tab: the services the user is entitled to outside Home, Deposits and Pay & Transfer,
 * one category per layout; a category with no links is left out.
 */
class MenuNav : ComposableDestination {

    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        ScreenScaffold(be) {
            val homeModel = hiltViewModel<HomeModel>(LocalNavViewModelStoreOwner.current)
            detailScreen("Menu") { paddingValues ->
                val categories = remember {
                    listOf(
                        "Services" to homeModel.servicesWidgets,
                        "Reports" to homeModel.reportsWidgets,
                        "Lending" to homeModel.lendingWidgets,
                        "Markets" to homeModel.marketsWidgets,
                        "Manage organization" to homeModel.manageOrgWidgets,
                    )
                }
                Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(paddingValues)) {
                    categories.forEach { (title, widgets) ->
                        val links = widgets.filterIsInstance<TertiaryNavLink>()
                        if (links.isNotEmpty()) navCategory(Modifier, title, links)
                    }
                }
            }
        }
    }

    companion object : NavDestinationRoute {
        override val route = "HomeFeature/MenuNav"
    }
}
