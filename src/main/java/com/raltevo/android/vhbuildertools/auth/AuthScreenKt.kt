/*
 * AuthScreen wraps sign-on content in a Material 3 Scaffold whose top bar colours the status-bar
 * strip and sets up edge-to-edge system bars on the hosting activity. The bar colour is read from
 * the theme manager: graphite when highlightTopBar is true, otherwise the light background, and
 * only a highlighted bar adds NavPlaceholder below the strip. The content lambda is drawn in a
 * centred Box sized to the Scaffold's inner padding, and WfProgressSpinner is layered over it
 * while showProgress holds true. LoadingScaffold forwards the same three arguments unchanged.
 */
package com.raltevo.android.vhbuildertools.auth

import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.LocalActivity
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import com.raltevo.android.vhbuildertools.navigation.NavPlaceholder
import com.raltevo.android.vhbuildertools.navigation.WfProgressSpinner
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.color

@Composable
fun AuthScreen(
    showProgress: State<Boolean>,
    highlightTopBar: Boolean = false,
    content: @Composable (paddingValues: PaddingValues) -> Unit
) {
    // Reading through the delegate makes the container colour recompose whenever the theme state
    // changes.
    val theme by LocalThemeManager.current.themeState()
    Scaffold(
        topBar = {
            val currentTheme = LocalThemeManager.current.themeState().value
            val barColor = if (highlightTopBar) {
                currentTheme.colors.palette.wfgraphite.color
            } else {
                currentTheme.colors.background.wfwhite_10
            }
            Column {
                // The safe cast means a host that is not a ComponentActivity, or no activity at
                // all, skips the system-bar setup instead of throwing.
                val activity = LocalActivity.current as? ComponentActivity

                if (activity != null) {
                    // This runs on each composition of the top bar. Both scrims get the same
                    // colour, so the bar looks the same in light and dark mode, and detectDarkMode
                    // returning highlightTopBar makes the graphite bar count as dark, which gives
                    // it light status-bar icons.
                    activity.enableEdgeToEdge(
                        SystemBarStyle.auto(
                            lightScrim = barColor.toArgb(),
                            darkScrim = barColor.toArgb(),
                            detectDarkMode = { highlightTopBar }
                        )
                    )
                }

                // The Spacer is exactly as tall as the status bar and is filled with barColor, so
                // the strip behind the edge-to-edge system bar shows the top bar's colour.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .windowInsetsTopHeight(WindowInsets.statusBars)
                        .consumeWindowInsets(WindowInsets.statusBars)
                        .background(barColor)
                )

                if (highlightTopBar) {
                    NavPlaceholder()
                }
            }
        },
        containerColor = theme.colors.background.wfwhite_10
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .consumeWindowInsets(padding)
                .statusBarsPadding(),
            contentAlignment = Alignment.Center
        ) {
            content(padding)
            // The spinner is composed after the content, so it draws on top of it, centred by the
            // Box's contentAlignment.
            if (showProgress.value) {
                WfProgressSpinner()
            }
        }
    }
}

/** The sign-on screens' scaffold under the name the sign-in and enrolment screens call it. */
@Composable
fun LoadingScaffold(
    showProgress: State<Boolean>,
    highlightTopBar: Boolean = false,
    content: @Composable (paddingValues: PaddingValues) -> Unit
) = AuthScreen(showProgress, highlightTopBar, content)
