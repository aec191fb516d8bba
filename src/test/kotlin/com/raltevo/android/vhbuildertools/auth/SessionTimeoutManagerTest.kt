package com.raltevo.android.vhbuildertools.auth

import com.raltevo.android.vhbuildertools.controlplane.ControlPlaneImpl
import com.raltevo.android.vhbuildertools.controlplane.PxpServices
import com.raltevo.android.vhbuildertools.serviceoutages.EntitledServicesRepository
import com.raltevo.android.vhbuildertools.webview.WebViewScreenRouter
import android.os.Looper
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import com.gallazo.authentication.transmit.StandInTransmitManager
import com.raltevo.android.vhbuildertools.constants.BootstrapConfig
import com.raltevo.android.vhbuildertools.constants.BootstrapService
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.featureswitch.FeatureSwitchRepository
import com.raltevo.android.vhbuildertools.inauth.InAuthTask
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.push.PushModule
import com.raltevo.android.vhbuildertools.push.PushNotificationHelper
import com.raltevo.android.vhbuildertools.securevalidation.SecureValidationClient
import com.raltevo.android.vhbuildertools.securevalidation.StepUpManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.time.Duration
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.FrameRoutes
import standin.LaunchRoutes
import standin.StandInServer

/**
 * The session timeout as sign-on configures it against the stand-in portal: the warning before
 * expiry, keep-alive extending the server session, and sign-off ending it and returning to sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class SessionTimeoutManagerTest {
    private lateinit var server: StandInServer
    private lateinit var model: AuthenticationModel
    private lateinit var timeout: SessionTimeoutManager
    private lateinit var nav: NavHostController
    private val jar = SessionCookieJar()
    private val controller = SessionControllerProvider.defaultInstance
    private val keepAliveUrl get() = server.baseUrl() + "/portal/keepAlive"

    @Before
    fun setUp() {
        server = StandInServer.start()
        LaunchRoutes.of(server).addUser("acme", "ann", "secret", "ann", "lee")
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        controller.environment = LocalEnvironment.select(context, Environment.PROD)
        InAuthTask.serverUrl = server.baseUrl()
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val client = ApiClient(OkHttpClient.Builder().cookieJar(jar).build(), moshi, emptyMap(), LogManager())
        nav = NavHostController(context).apply {
            navigatorProvider.addNavigator(ComposeNavigator())
            graph = createGraph(startDestination = "Authentication") {
                composable("Authentication") {}
                composable("Home") {}
            }
        }
        val navigationManager = NavigationManager().apply { attach(nav, "Authentication") }
        val stepUp = StepUpManager(
            SecureValidationClient(client), AuthService(client, DeviceProfile(context), "test"),
            FeatureSwitchRepository(client), LogManager(),
        )
        timeout = SessionTimeoutManager(
            client, StandInTransmitManager(), navigationManager, LogManager(), stepUp, jar, System::currentTimeMillis,
        )
        model = AuthenticationModel(
            AuthServiceImpl(client, DeviceProfile(context)), InAuthTask(context),
            BootstrapConfig(BootstrapService(client), LogManager()), navigationManager, LogManager(), context, timeout,
            ControlPlaneImpl(client, WebViewScreenRouter(), DeviceProfile(context), LogManager(), FeatureSwitchRepository(client),
                EntitledServicesRepository(client, LogManager()), PxpServices(client)),
            PushNotificationHelper(context.getSharedPreferences(context.packageName, 0),
                PushModule.providePushRegistrationService(client, DeviceProfile(context)), LogManager()),
            UserSessionRepository(context.getSharedPreferences("test", 0)), StandInTransmitManager(),
        )
        model.onCompanyIdChange("acme")
        model.onUserIdChange("ann")
        model.onPasswordChange("secret")
        model.signOn()
        waitFor { !model.loading.value && controller.state.value is SessionState.AuthenticatedState }
        assertEquals("Home", nav.currentDestination?.route)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        controller.environment = Environment.UNDEFINED
        controller.updateState(SessionState.InitialState("test"))
        shadowOf(Looper.getMainLooper()).idle()
        jar.clear()
    }

    private fun waitFor(millis: Long = 10_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun pause(millis: Long) = runCatching { waitFor(millis) { false } }

    /** The keep-alive URL's answer code for a request carrying the given cookies, redirects not followed. */
    private fun keepAliveCode(cookies: String): Int =
        OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(keepAliveUrl).header("Cookie", cookies).build())
            .execute().use { it.code }

    @Test
    fun warningShowsBeforeExpiryAndKeepAliveExtendsTheServerSession() {
        // The stand-in's 5-minute session with the 1-minute warning: idle 4 minutes, then warned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(239))
        assertFalse(timeout.timeoutWarning.value)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(timeout.timeoutWarning.value)

        val cookies = jar.loadForRequest(keepAliveUrl.toHttpUrl()).joinToString("; ") { "${it.name}=${it.value}" }
        pause(1_000)
        timeout.keepAlive()
        assertFalse(timeout.timeoutWarning.value)
        pause(300)
        // The server now ends sessions idle for 700 ms: only one kept alive since sign-on answers.
        FrameRoutes.of(server).timeoutMillis = 700
        assertEquals(200, keepAliveCode(cookies))
        assertTrue(controller.state.value is SessionState.AuthenticatedState)
    }

    @Test
    fun signOffEndsTheServerSessionAndReturnsToSignIn() {
        val cookies = jar.loadForRequest(keepAliveUrl.toHttpUrl()).joinToString("; ") { "${it.name}=${it.value}" }
        assertEquals(200, keepAliveCode(cookies))

        timeout.endSession("signed out")

        assertTrue(controller.state.value is SessionState.SignedOutState)
        assertEquals("Authentication", nav.currentDestination?.route)
        waitFor { jar.loadForRequest(keepAliveUrl.toHttpUrl()).isEmpty() }
        assertEquals(302, keepAliveCode(cookies))
    }
}
