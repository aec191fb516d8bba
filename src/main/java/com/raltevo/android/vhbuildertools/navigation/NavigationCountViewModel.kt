/*
 * Holds an integer counter in Compose snapshot state, starting at zero, injected with no
 * dependencies.
 */
package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.runtime.mutableIntStateOf
import androidx.lifecycle.ViewModel
import javax.inject.Inject

class NavigationCountViewModel @Inject constructor(
) : ViewModel() {
    val counter = mutableIntStateOf(0)
}
