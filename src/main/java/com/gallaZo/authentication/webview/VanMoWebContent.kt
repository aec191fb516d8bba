/*
 * Renders a tabbed in-app browser in Compose. A pager shows one page per entry in the view model's
 * page list: a selection page, a web view or an empty page. Below it, a bar offers back, reload
 * and tab management, and overlays show the tab-limit dialog, a system error or a loading spinner.
 * The view model's selectedPageIndex decides which page is shown, and a local currentIndex follows
 * it inside a LaunchedEffect. Before currentIndex moves, the page being left gets a title and
 * bitmap from captureWebPage, which finds the WebView by the "WebView<index>" tag that WebPage
 * also uses. Index 0 is never captured and never stored in isAdd.
 */
package com.gallazo.authentication.webview

import android.content.res.Configuration
import android.graphics.Canvas
import android.view.View
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.createBitmap
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.logging2.TrackScreenView
import com.raltevo.android.vhbuildertools.navigation.WFWebView
import com.raltevo.android.vhbuildertools.navigation.WfProgressSpinner
import com.raltevo.android.vhbuildertools.navigation.ScreenType
import com.raltevo.android.vhbuildertools.navigation.VanMoAppBar
import com.raltevo.android.vhbuildertools.navigation.maxTabsDialog
import com.raltevo.android.vhbuildertools.navigation.systemErrorScreen
import com.raltevo.android.vhbuildertools.testing.TestTags
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeColors
import com.raltevo.android.vhbuildertools.theme.color
import com.gallazo.library.logging.AnalyticsScreenType
import com.gallazo.vanmo.authentication.R
import kotlinx.coroutines.delay

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun VanMoWebContent(
    startUrl: String,
    model: VanMoWebViewModel = hiltViewModel()
) {
    // The list instance is remembered once, but it is a SnapshotStateList, so its changes still
    // recompose readers. It also keys the effect below, so addPageIfNone runs when this composable
    // enters, not each time startUrl changes.
    val pages = remember { model.pages }

    LaunchedEffect(pages) { model.addPageIfNone(startUrl) }

    TrackScreenView(TestTags.webContent, TestTags.webContent, AnalyticsScreenType.WEB_VIEW)
    val selected by model.selectedPageIndex.collectAsState()
    // Holds the last selected index above zero, starting at 1; the Done button and SelectionPage
    // read it to know which tab to go back to.
    val isAdd = remember { mutableStateOf(1) }
    // The page count is read lazily from pages, so adding or closing pages resizes the pager.
    val pagerState = rememberPagerState { pages.size }
    // Trails selectedPageIndex: it is updated only in the effect below, and back, reload and the
    // progress spinner all act on this value.
    val currentIndex = remember { mutableStateOf(0) }
    // Closes the current tab on back press. An enabled BackHandler in WebPage is composed later
    // and takes precedence while it is enabled.
    BackHandler { model.closePage(currentIndex.value) }
    val view = LocalView.current

    // Snapshot the page being left, remember the last selected tab and move the pager to the new selection
    LaunchedEffect(selected, LocalConfiguration.current) {
        // Capture must read currentIndex before it is overwritten below. For example, moving from
        // tab 2 to 0 captures page 2, leaves isAdd at 2, sets currentIndex to 0 and then scrolls
        // the pager to 0.
        if (currentIndex.value > 0) {
            captureWebPage(view, model, currentIndex.value)
        }
        if (selected > 0) {
            isAdd.value = selected
        }
        currentIndex.value = selected
        // If the selection changes during this wait, the effect is cancelled and restarted, so
        // only the latest selection is scrolled to.
        delay(100)
        pagerState.scrollToPage(currentIndex.value)
    }

    val theme = LocalThemeManager.current.colors.collectAsState().value.colors

    Scaffold(
        topBar = { TopBar(model, theme) },
        containerColor = theme.background.primary.color
    ) { innerPadding ->
        Box(
            modifier = Modifier.fillMaxSize()
                .padding(innerPadding)
                .consumeWindowInsets(innerPadding)
                .imePadding()
                .background(theme.background.primary.color),
            contentAlignment = Alignment.Center
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                Pages(model, pages, pagerState, isAdd)

                HorizontalDivider(thickness = 1.dp, color = theme.dividers.divider.color)

                // Counts only WebViewPage entries, so selection and empty pages never add to the
                // tab badge or enable the manage button.
                val webPageCount by remember {
                    derivedStateOf { pages.filterIsInstance<VanMoWebViewModel.Page.WebViewPage>().size }
                }
                TabsBar(currentIndex, webPageCount, model, isAdd)
            }
            MaxTabsDialogIfNeeded(model)
            SystemErrorIfNeeded(model)
            // The overlays are drawn after the Column inside the centred Box, so they appear on
            // top of the pages.
            ProgressIfNeeded(pages, currentIndex)
        }
    }

}
@Composable
private fun ProgressIfNeeded(pages: SnapshotStateList<VanMoWebViewModel.Page>, currentIndex: MutableState<Int>) {
    val show by remember {
        derivedStateOf {
            // getOrNull returns null while currentIndex points past the list, for example just
            // after a tab is closed; that hides the spinner instead of throwing.
            val page = pages.getOrNull(currentIndex.value)
            (page as? VanMoWebViewModel.Page.WebViewPage)?.webViewState?.isLoading ?: false
        }
    }
    if (show) {
        WfProgressSpinner()
    }
}

