package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.raltevo.android.vhbuildertools.feature.FeatureRegistry
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager

/**
 * The host's content: the registered features' destinations in one NavHost, drawn in the current
 * theme, with the navigator attached to the NavHost's controller. Each screen's template
 * (screenTemplate and its L0..L3 forms) draws the app bar with the top navigation, and for L0/L1
 * screens the bottom navigation bar.
 */
@Composable
fun AppNavHost(
    navController: NavHostController,
    navigationManager: NavigationManager,
    progressDelegate: ProgressDelegate,
    startRoute: String,
    moreDestinations: NavGraphBuilder.() -> Unit = {},
) {
    val owner = checkNotNull(LocalViewModelStoreOwner.current) { "the host provides no ViewModelStoreOwner" }
    CompositionLocalProvider(
        LocalNavViewModelStoreOwner provides owner,
        LocalProgressDelegate provides progressDelegate,
    ) {
        MaterialTheme(colorScheme = LocalThemeManager.current.getMaterialColorScheme()) {
            NavHost(navController, startDestination = startRoute) {
                with(FeatureRegistry) { registerAll() }
                moreDestinations()
            }
        }
    }
    LaunchedEffect(navController, startRoute) { navigationManager.attach(navController, startRoute) }
}
