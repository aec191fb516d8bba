package com.gallazo.authentication.webview

import com.raltevo.android.vhbuildertools.DeviceId
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.google.accompanist.web.WebContent
import com.gallazo.authentication.mobiletoken.MobileTokenRepository
import com.gallazo.authentication.transmit.StandInTransmitManager
import com.raltevo.android.vhbuildertools.auth.AuthService
import com.raltevo.android.vhbuildertools.auth.BioEnrollApi
import com.raltevo.android.vhbuildertools.auth.SessionTimeoutManager
import com.raltevo.android.vhbuildertools.constants.BootstrapConfig
import com.raltevo.android.vhbuildertools.constants.BootstrapService
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.di.CapturePhotoModule
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.featureswitch.FeatureSwitchRepository
import com.raltevo.android.vhbuildertools.inauth.InAuthTask
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.mobiletoken.MobileTokenModule
import com.raltevo.android.vhbuildertools.mobiletoken.SoftTokenService
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.securevalidation.SecureValidationClient
import com.raltevo.android.vhbuildertools.securevalidation.StepUpManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.util.BrowserUtil
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Optional
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/**
 * The web pages' model as the web view joins it: the page scripts' bridge ("CeoNative", added by
 * configureWebView) and the web client's routing of portal URLs, against the stand-in portal.
 */
@RunWith(RobolectricTestRunner::class)
class VanMoWebViewModelTest {
    @get:Rule
    val deviceId = DeviceId()

    private lateinit var server: StandInServer
    private lateinit var model: VanMoWebViewModel
    private lateinit var webView: WebView
    private lateinit var bridge: WebViewJsBridge
    private val scope = MainScope()
    private val controller = SessionControllerProvider.defaultInstance

    @Before
    fun setUp() {
        server = StandInServer.start()
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        controller.environment = LocalEnvironment.select(context, Environment.PROD)
        val logManager = LogManager()
        val client = ApiClient(
            OkHttpClient.Builder().cookieJar(SessionCookieJar()).build(),
            Moshi.Builder().add(KotlinJsonAdapterFactory()).build(), emptyMap(), logManager,
        )
        val bootstrap = BootstrapConfig(BootstrapService(client), logManager)
        assertTrue(runBlocking { bootstrap.loadBootstrap() })
        val navigationManager = NavigationManager()
        val tokenManager = MobileTokenModule().provideTokenManager(context, logManager)
        val mobileTokens = MobileTokenRepository(
            SoftTokenService(client), logManager, tokenManager, context.getSharedPreferences("test", 0),
            BioEnrollApi(client, DeviceProfile(context), "test", FeatureSwitchRepository(client)),
        )
        model = VanMoWebViewModel(
            scope, DeviceProfile(context), client.moshi, mobileTokens, StandInTransmitManager(),
            CapturePhotoModule().provideCapturePhotoHandler(), BrowserUtil(logManager), logManager, navigationManager,
            tokenManager, context, bootstrap,
            SessionTimeoutManager(
                client, StandInTransmitManager(), navigationManager, logManager,
                StepUpManager(SecureValidationClient(client), AuthService(client, DeviceProfile(context), "test"),
                    FeatureSwitchRepository(client), logManager),
                SessionCookieJar(), System::currentTimeMillis,
            ),
            InAuthTask(context), client, Optional.empty(), SessionCookieJar(),
        )
        model.addPageIfNone("${server.baseUrl()}/homePage/start")
        webView = WebView(context)
        model.configureWebView(webView, 1)
        bridge = shadowOf(webView).getJavascriptInterface("CeoNative") as WebViewJsBridge
    }

    @After
    fun tearDown() {
        scope.cancel()
        server.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        controller.environment = Environment.UNDEFINED
        controller.updateState(SessionState.InitialState("test"))
    }

    private val firstPage get() = model.pages[1] as VanMoWebViewModel.Page.WebViewPage

    private fun webPageCount() = model.pages.count { it is VanMoWebViewModel.Page.WebViewPage }

    @Test
    fun startUrlOpensInTheFirstTabWithThePortalAsReferer() {
        assertEquals(1, model.selectedPageIndex.value)
        val content = firstPage.webViewState.content as WebContent.Url
        assertEquals("${server.baseUrl()}/homePage/start", content.url)
        assertEquals(ServiceUrls.Portal.toString(), content.additionalHttpHeaders["Referer"])
    }

    @Test
    fun nativeBackPayloadsChangeThePageTheyCameFrom() {
        assertTrue(firstPage.handleBackEnabled)
        bridge.enableNativeBack("""{"data":[{"enable":"false"}]}""")
        assertFalse(firstPage.handleBackEnabled)

        bridge.showNativeBack("""{"data":[{"show":"true"}]}""")
        assertEquals(true, firstPage.overrideShowTabs)
    }

    @Test
    fun nativeBackPayloadsKeepTheTabsTitleForTheTabsView() {
        firstPage.title = "Accounts"
        bridge.enableNativeBack("""{"data":[{"enable":"false"}]}""")
        assertEquals("Accounts", firstPage.title)
        bridge.showNativeBack("""{"data":[{"show":"true"}]}""")
        assertEquals("Accounts", firstPage.title)
    }

    @Test
    fun newWindowsOpenAsTabsUpToFiveAndTheBridgeReportsTheSlotsLeft() {
        repeat(4) { bridge.openNewWindow("""{"data":[{"url":"${server.baseUrl()}/page$it"}]}""") }
        assertEquals(5, webPageCount())
        assertEquals(5, model.selectedPageIndex.value)
        assertFalse(model.pageLimitReached.value)

        bridge.openNewWindow("""{"data":[{"url":"${server.baseUrl()}/page5"}]}""")
        assertEquals(5, webPageCount())
        assertTrue(model.pageLimitReached.value)

        bridge.availableNewWindows("""{"action":"availableNewWindows","resultCallback":"onSlots"}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:onSlots('0')", shadowOf(webView).lastEvaluatedJavascript)
    }

    @Test
    fun stepUpActionLoadsTheAfterTokenPage() {
        bridge.execute("""{"action":"psd2","data":{"transactionId":"T-42","flowId":"F1"}}""")
        assertTrue(model.lastUrl.value.endsWith("/l1TokenAuth/afterToken?transactionId=T-42"))
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun webClientHandsSignOnPagesBackAndLoadsOtherPages() {
        val client = firstPage.client
        // The bootstrap's sign-on endpoint leaves the web pages for the native sign-on.
        val signOn = "${server.baseUrl()}/uaservice/up/native/auth/login?x=1"
        assertTrue(client.shouldOverrideUrlLoading(webView, request(signOn)))
        assertEquals(signOn, model.redirectUrl.value)

        assertFalse(client.shouldOverrideUrlLoading(webView, request("${server.baseUrl()}/accounts/summary")))
        assertEquals(signOn, model.redirectUrl.value)
    }
}