@Composable
private fun SystemErrorIfNeeded(model: VanMoWebViewModel) {
    val showError by model.pageUnavailable.collectAsState()
    if (showError) {
        systemErrorScreen(
            tryAgain = { model.reloadFailedPage() },
            onClose = { model.navigateBack() },
            sourceScreen = "web"
        )
    }
}
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun TabsBar(
    currentIndex: MutableState<Int>,
    pagesSize: Int,
    model: VanMoWebViewModel,
    isAdd: MutableState<Int>
) {
    val isManage by model.controlsEnabled.collectAsState()
    // Screens at least SCREENLAYOUT_SIZE_LARGE keep the bar visible while typing.
    val isTablet = LocalConfiguration.current.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
    // On smaller screens the bar is hidden while the keyboard is open
    if (WindowInsets.isImeVisible && !isTablet) return

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(LocalThemeManager.current.colors.value.colors.background.primary.color),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // In manage mode, only Done is shown; it selects the tab remembered in isAdd and leaves
        // manage mode.
        if (isManage) {
            Box(modifier = Modifier.fillMaxSize()) {
                Text(
                    text = "Done",
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .testTag(TestTags.doneButton)
                        .padding(end = 24.dp)
                        .clickable {
                            model.setSelectedPageIndex(isAdd.value)
                            model.setControlsEnabled(false)
                        },
                    color = LocalThemeManager.current.colors.value.colors.text.link.default.color,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 18.sp
                )
            }
        } else {
            // The chevron is tinted inactive when the model reports that the current tab cannot go
            // back; a tap still calls navigateBack either way.
            Icon(
                painter = painterResource(R.drawable.back),
                contentDescription = "left chevron",
                modifier = Modifier.padding(start = 18.dp)
                    .testTag(TestTags.backButton)
                    .clickable { model.navigateBack(currentIndex.value) },
                tint = if (model.canGoBack(currentIndex.value)) {
                    LocalThemeManager.current.colors.value.colors.icons.primary.color
                } else {
                    LocalThemeManager.current.colors.value.colors.icons.inactive.color
                }
            )

            Spacer(Modifier.padding(start = 36.dp))

            Icon(
                painter = painterResource(R.drawable.reload),
                contentDescription = "reload",
                modifier = Modifier
                    .testTag(TestTags.reloadButton)
                    .clickable { model.reloadPage(currentIndex.value) }
            )

            Spacer(Modifier.weight(1f))
            // The tab counter appears only with two or more web pages; tapping it calls
            // resetToFirstPage.
            if (pagesSize > 1) {
                Box(
                    modifier = Modifier
                        .clickable { model.resetToFirstPage() }
                        .testTag(TestTags.manageTabsButton)
                        .semantics { contentDescription = "Manage" },
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(R.drawable.icon_multi_tab),
                        contentDescription = null,
                        modifier = Modifier.size(width = 25.dp, height = 24.dp)
                    )
                    Text(text = pagesSize.toString())
                }

                Spacer(Modifier.padding(end = 24.dp))
            }
        }
    }
}


