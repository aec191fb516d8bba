package com.raltevo.android.vhbuildertools.destination

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry

/** A destination's content in the screen frame, with its view model (scoped to the back-stack entry, its arguments in the view model's SavedStateHandle). */
@Composable
inline fun <reified VM : ViewModel> DestinationContent(be: NavBackStackEntry, crossinline content: @Composable (VM) -> Unit) {
    val viewModel = hiltViewModel<VM>(be)
    ScreenScaffold(be) { content(viewModel) }
}
