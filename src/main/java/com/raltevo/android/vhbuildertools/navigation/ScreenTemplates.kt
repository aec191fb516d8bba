package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import com.raltevo.android.vhbuildertools.logging2.trackScreenView
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import kotlinx.coroutines.launch

/**
 * Provides the RefreshCoordinator of the enclosing screen template
 */
val refreshManagerlocal = staticCompositionLocalOf<RefreshCoordinator> {
    // Reading this outside a screenTemplate content block throws.
    error("RefreshManager not provided")
}

/**
 * Screen template component that handles common app bar patterns
 * @param screenType The type of screen (L0, L1, L2, L3, FullScreen)
 * @param appBarTitle Title to display in the app bar
 * @param subtitle Subtitle reported with the screen view
 * @param showBackButton Whether to show back navigation
 * @param backgroundColor Container color of the screen
 * @param onBottomBarClick Bottom bar action handler for L0 and L1 screens
 * @param onBackClick Back button click handler
 * @param onCloseClick Close button click handler
 * @param showProgress Whether the app bar shows its progress indicator
 * @param showCloseButton Whether to show close button for wizard flows
 * @param content Screen content
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class, ExperimentalLayoutApi::class)
@Composable
fun screenTemplate(
    screenType: ScreenType,
    appBarTitle: String,
    subtitle: String = "",
    showBackButton: Boolean = false,
    backgroundColor: Color = MaterialTheme.colorScheme.background,
    onBottomBarClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
    onCloseClick: () -> Unit = {},
    showProgress: Boolean = true,
    showCloseButton: Boolean = true,
    content: @Composable (androidx.compose.foundation.layout.PaddingValues) -> Unit = {}
) {
    // Log screen view for analytics
    trackScreenView(
        screenTitle = appBarTitle,
        screenName = subtitle,
        screenType = screenType.analyticsName
    )

    // Hoisted out of the scroll behavior so the bottom bar handler can reset heightOffset on the
    // same state.
    val topAppBarState = rememberTopAppBarState()
    // Titled screens other than L0 hide the app bar on scroll, the others keep it pinned
    val scrollBehavior = if (screenType != ScreenType.L0 && appBarTitle.isNotBlank()) {
        TopAppBarDefaults.enterAlwaysScrollBehavior(topAppBarState)
    } else {
        // canScroll returning false means content scrolling never changes this app bar's state, so
        // it keeps a fixed height and colour.
        TopAppBarDefaults.pinnedScrollBehavior(topAppBarState, canScroll = { false })
    }

    Scaffold(
        modifier = Modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .navigationBarsPadding(),
        topBar = {
            val appBarColor = if (screenType == ScreenType.L0) {
                // L0 screens let the Scaffold container colour show through their app bar.
                Color.Transparent
            } else {
                LocalThemeManager.current.themeState().value.colors.appBar.background
            }
            screenAppBar(
                appBarTitle,
                onBackClick,
                onCloseClick,
                scrollBehavior,
                screenType,
                showBackButton,
                showProgress,
                showCloseButton,
                appBarColor
            )
        },
        bottomBar = {
            if (screenType == ScreenType.L0 || screenType == ScreenType.L1) {
                // Only L0 and L1 get a bottom bar, so onBottomBarClick is ignored for every other
                // screen type.
                screenBottomBar {
                    onBottomBarClick()
                    // Bring the app bar back into view
                    topAppBarState.heightOffset = 0f
                }
            }
        },
        floatingActionButton = {},
        containerColor = backgroundColor
    ) { paddingValues ->
        val refreshManager = remember { RefreshCoordinator() }
        // One RefreshCoordinator per template instance. Its isRefreshing flow drives both the pull
        // state and the indicator.
        val isRefreshing by refreshManager.isRefreshing.collectAsState()
        val refreshScope = rememberCoroutineScope()
        // The refresh runs in the composition's scope, so leaving the screen cancels an unfinished
        // refreshAll.
        val pullRefreshState = rememberPullRefreshState(
            refreshing = isRefreshing,
            onRefresh = { refreshScope.launch { refreshManager.refreshAll() } }
        )

        // Use CompositionLocalProvider to provide the RefreshCoordinator to the content
        CompositionLocalProvider(refreshManagerlocal provides refreshManager) {
            // Padding comes before consumeWindowInsets so imePadding adds only the keyboard inset
            // beyond what the Scaffold padding already covers. Without the consume step, the
            // bottom bar inset would be counted twice.
            Box(
                modifier = Modifier
                    .padding(paddingValues)
                    .consumeWindowInsets(paddingValues)
                    .imePadding()
                    .fillMaxSize()
                    .pullRefresh(pullRefreshState)
            ) {
                // Render screen content
                content(PaddingValues())
                // Pull refresh indicator on top
                if (refreshManager.hasRefreshers || isRefreshing) {
                    // The indicator shows only while a refresher is registered or a refresh is
                    // running. The pull gesture is still tracked without it.
                    PullRefreshIndicator(
                        refreshing = isRefreshing,
                        state = pullRefreshState,
                        modifier = Modifier.align(Alignment.TopCenter)
                    )
                }
            }
        }
    }
}

/**
 * Convenience function for FullScreen
 */
@Composable
fun fullScreen(
    appBarTitle: String = "",
    content: @Composable (androidx.compose.foundation.layout.PaddingValues) -> Unit
) {
    // The title goes out as an empty string, so the app bar stays pinned. The caller's title is
    // only reported as the screen name in analytics.
    screenTemplate(
        ScreenType.FullScreen,
        appBarTitle = "",
        subtitle = appBarTitle,
        showProgress = false,
        showCloseButton = false,
        content = content
    )
}

