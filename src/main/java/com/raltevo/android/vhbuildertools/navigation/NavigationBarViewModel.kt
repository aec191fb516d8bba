package com.raltevo.android.vhbuildertools.navigation

import androidx.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.feature.FeatureRegistry
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The bottom bar's tabs (the registered features' tabs), which one is selected (the current
 * route's) and the switch to another: the tabs share one back stack level under the first tab,
 * each keeping its own state.
 */
@HiltViewModel
class NavigationBarViewModel @Inject constructor(
    private val navigationManager: NavigationManager,
) : ViewModel() {
    fun getItems(): List<NavigationBarItemWidget> = FeatureRegistry.tabs

    fun isSelected(item: NavigationItem): Boolean = navigationManager.currentRoute == item.route

    fun onItemClicked(item: NavigationItem) {
        val firstTab = getItems().firstOrNull()?.getItem()?.route ?: item.route
        navigationManager.navigate(item.route) {
            popUpTo(firstTab) { saveState = true }
            launchSingleTop = true
            restoreState = true
        }
    }
}
