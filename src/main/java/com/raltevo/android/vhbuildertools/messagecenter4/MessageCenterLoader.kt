/*
 * Draws a themed screen that shows its content and lays a centred progress spinner over it while
 * isLoading is true.
 */
package com.raltevo.android.vhbuildertools.messagecenter4

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.raltevo.android.vhbuildertools.navigation.ProgressSpinner
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager

@Composable
internal fun MessageCenterLoader(
    isLoading: Boolean,
    content: @Composable (PaddingValues) -> Unit
) {
    // Reads the background colour from the current theme state, so the screen redraws when the
    // theme changes.
    val colors = LocalThemeManager.current.themeState.value.colors

    Scaffold(
        containerColor = colors.screenColors().background
    ) { padding ->
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .fillMaxSize()
                .testTag("ProgressSpinner")
        ) {
            // The content is drawn before the spinner, so the spinner sits on top of it. The
            // scaffold's padding is passed on for the content to apply, since the Box does not
            // apply it.
            content(padding)

            if (isLoading) {
                ProgressSpinner()
            }
        }
    }
}
