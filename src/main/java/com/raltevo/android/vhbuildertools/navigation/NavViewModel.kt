package com.raltevo.android.vhbuildertools.navigation

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** Opens the destinations the menu links name. */
@HiltViewModel
class NavViewModel @Inject constructor(
    private val navigationManager: NavigationManager,
) : ViewModel() {
    /** Goes to the link's route; the title names the screen in the logs. */
    fun openLink(route: String, title: String) {
        navigationManager.navigate(route)
    }
}