/**
 * Convenience function for L0 (Root-level screens)
 */
@Composable
fun rootScreen(
    showBackButton: Boolean = true,
    onBottomBarClick: () -> Unit = {},
    content: @Composable (androidx.compose.foundation.layout.PaddingValues) -> Unit
) {
    // The empty title keeps L0 app bars pinned and transparent, with the bottom bar shown.
    screenTemplate(
        ScreenType.L0,
        appBarTitle = "",
        showBackButton = showBackButton,
        onBottomBarClick = onBottomBarClick,
        content = content
    )
}

/**
 * Shows the bottom bar. A non-blank title makes the app bar hide on scroll.
 */
@Composable
fun detailScreen(
    appBarTitle: String,
    showBackButton: Boolean = false,
    onBottomBarClick: () -> Unit = {},
    content: @Composable (androidx.compose.foundation.layout.PaddingValues) -> Unit
) {
    screenTemplate(
        ScreenType.L1,
        appBarTitle = appBarTitle,
        showBackButton = showBackButton,
        onBottomBarClick = onBottomBarClick,
        content = content
    )
}

/**
 * L2 has no bottom bar. Progress and close button keep their defaults of true.
 */
@Composable
fun formScreen(
    appBarTitle: String,
    subtitle: String = "",
    showBackButton: Boolean = false,
    onBackClick: () -> Unit,
    content: @Composable (androidx.compose.foundation.layout.PaddingValues) -> Unit
) {
    screenTemplate(
        ScreenType.L2,
        appBarTitle = appBarTitle,
        subtitle = subtitle,
        showBackButton = showBackButton,
        onBackClick = onBackClick,
        content = content
    )
}

/**
 * L3 wizard flow; the close and progress controls can be turned off by the caller.
 */
@Composable
fun wizardScreen(
    appBarTitle: String,
    subtitle: String = "",
    showBackButton: Boolean = false,
    onBackClick: () -> Unit,
    onCloseClick: () -> Unit,
    showProgress: Boolean = true,
    showCloseButton: Boolean = true,
    content: @Composable (androidx.compose.foundation.layout.PaddingValues) -> Unit
) {
    screenTemplate(
        ScreenType.L3,
        appBarTitle = appBarTitle,
        subtitle = subtitle,
        showBackButton = showBackButton,
        onBackClick = onBackClick,
        onCloseClick = onCloseClick,
        showProgress = showProgress,
        showCloseButton = showCloseButton,
        content = content
    )
}

/**
 * The template's app bar: VanMoAppBar for the screen type, with the progress spinner while the
 * screen's ProgressDelegate is loading (when showProgress).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun screenAppBar(
    appBarTitle: String,
    onBackClick: () -> Unit,
    onCloseClick: () -> Unit,
    scrollBehavior: TopAppBarScrollBehavior,
    screenType: ScreenType,
    showBackButton: Boolean,
    showProgress: Boolean,
    showCloseButton: Boolean,
    containerColor: Color,
) {
    VanMoAppBar(
        appBarTitle = appBarTitle,
        onBackClick = onBackClick,
        onCloseClick = onCloseClick,
        scrollBehavior = scrollBehavior,
        screenType = screenType,
        showNavigationIcon = showBackButton,
        showCloseButton = showCloseButton,
        containerColor = containerColor,
    )
    if (showProgress) {
        val loading by LocalProgressDelegate.current.isLoading.collectAsState()
        if (loading) WfProgressSpinner()
    }
}

/** The template's bottom bar: the app's navigation bar; a tap on the current tab calls onClick. */
@Composable
private fun screenBottomBar(onClick: () -> Unit) {
    VanMoNavigationBar(onCurrentDestinationClicked = onClick)
}

/** The local under the name screens read it by. */
val refreshManagerLocal get() = refreshManagerlocal

/**
 * The screen templates as the object some screens call them through, under those screens'
 * parameter names; each forwards to the template function above.
 */
object ScreenTemplates {
    val refreshManagerLocal get() = refreshManagerlocal

    @Composable
    fun rootScreen(content: @Composable (PaddingValues) -> Unit) =
        com.raltevo.android.vhbuildertools.navigation.rootScreen(content = content)

    /** An L2 form titled title; its back arrow calls onClose; pageTag names it in analytics. */
    @Composable
    fun formScreen(title: String, onClose: () -> Unit, pageTag: String = "", content: @Composable (PaddingValues) -> Unit) =
        com.raltevo.android.vhbuildertools.navigation.formScreen(title, pageTag, showBackButton = true, onBackClick = onClose, content = content)

    /** formScreen with its title named header. */
    @Composable
    fun formScreen(header: String, onClose: () -> Unit, content: @Composable (PaddingValues) -> Unit) =
        formScreen(title = header, onClose = onClose, content = content)

    /** An L3 wizard step titled title. */
    @Composable
    fun wizardScreen(
        title: String,
        onBackClick: () -> Unit,
        onCloseClick: () -> Unit,
        showBackButton: Boolean = true,
        showCloseButton: Boolean = true,
        content: @Composable (PaddingValues) -> Unit,
    ) = com.raltevo.android.vhbuildertools.navigation.wizardScreen(
        title, showBackButton = showBackButton, onBackClick = onBackClick, onCloseClick = onCloseClick,
        showCloseButton = showCloseButton, content = content,
    )
}
