/*
 * Holds reusable composable lambdas for the home screen: a preview that draws homeScreen, an entry
 * that wraps that same preview in ScreenContainer, and fixed 16 dp and 24 dp spacers for lazy list
 * items.
 */
package com.raltevo.android.vhbuildertools.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.ui.ScreenContainer

object HomeScreenComposables {

    val previewLambda: @Composable () -> Unit = {
        homeScreen()
    }

    /**
     * The NavBackStackEntry argument is ignored, so every entry renders the same content.
     */
    val topBarLambda: (
        @Composable (NavBackStackEntry) -> Unit
    ) =
        {
            ScreenContainer(previewLambda)
        }

    val itemSpacer16Lambda: (@Composable LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    val itemSpacer24Lambda: (@Composable LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.height(24.dp))
    }

}
