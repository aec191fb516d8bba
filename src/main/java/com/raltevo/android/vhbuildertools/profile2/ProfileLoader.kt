/*
 * Wraps screen content in a Scaffold whose background comes from the current theme. While enabled
 * is true, it draws a centered progress spinner over that content. The Scaffold's padding is
 * passed unchanged to the content lambda.
 */
package com.raltevo.android.vhbuildertools.profile2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.raltevo.android.vhbuildertools.navigation.ProgressSpinner
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager

@Composable
fun ProfileLoader(enabled: Boolean, content: @Composable (paddingValues: PaddingValues) -> Unit) {
    val themeManager = LocalThemeManager.current
    // The theme state is read through delegation, so a theme change recomposes this Scaffold with
    // the new background.
    val themeState by themeManager.getThemeState()

    Scaffold(
        containerColor = themeState.colors.background.primary
    ) { paddingValues ->
        // the content, with the spinner drawn on top while enabled
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            content(paddingValues)
            if (enabled) {
                // The spinner comes after the content in the Box, so it is drawn over the content.
                ProgressSpinner()
            }
        }
    }
}
