package com.raltevo.android.vhbuildertools.auth

import android.os.Looper
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import com.raltevo.android.vhbuildertools.constants.BootstrapConfig
import com.raltevo.android.vhbuildertools.constants.BootstrapService
import com.raltevo.android.vhbuildertools.controlplane.ControlPlaneImpl
import com.raltevo.android.vhbuildertools.controlplane.PxpServices
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.featureswitch.FeatureSwitchRepository
import com.raltevo.android.vhbuildertools.inauth.InAuthTask
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.serviceoutages.EntitledServicesRepository
import com.raltevo.android.vhbuildertools.webview.WebViewScreenRouter
import com.raltevo.android.vhbuildertools.securevalidation.SecureValidationClient
import com.raltevo.android.vhbuildertools.securevalidation.StepUpManager
import com.gallazo.authentication.transmit.StandInTransmitManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.push.PushModule
import com.raltevo.android.vhbuildertools.push.PushNotificationHelper
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.LaunchRoutes
import standin.StandInServer

/** The sign-on form's model against the stand-in portal: a good password reaches Home, a wrong one stays. */
@RunWith(RobolectricTestRunner::class)
class AuthenticationModelTest {
    private lateinit var server: StandInServer
    private lateinit var model: AuthenticationModel
    private lateinit var nav: NavHostController
    private val controller = SessionControllerProvider.defaultInstance

    @Before
    fun setUp() {
        server = StandInServer.start()
        LaunchRoutes.of(server).addUser("acme", "ann", "secret", "ann", "lee")
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        controller.environment = LocalEnvironment.select(context, Environment.PROD)
        InAuthTask.serverUrl = server.baseUrl()
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val http = OkHttpClient.Builder().cookieJar(SessionCookieJar()).build()
        val client = ApiClient(http, moshi, emptyMap(), LogManager())
        nav = NavHostController(context).apply {
            navigatorProvider.addNavigator(ComposeNavigator())
            graph = createGraph(startDestination = "Authentication") {
                composable("Authentication") {}
                composable("Home") {}
            }
        }
        val navigationManager = NavigationManager().apply { attach(nav, "Authentication") }
        model = AuthenticationModel(
            AuthServiceImpl(client, DeviceProfile(context)), InAuthTask(context),
            BootstrapConfig(BootstrapService(client), LogManager()), navigationManager, LogManager(), context,
            SessionTimeoutManager(
                client, StandInTransmitManager(), navigationManager, LogManager(),
                StepUpManager(SecureValidationClient(client), AuthService(client, DeviceProfile(context), "test"),
                    FeatureSwitchRepository(client), LogManager()),
                SessionCookieJar(), System::currentTimeMillis,
            ),
            ControlPlaneImpl(client, WebViewScreenRouter(), DeviceProfile(context), LogManager(), FeatureSwitchRepository(client),
                EntitledServicesRepository(client, LogManager()), PxpServices(client)),
            PushNotificationHelper(context.getSharedPreferences(context.packageName, 0),
                PushModule.providePushRegistrationService(client, DeviceProfile(context)), LogManager()),
            UserSessionRepository(context.getSharedPreferences("test", 0)), StandInTransmitManager(),
        )
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        controller.environment = Environment.UNDEFINED
        controller.updateState(SessionState.InitialState("test"))
        // The session timeout stops its timer when it sees the session leave the authenticated state.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun signOn(company: String, user: String, password: String) {
        model.onCompanyIdChange(company)
        model.onUserIdChange(user)
        model.onPasswordChange(password)
        model.signOn()
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (model.loading.value && System.currentTimeMillis() < deadline)
    }

    @Test
    fun goodPasswordAuthenticatesTheSessionAndGoesHome() {
        signOn("acme", "ann", "secret")
        val state = controller.state.value as SessionState.AuthenticatedState
        assertEquals("Ann", state.userSession.userInfo.firstName)
        assertEquals("acme", state.userSession.companyId)
        assertEquals("Home", nav.currentDestination?.route)
        assertNull(nav.previousBackStackEntry)
        assertEquals("", model.password.value.text)
    }

    @Test
    fun wrongPasswordShowsThePortalMessageAndStays() {
        signOn("acme", "ann", "wrong")
        assertEquals("The company ID, user ID or password is not correct.", model.errorMessage.value)
        assertEquals("Authentication", nav.currentDestination?.route)
        assertTrue(controller.state.value !is SessionState.AuthenticatedState)
    }

    @Test
    fun missingFieldShowsFieldErrorsWithoutSigningOn() {
        signOn("acme", "", "secret")
        assertTrue(model.showFieldErrors.value)
        assertEquals("Enter your user ID", model.userId.value.errorText)
        assertEquals("", model.errorMessage.value)
    }

    @Test
    fun tokenSignOnsSendTheKeyAndTokensTheServerReadsBack() {
        val seen = mutableListOf<Map<String, String>>()
        val answer = StandInServer.Handler { r -> seen += r.query; StandInServer.Response.json(200, "{\"status\":{\"status\":false}}") }
        server.route("/uaservice/up/native/bioauth/smLogin", answer).route("/uaservice/up/native/auth/login", answer)
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val client = ApiClient(OkHttpClient(), Moshi.Builder().add(KotlinJsonAdapterFactory()).build(), emptyMap(), LogManager())
        val service = AuthServiceImpl(client, DeviceProfile(context))
        // Base64 device tokens and keys carry '+', '/' and '='.
        runBlocking { service.bioLogin("k+1/2=", "dev+tok/9==", "eyJ.eyJ.s+g", "") }
        runBlocking { service.loginWithToken("dev+tok/9==", "secret", "k+1/2=", "", false, "") }
        assertEquals(listOf("k+1/2=", "dev+tok/9==", "eyJ.eyJ.s+g"), listOf("uid", "tokenId", "jwtToken").map { seen[0][it] })
        assertEquals("device_biometrics", seen[0]["authType"])
        assertEquals("k+1/2=", seen[1]["uid"])
    }
}
