/*
 * Holds the state behind a tabbed in-app browser screen. It keeps a fixed slot list of pages whose
 * positions match the "WebView<n>" tags given to each WebView, plus state flows for the UI
 * (selected tab, page limit, controls, redirect, last URL, failed page). Pages are created with a
 * WebViewState whose cookies and headers are set before loading. Clients, the JS bridge and the UI
 * call back into these methods to move between tabs, handle back presses, classify portal URLs and
 * end the session. A step-up flag is set from outside and cleared when a redirect is issued; it
 * changes how back and home URLs are treated.
 */
package com.gallazo.authentication.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import com.google.accompanist.web.WebContent
import com.google.accompanist.web.WebViewNavigator
import com.google.accompanist.web.WebViewState
import com.raltevo.android.vhbuildertools.auth.RedirectRoutes
import com.raltevo.android.vhbuildertools.auth.ScreenIds
import com.raltevo.android.vhbuildertools.auth.SessionTimeoutManager
import com.raltevo.android.vhbuildertools.navigation.TopNavWidget
import com.raltevo.android.vhbuildertools.constants.BootstrapConfig
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.CookieJar
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.events.displayError
import com.raltevo.android.vhbuildertools.inauth.InAuthTask
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.mobiletoken.TokenManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.session.SignOutRedirectInterceptor
import com.raltevo.android.vhbuildertools.signoff.SignOffNavigator
import com.raltevo.android.vhbuildertools.signoff.SignOffViewModel
import com.squareup.moshi.Moshi
import com.raltevo.android.vhbuildertools.util.BrowserUtil
import com.raltevo.android.vhbuildertools.webview.CapturePhotoHandler
import com.raltevo.android.vhbuildertools.webview.TitleAwareWebViewClient
import com.raltevo.android.vhbuildertools.webview.UrlConstants
import com.raltevo.android.vhbuildertools.web.VanMoWebViewClient
import com.gallazo.authentication.mobiletoken.MobileTokenRepository
import com.gallazo.authentication.transmit.TransmitManager
import com.gallazo.library.experience.ControlPlane
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Optional
import java.util.UUID
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class VanMoWebViewModel @Inject constructor(
    val scope: CoroutineScope,
    private val deviceProfile: DeviceProfile,
    val moshi: Moshi,
    val mobileTokenRepository: MobileTokenRepository,
    val transmitManager: TransmitManager,
    val capturePhotoDelegate: CapturePhotoHandler,
    private val browserUtil: BrowserUtil,
    private val logManager: LogManager,
    private val navigationManager: NavigationManager,
    private val rsaTokenManager: TokenManager,
    @ApplicationContext private val context: Context,
    private val bootstrapRepository: BootstrapConfig,
    private val sessionMonitor: SessionTimeoutManager,
    private val inAuthTask: InAuthTask,
    private val networkManager: ApiClient,
    private val controlPlane: Optional<ControlPlane>,
    private val cookieJar: CookieJar
) : ViewModel(), CoroutineScope {

    /**
     * Recomputed from the device profile on every read; nothing is cached here.
     */
    val deviceInfo: String
        get() = deviceProfile.getDeviceInfo()

    companion object {
        // Name under which the JS bridge is exposed to page scripts, so pages reach it as
        // window.CeoNative.
        private const val javascriptInterfaceName = "CeoNative"
    }

    private val logTag = VanMoWebViewModel::class.java.simpleName

    /**
     * Starts as an empty string; the UI observes redirectUrl and reacts when a route is set by
     * setRedirectUrl or resetRedirect.
     */
    private val redirectUrlMutable = MutableStateFlow("")
    val redirectUrl = redirectUrlMutable.asStateFlow()
    /**
     * True while a step-up flow is active. It makes back navigation issue the step-up redirect and
     * lets isStepUpHomeUrl match, and setRedirectUrl clears it.
     */
    private var stepUp = false

    /**
     * Upper bound on open WebView tabs; it also sets how many EmptyPage slots init creates.
     */
    private val maxWebViewPages = 5

    /**
     * Entries of the pages list: the tab chooser, a live web page, or a free slot.
     */
    @Keep
    sealed interface Page {
        /**
         * A live tab. Because it is a data class, a field change means replacing the list entry
         * with a copy.
         */
        @Keep
        data class WebViewPage(
            val id: String,
            val webViewState: WebViewState,
            val client: VanMoWebViewClient,
            val chromeClient: TitleAwareWebViewClient,
            val webViewNavigator: WebViewNavigator,
            val handleBackEnabled: Boolean = true,
            val overrideShowTabs: Boolean? = null
        ) : Page {
            /**
             * Declared in the body, so copy() and equals() ignore these; callers that copy must
             * carry them over by hand.
             */
            var bitmap: Bitmap = emptyBitmap
            var title: String = ""

            /**
             * A page counts as having a snapshot once its bitmap has been replaced with something
             * other than the shared 1x1 placeholder.
             */
            fun hasBitmap() = bitmap != emptyBitmap

            companion object {
                val emptyBitmap: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            }
        }

        @Keep
        object SelectionPage : Page

        @Keep
        object EmptyPage : Page
    }

    /**
     * Slot layout is fixed: index 0 is the SelectionPage and indices 1 to 5 are tab slots that
     * switch between EmptyPage and WebViewPage. Closing a tab blanks its slot instead of removing
     * it, so the indices inside WebView tags stay valid.
     */
    val pages = mutableStateListOf<Page>()

    private val selectedPageIndexMutable = MutableStateFlow(0)
    val selectedPageIndex = selectedPageIndexMutable.asStateFlow()

    private val pageLimitReachedMutable = MutableStateFlow(false)
    val pageLimitReached = pageLimitReachedMutable.asStateFlow()

    private val controlsEnabledMutable = MutableStateFlow(false)
    val controlsEnabled = controlsEnabledMutable.asStateFlow()

    private var currentUrl = ""

    private val lastUrlMutable = MutableStateFlow("")
    val lastUrl = lastUrlMutable.asStateFlow()

    private val pageUnavailableMutable = MutableStateFlow(false)
    val pageUnavailable = pageUnavailableMutable.asStateFlow()

    /**
     * Index of the slot whose page failed to load; reset to 0 when the failure clears.
     */
    private var failedPageIndex = 0

    init {
        pages.add(Page.SelectionPage)
        repeat(maxWebViewPages) {
            pages.add(Page.EmptyPage)
        }
    }

    /**
     * Parses the slot number out of a tag built by webViewTag, for example "WebView3" gives 3.
     */
    private fun indexFromTag(tag: String): Int =
        tag.substringAfter("WebView").toInt()

    fun setControlsEnabled(enabled: Boolean) {
        controlsEnabledMutable.value = enabled
    }

    fun setLastUrl(url: String) {
        lastUrlMutable.value = url
    }

    fun selectPageById(id: String) {
        // Selects -1 when no page has the given id
        selectedPageIndexMutable.value =
            pages.indexOfFirst { it is Page.WebViewPage && it.id == id }
    }

    /**
     * Opens a first tab only when no tab exists yet, so repeated calls don't stack pages.
     */
    fun addPageIfNone(url: String) {
        val hasAnyWebViewPage = pages.any { it is Page.WebViewPage }
        if (!hasAnyWebViewPage) addPage(url)
    }

    /**
     * A URL ending in "?doNotOverrideProfile" is loaded with that marker stripped, and its client
     * is built with shouldOverride false. For example, ".../a?doNotOverrideProfile" loads ".../a"
     * with false, while ".../a" loads unchanged with true.
     */
    fun addPage(url: String) {
        val isProfilePopup = !url.endsWith("?doNotOverrideProfile")

        // With all slots in use no page is made; the flag is raised for the UI and stays set until
        // resetPageLimit.
        if (getRemainingPageSlots() <= 0) {
            pageLimitReachedMutable.value = true
            return
        }

        // Slot 0 is always the SelectionPage, so a free slot found here has index 1 or more, and
        // -1 means none. The check below falls back to appending in that case.
        val emptyIndex = pages.indexOfFirst { it == Page.EmptyPage }

        val newPage = Page.WebViewPage(
            id = UUID.randomUUID().toString(),
            webViewState = createWebViewState(url.replace("?doNotOverrideProfile", "")),
            client = createClient(isProfilePopup),
            chromeClient = createChromeClient(),
            webViewNavigator = WebViewNavigator(this)
        )

        // The new tab becomes the selected one in both branches.
        if (emptyIndex > 0) {
            pages[emptyIndex] = newPage
            setSelectedPageIndex(emptyIndex)
        } else {
            pages.add(newPage)
            setSelectedPageIndex(pages.lastIndex)
        }
    }

    /**
     * Index 0 or 1, or closing the only tab, leaves the whole screen through navigateUp instead of
     * blanking a slot. Otherwise the slot is cleared and the highest-indexed remaining tab gets
     * selected.
     */
    fun closePage(index: Int) {
        if (index <= 1 || countWebViewPages() <= 1) {
            navigateBack()
        } else {
            removePageAt(index)
            val lastIndex = pages.indexOfLast { it is Page.WebViewPage }
            setSelectedPageIndex(lastIndex)
        }
    }

    /**
     * Finds the tab by its UUID and blanks its slot.
     */
    fun removePageById(id: String) {
        val removeIndex = pages.indexOfFirst { it is Page.WebViewPage && it.id == id }
        pages[removeIndex] = Page.EmptyPage

        // When only one page remains, select it and disable the controls
        if (countWebViewPages() == 1) {
            val selectIndex = pages.indexOfFirst { it is Page.WebViewPage }
            setSelectedPageIndex(selectIndex)
            setControlsEnabled(false)
        }
    }

    /**
     * Blanks the slot in place. When one tab is left, selection moves to slot 1.
     */
    fun removePageAt(index: Int) {
        pages[index] = Page.EmptyPage

        if (countWebViewPages() == 1) {
            setSelectedPageIndex(1)
        }
    }

    private fun countWebViewPages(): Int {
        return pages.filterIsInstance<Page.WebViewPage>().size
    }

    fun resetPageLimit() {
        pageLimitReachedMutable.value = false
    }

    /**
     * Example: with 3 live tabs, 5 - 3 = 2 more can be opened.
     */
    fun getRemainingPageSlots(): Int =
        maxWebViewPages - countWebViewPages()

    /**
     * Returns to the SelectionPage at index 0 and turns the controls on.
     */
    fun resetToFirstPage() {
        setSelectedPageIndex(0)
        setControlsEnabled(true)
    }

    /**
     * Applies only to the currently selected entry; nothing changes when it is the SelectionPage
     * or an empty slot.
     */
    fun setOverrideShowTabs(value: Boolean) {
        val index = selectedPageIndex.value
        val page = pages[index]
        if (page is Page.WebViewPage) {
            // The fields are vals, so the entry is replaced with a copy. The copy takes over the
            // bitmap and title, which are not constructor parameters.
            pages[index] = page.copy(overrideShowTabs = value).also {
                it.bitmap = page.bitmap
                it.title = page.title
            }
        }
    }

    /**
     * Tags encode the slot index so WebView callbacks can find their page; indexFromTag and
     * setHandleBackEnabled read it back.
     */
    private fun webViewTag(index: Int): String =
        "WebView$index"

    /**
     * True for any tab other than the one recorded by setPageUnavailable, letting callers ignore
     * events from other tabs.
     */
    fun isOtherFailedTag(tag: String): Boolean {
        val wvIndex = indexFromTag(tag)
        return wvIndex != failedPageIndex
    }

    fun setStepUp(value: Boolean) {
        stepUp = value
    }

    /**
     * Reads only the tag's last character as the index, so "WebView4" maps to slot 4. If that slot
     * holds no WebViewPage, it is written back unchanged. Bitmap and title are copied across
     * because copy() drops them.
     */
    fun setHandleBackEnabled(wvTag: String, value: Boolean) {
        val index = wvTag.last().digitToInt()
        val page = pages[index] as? Page.WebViewPage
        pages[index] = page?.copy(handleBackEnabled = value)?.also {
            it.bitmap = page.bitmap
            it.title = page.title
        } ?: pages[index]
    }

    /**
     * Raising the flag records which slot failed, so reloadFailedPage knows which tab to reload,
     * and logs a page-not-available error. Clearing it resets the index to 0.
     */
    fun setPageUnavailable(tag: String, value: Boolean) {
        if (value) {
            pageUnavailableMutable.value = true
            failedPageIndex = indexFromTag(tag)
            logError(
                screenId = ScreenIds.webViewScreenId(),
                errorCode = "web",
                errorMsg = "pageNotAvailable"
            )
        } else {
            pageUnavailableMutable.value = false
            failedPageIndex = 0
        }
    }

    /**
     * Issuing any redirect also ends step-up mode.
     */
    fun setRedirectUrl(url: String) {
        redirectUrlMutable.value = url
        stepUp = false
    }

    fun setSelectedPageIndex(index: Int) {
        selectedPageIndexMutable.value = index
    }

    fun navigateToHomeRoute() {
        SignOffNavigator.navigateToRoute(navigationManager)
    }

    /**
     * Navigates to the profile route from the control plane widget and pops any existing entry for
     * that route, inclusive, first, so the back stack keeps only one copy of it.
     */
    fun navigateToProfile() {
        val profileNav =
            controlPlane.get().getWidget(ControlPlane.ContentKey.ProfileNav) as TopNavWidget
        navigationManager.navigate(
            profileNav.contentValue.route
        ) {
            popUpTo(profileNav.contentValue.route) {
                inclusive = true
            }
        }
    }

    /**
     * The checks run in order. An authenticated session ends the session even when step-up is
     * active; step-up is only considered for unauthenticated sessions, and otherwise the screen
     * just navigates up.
     */
    fun handleBackNavigation() {
        when {
            SessionControllerProvider.getDefaultInstance().getSessionState().value is SessionState.AuthenticatedState -> {
                sessionMonitor.endSession(SignOffViewModel.signedOutThanksMessage)
            }

            stepUp -> {
                setRedirectUrl(RedirectRoutes.stepUpRedirect())
            }

            else -> {
                navigationManager.navigateUp()
            }
        }
    }

    fun signOutSystem() {
        // Always invoke the system sign-out flow, independent of step-up state
        sessionMonitor.endSession("system signout")
    }

    /**
     * Leaves the screen as a whole; the overload with an index steps back inside one tab's history
     * instead.
     */
    fun navigateBack() {
        navigationManager.navigateUp()
    }

    /** Steps back in the history of the web page at wvIndex. */
    fun navigateBack(wvIndex: Int) {
        (pages[wvIndex] as Page.WebViewPage).webViewNavigator.navigateBack()
    }

    fun reloadPage(wvIndex: Int) {
        (pages[wvIndex] as Page.WebViewPage).webViewNavigator.reload()
    }

    /**
     * Same as reloadPage, but the reload runs inside a coroutine launched on the injected scope.
     */
    fun reloadPageAt(wvIndex: Int) {
        scope.launch {
            (pages[wvIndex] as Page.WebViewPage).webViewNavigator.reload()
        }
    }

    /**
     * Uses the slot saved by setPageUnavailable.
     */
    fun reloadFailedPage() {
        (pages[failedPageIndex] as Page.WebViewPage).webViewNavigator.reload()
    }

    /**
     * False for the SelectionPage or an empty slot rather than failing on the cast.
     */
    fun canGoBack(wvIndex: Int): Boolean {
        val p = pages[wvIndex]
        return p is Page.WebViewPage && p.webViewNavigator.canGoBack
    }

    /**
     * Matches by substring against the configured sign-on endpoints, so any URL containing one of
     * them counts; an empty list never matches.
     */
    fun isSignOnUrl(url: String): Boolean {
        val list = bootstrapRepository.getPortalUrls().portalSignOnEndpointList
        if (list.isEmpty()) return false
        // Simple for loop
        var found = false
        for (signOnUrl in list) {
            if (url.contains(signOnUrl)) {
                found = true
                break
            }
        }
        return found
    }

    /**
     * Same substring test as isSignOnUrl, against the sign-off endpoint list.
     */
    fun isSignOffUrl(url: String): Boolean {
        val list = bootstrapRepository.getPortalUrls().portalSignOffEndpointList
        if (list.isEmpty()) return false
        // Simple for loop
        var found = false
        for (signOffUrl in list) {
            if (url.contains(signOffUrl)) {
                found = true
                break
            }
        }
        return found
    }

    fun isPortalHomeUrl(url: String) = isPortalHome(url)

    /**
     * A URL counts as the portal home when it ends with the configured home endpoint or with
     * "home.html".
     */
    private fun isPortalHome(url: String) =
        url.endsWith(bootstrapRepository.getPortalUrls().portalHomePageEndpoint) ||
                url.endsWith("home.html")

    /**
     * Only true during step-up, and lets a client treat reaching home as the end of that flow.
     */
    fun isStepUpHomeUrl(url: String) =
        stepUp && isPortalHome(url)

    fun isGotoProfileUrl(url: String) =
        url.endsWith("ceoportal/#/ceoportal/profile/gotoProfile")

    fun isKnownPortalUrl(url: String): Boolean =
        url.contains(UrlConstants.signonPath) ||
                url.contains(UrlConstants.presentPath)

    fun matchesKnownUrl(url: String): Boolean =
        SignOutRedirectInterceptor.signOutPaths.any { url.contains(it) }

    /**
     * Reads the RC query parameter; a URL without it gives null and so returns false.
     */
    fun isAccessErrorUrl(url: String): Boolean {
        val rc = Uri.parse(url)
            .getQueryParameter("RC")
        return rc == "LGP_FAIL_3" || rc == "ACCESS_SUSPENDED"
    }

    /**
     * Runs on this class's coroutineContext, which is the injected scope. It publishes the default
     * route first, then ends the session only if it is still authenticated.
     */
    fun resetRedirect() {
        launch {
            redirectUrlMutable.value = RedirectRoutes.defaultRedirect()

            if (SessionControllerProvider.getDefaultInstance().getSessionState().value is SessionState.AuthenticatedState) {
                sessionMonitor.endSession(RedirectRoutes.defaultRedirect())
            }
        }
    }

    /**
     * The base API headers plus a Referer of the portal URL, sent with the initial page load.
     */
    private fun buildHeaders(): Map<String, String> =
        networkManager.baseHeaders +
                ("Referer" to ServiceUrls.Portal.toString())

    /**
     * Besides building the state, this records the URL and sets the wrapper and appversion cookies
     * for it. The cookies are in place before any WebView loads the returned content.
     */
    fun createWebViewState(url: String): WebViewState {
        currentUrl = url
        setCookies(url)

        return WebViewState(
            WebContent.Url(
                url,
                buildHeaders()
            )
        )
    }

    fun createClient(shouldOverride: Boolean = true) =
        VanMoWebViewClient(this, logManager, shouldOverride)

    fun createChromeClient() =
        TitleAwareWebViewClient(this, logManager)

    /**
     * Both cookies are scoped to the portal domain with path "/", so every portal page can read
     * them.
     */
    private fun setCookies(landingPage: String) {
        cookieJar.setCookie(landingPage, "wrapper=androidapp;domain=.portal.example; path=/")
        cookieJar.setCookie(
            landingPage,
            "appversion=${deviceProfile.appVersion};domain=.portal.example; path=/"
        )
    }

    /**
     * evaluateJavascript returns its result JSON-encoded, so the quotes are stripped before
     * parsing. toBoolean is true only for "true" in any case: "\"true\"" hands back to the page's
     * Bridge.nativeBack(), while "false" or "null" do a native goBack(). A null result does
     * nothing.
     */
    private fun handleBackResult(wv: WebView, back: String?) =
        back?.removeSurrounding("\"")?.toBoolean()?.let { overriding ->
            if (overriding)
                wv.evaluateJavascript("javascript:Bridge.nativeBack()", null)
            else wv.goBack()
        }

    /**
     * Asks the page whether it defines overrideCeomNativeBack. When that value is undefined the
     * result is "null", which gives a native goBack.
     */
    fun injectBackOverride(wv: WebView) {
        wv.evaluateJavascript(
            "javascript:if (typeof overrideCeomNativeBack !== \"undefined\") { overrideCeomNativeBack}",
        ) { back -> handleBackResult(wv, back) }
    }

    /**
     * Failures to open the external browser are logged, not thrown.
     */
    fun openUrl(
        context: Context,
        url: String
    ) {
        try {
            browserUtil.openUrl(context, url)
        } catch (e: Exception) {
            logManager.logError("WebView", "openUrlInBrowser", e)
        }
    }

    fun logError(screenId: String, errorCode: String, errorMsg: String) {
        logManager.displayError(screenId, errorCode, errorMsg)
    }

    /**
     * The tag must be set before the page loads so callbacks can map this WebView back to its
     * slot. Caching and form-data saving are off, zoom is disabled, and the JS bridge gets this
     * view model and the token and InAuth helpers.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun configureWebView(wv: WebView, index: Int = 0) {
        wv.tag = webViewTag(index)
        wv.setBackgroundColor(Color.WHITE)

        with(wv.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            saveFormData = false
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            useWideViewPort = false
            builtInZoomControls = false
            setSupportZoom(false)
            cacheMode = WebSettings.LOAD_NO_CACHE
        }

        wv.addJavascriptInterface(
            WebViewJsBridge(
                wv,
                this,
                logManager,
                rsaTokenManager,
                inAuthTask
            ),
            javascriptInterfaceName
        )
    }

    /**
     * Delegates to the injected scope, so launch calls made on this class run there.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
