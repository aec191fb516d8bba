/*
 * Holds one reusable composable lambda that ignores its back stack entry and shows
 * ProfileAndSettingsScreen with a plain Modifier.
 */
package com.raltevo.android.vhbuildertools.profilesupport

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.profile2.ProfileAndSettingsScreen

object ComposableSingletons {

    val settingsFeatureLambda: @Composable (NavBackStackEntry) -> Unit = {
        ProfileAndSettingsScreen(Modifier)
    }
}
