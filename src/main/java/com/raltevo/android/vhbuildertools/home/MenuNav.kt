package com.raltevo.android.vhbuildertools.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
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
 * The Menu tab: the services the other tabs do not show (reports, services, lending, managing
 * the organization, markets), each as a category of links, with their other widgets under it.
 */
class MenuNav : ComposableDestination {

    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        ScreenScaffold(be) {
            val homeModel = hiltViewModel<HomeModel>(LocalNavViewModelStoreOwner.current)

            detailScreen("Menu") { paddingValues ->
                val sections = remember {
                    listOf(
                        "Reports" to homeModel.reportsWidgets,
                        "Services" to homeModel.servicesWidgets,
                        "Lending" to homeModel.lendingWidgets,
                        "Manage organization" to homeModel.manageOrgWidgets,
                        "Markets" to homeModel.marketsWidgets,
                    )
                }
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(paddingValues)
                ) {
                    sections.forEach { (title, widgets) ->
                        val links = widgets.filterIsInstance<TertiaryNavLink>()
                        if (links.isNotEmpty()) navCategory(Modifier, title, links)
                        widgets.filter { it !is TertiaryNavLink }.forEach {
                            it.Content(Modifier.fillMaxWidth().padding(10.dp))
                        }
                    }
                }
            }
        }
    }

    companion object : NavDestinationRoute {
        override val route = "HomeFeature/MenuNav"
    }
}
