package com.raltevo.android.vhbuildertools.accountsentitlement

import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager

// The navigation and log calls under the forms this package's view models make.

/** Navigates to route; with saveState the screen left keeps its state for when it is restored. */
internal fun NavigationManager.navigate(route: String, saveState: Boolean) =
    navigate(route) { restoreState = saveState }

internal fun LogManager.logUnexpected(tag: String, message: String) = logWarning(tag, message)
