package com.raltevo.android.vhbuildertools.navigation

import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.LocalActivity
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager

@OptIn(
    ExperimentalMaterial3Api::class,
    ExperimentalLayoutApi::class,
    ExperimentalMaterial3WindowSizeClassApi::class,
)
@Composable
fun VanMoAppBar(
    appBarTitle: String,
    onBackClick: () -> Unit = {},
    onCloseClick: () -> Unit = {},
    scrollBehavior: TopAppBarScrollBehavior,
    screenType: ScreenType,
    isDarkTheme: Boolean = false,
    showNavigationIcon: Boolean = true,
    showCloseButton: Boolean = true,
    containerColor: Color,
) {
    // The view model is created through its assisted factory with this screen's type.
    val viewModel = hiltViewModel<AppBarViewModel, AppBarViewModel.Factory> {
        it.create(screenType)
    }

    val theme = LocalThemeManager.current.themeColorsProvider.value
    // In dark theme the status bar area uses the palette graphite, while the bar itself keeps
    // containerColor.
    val backgroundColor =
        if (isDarkTheme) Color(theme.colors.palette.wfgraphite.toULong())
        else containerColor

    // Null when the host is not a ComponentActivity. Edge-to-edge is then skipped and only
    // FullScreen hides the bar.
    val activity = LocalActivity.current as? ComponentActivity
    // This runs on every recomposition. Both scrims use backgroundColor, and the lambda makes
    // isDarkTheme alone pick light or dark status bar icons, whatever the system mode.
    activity?.enableEdgeToEdge(
        statusBarStyle = SystemBarStyle.auto(
            backgroundColor.toArgb(),
            backgroundColor.toArgb(),
        ) { isDarkTheme },
    )

    // The app bar is hidden on full-screen layouts and while the keyboard is open in a compact-height window
    val hideAppBar = screenType == ScreenType.FullScreen ||
        activity?.let {
            // Both conditions must hold: an open keyboard in a Medium or Expanded height window
            // keeps the bar.
            WindowInsets.isImeVisible &&
                calculateWindowSizeClass(it).heightSizeClass == WindowHeightSizeClass.Compact
        } == true

    Column {
        // Fills the status bar area with the app bar background
        Spacer(
            Modifier
                .fillMaxWidth()
                .windowInsetsTopHeight(WindowInsets.statusBars)
                .consumeWindowInsets(WindowInsets.statusBars)
                .background(backgroundColor)
        )

        if (!hideAppBar) {
            if (isDarkTheme) {
                // Only dark theme adds this header, drawn above the bar.
                DarkAppBarHeader()
            }
            // Insets are zeroed because the Spacer above already covers the status bar height; the
            // default insets would pad the bar a second time.
            AppBar(
                screenType,
                appBarTitle,
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = containerColor,
                    scrolledContainerColor = containerColor,
                ),
                windowInsets = WindowInsets(0, 0, 0, 0),
                navigationIcon = {
                    if (showNavigationIcon) {
                        NavigationIcon(screenType) {
                            // The event is logged before onBackClick, so it is recorded even if
                            // the callback leaves the screen.
                            viewModel.logNavigationEvent("back", screenType)
                            onBackClick()
                        }
                    }
                },
                actions = {
                    Actions(
                        screenType,
                        showCloseButton,
                        onCloseClick,
                        remember { viewModel.topNavActions() },
                    )
                },
                scrollBehavior = scrollBehavior,
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AppBar(
    screenType: ScreenType,
    title: String,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    windowInsets: WindowInsets = TopAppBarDefaults.windowInsets,
    colors: TopAppBarColors = TopAppBarDefaults.topAppBarColors(),
    scrollBehavior: TopAppBarScrollBehavior? = null,
) {
    // Material3 compact bar for L0, W0 or a blank title, large bar otherwise. Title draws nothing
    // for L0 and W0, so their bar shows no text.
    if (screenType == ScreenType.L0 || screenType == ScreenType.W0 || title.isBlank()) {
        TopAppBar(
            title = { Title(screenType, title) },
            modifier = modifier,
            navigationIcon = navigationIcon,
            actions = actions,
            windowInsets = windowInsets,
            colors = colors,
            scrollBehavior = scrollBehavior,
        )
    } else {
        LargeTopAppBar(
            title = { Title(screenType, title) },
            modifier = modifier,
            navigationIcon = navigationIcon,
            actions = actions,
            windowInsets = windowInsets,
            colors = colors,
            scrollBehavior = scrollBehavior,
        )
    }
}

@Composable
private fun Title(screenType: ScreenType, title: String) {
    // L0 and W0 get no title text at all, not even for screen readers.
    if (screenType != ScreenType.W0 && screenType != ScreenType.L0) {
        // The title ignores the user's font scale
        val titleDensity = Density(
            density = LocalDensity.current.density,
            fontScale = 1f,
        )

        // The override reaches only this Text, so the rest of the bar still follows the user's
        // font scale.
        CompositionLocalProvider(
            LocalDensity provides titleDensity
        ) {
            Text(
                text = title,
                color = LocalThemeManager.current.themeColorsProvider.value.colors.text.primary,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 34.sp,
                modifier = Modifier
                    .testTag("app_bar_title")
                    .focusable()
                    .semantics {
                        // For example, "Settings" is announced as "Settings heading".
                        contentDescription = "$title heading"
                    },
            )
        }
    }
}

@Composable
private fun NavigationIcon(screenType: ScreenType, onClick: () -> Unit) {
    when (screenType) {
        ScreenType.W0 -> {
            IconButton(onClick = onClick) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = null
                )
            }
        }
        ScreenType.L2, ScreenType.L3 -> {
            IconButton(onClick = onClick) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null
                )
            }
        }
        // L0, L1 and FullScreen have no navigation icon, even when showNavigationIcon is true.
        ScreenType.L0, ScreenType.L1, ScreenType.FullScreen -> {}
    }
}

@Composable
private fun Actions(
    screenType: ScreenType,
    showCloseButton: Boolean,
    onCloseClick: () -> Unit,
    actions: List<TopNavWidget>,
) {
    // L3 shows only the optional close button and never the view model's top navigation widgets.
    // FullScreen shows no actions.
    when (screenType) {
        ScreenType.L3 -> {
            if (showCloseButton) {
                IconButton(
                    onClick = onCloseClick,
                    modifier = Modifier.testTag("app_bar_close"),
                ) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = null
                    )
                }
            }
        }
        ScreenType.FullScreen -> {}
        else -> {
            // Widgets are drawn in list order. The list is remembered once at the call site, so
            // later changes from topNavActions are not picked up.
            for (action in actions) {
                action.Content(Modifier)
            }
        }
    }
}

/** The dark theme's strip above the app bar, in the top bar's logo colour. */
@Composable
private fun DarkAppBarHeader() {
    val topBar = LocalThemeManager.current.themeColorsProvider.value.colors.nav.topBar
    Spacer(Modifier.fillMaxWidth().height(4.dp).background(Color(topBar.logo.toULong())))
}