@Composable
private fun ColumnScope.Pages(
    model: VanMoWebViewModel,
    pages: SnapshotStateList<VanMoWebViewModel.Page>,
    pagerState: PagerState,
    isAdd: MutableState<Int>
) {
    val view = LocalView.current
    // beyondViewportPageCount equals the page count, so every page stays composed off screen. That
    // keeps each WebView alive and findable by its tag. User swiping is off, so only scrollToPage
    // moves the pager.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxWidth().weight(1f),
        beyondViewportPageCount = pages.size,
        userScrollEnabled = false
    ) { page ->
        when (val p = pages[page]) {
            is VanMoWebViewModel.Page.SelectionPage -> {
                SelectionPage(pages, isAdd, model)
            }
            is VanMoWebViewModel.Page.WebViewPage -> {
               WebPage(p, model, page, view)
            }
            is VanMoWebViewModel.Page.EmptyPage -> Unit
        }
    }
}

@Composable
private fun WebPage(
    p: VanMoWebViewModel.Page.WebViewPage,
    model: VanMoWebViewModel,
    page: Int,
    view: View
) {
    // Recomputed when the loaded URL changes, which is when canGoBack can change.
    val isBack by remember(p.webViewState.lastLoadedUrl) { derivedStateOf { p.webViewNavigator.canGoBack } }
    WFWebView(
        state = p.webViewState,
        modifier = Modifier.testTag("WebView${page}").fillMaxSize(),
        captureBackPresses = false,
        navigator = p.webViewNavigator,
        onCreated = { v -> model.configureWebView(v, page) },
        client = p.client,
        chromeClient = p.chromeClient
    )
    // If no view carries this tag, no web-view BackHandler is installed for this page.
    val webView = view.findViewWithTag<WebView>("WebView${page}")
    if(webView!=null) {
        // Enabled only while this page is selected, its history can go back and the page allows
        // it; back then goes to injectBackOverride instead of closing the tab.
        BackHandler(enabled = model.selectedPageIndex.collectAsState().value == page && isBack && p.handleBackEnabled) { model.injectBackOverride(webView) }
    }
}
// Stores the page title and a snapshot of the web view shown for the given tab index
fun captureWebPage(view: View, model: VanMoWebViewModel, index: Int){
    // The tag must match the one WebPage uses for the same index, or nothing is captured.
    val webview = view.findViewWithTag<WebView>("WebView$index")
    if(webview!=null){
        // Callers must pass an index that holds a WebViewPage; any other page type makes this cast
        // throw.
        val item = model.pages[index] as VanMoWebViewModel.Page.WebViewPage
        // A web view with no title is stored as "Untitled".
        item.title= webview.title ?: "Untitled"
        // A zero width or height yields a product of 0, for example 1080×0, and no bitmap is made,
        // so any earlier bitmap is kept. Bitmaps need positive dimensions.
        if (webview.height*webview.width > 0) {
            item.bitmap = createBitmap(webview.width, webview.height)
            val c = Canvas(item.bitmap)
            webview.draw(c)
        }
    }
}
@Composable
private fun MaxTabsDialogIfNeeded(model: VanMoWebViewModel) {
    // The dialog shows while pageLimitReached is true, and dismissing it resets the limit flag in
    // the model.
    val isDialog by model.pageLimitReached.collectAsState()
    if(isDialog){
        maxTabsDialog(
            text = "Too many tabs open. Close one or more to continue.",
            onDismiss = { model.resetPageLimit()}
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TopBar(
    model: VanMoWebViewModel,
    theme: ThemeColors
) {
    // A pinned scroll behaviour keeps the app bar fixed while content scrolls.
    val scroll = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
    VanMoAppBar(
        appBarTitle = "",
        onCloseClick = { model.navigateBack()},
        scrollBehavior = scroll,
        screenType = ScreenType.W0,
        containerColor = theme.background.primary.color
    )
}
