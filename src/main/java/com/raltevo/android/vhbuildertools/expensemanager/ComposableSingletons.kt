/*
 * Shows the landing form screen as a navigation destination. It gets the view model from Hilt and
 * wraps everything in formScreen, where going back clears the view model's state. The view model's
 * widget is drawn inside a scrollable box with extra padding.
 */
package com.raltevo.android.vhbuildertools.expensemanager

import android.content.res.Configuration
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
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
import com.raltevo.android.vhbuildertools.components.formScreen

val woemLandingContent: @Composable (NavBackStackEntry) -> Unit = {
    val viewModel: WoemLandingViewModel = hiltViewModel()
    // Large screens get extra top padding
    val isLargeWindow = LocalConfiguration.current.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
    formScreen(
        title = WoemScreen.TITLE, onBack = { viewModel.clearState() }, content = { padding ->
            Box(modifier = Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState())) {
                // The top inset is 48.dp on large screens and 16.dp otherwise; the other sides are
                // always 16.dp, added inside the scaffold padding that the outer Box already
                // applied.
                val paddingModifier = Modifier.padding(
                    start = 16.dp, top = if (isLargeWindow) 48.dp else 16.dp, end = 16.dp, bottom = 16.dp
                )
                Box(modifier = paddingModifier) {
                    // remember keeps the widget reference from the first composition, so
                    // recompositions redraw that same instance.
                    val woemWidget = remember { viewModel.woemWidget }
                    woemWidget.Content(Modifier)
                }
            }
        })
}
