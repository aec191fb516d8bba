package com.raltevo.android.vhbuildertools.controlplane

import androidx.test.core.app.ApplicationProvider
import com.gallazo.authentication.experience.RulesBasedExperienceProvider
import com.gallazo.library.experience.ControlPlane.Layout
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.feature.FeatureRegistry
import com.raltevo.android.vhbuildertools.featureswitch.FeatureSwitchRepository
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.NavItemProvider
import com.raltevo.android.vhbuildertools.navigation.PrimaryNavWidget
import com.raltevo.android.vhbuildertools.navigation.SecondaryNavWidget
import com.raltevo.android.vhbuildertools.serviceoutages.EntitledServicesRepository
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.webview.WebViewScreenRouter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.HomeRoutes
import standin.LaunchRoutes
import standin.StandInServer

/** The control plane with the rules-based experience, fed by the stand-in portal's navigators and entitlements. */
@RunWith(RobolectricTestRunner::class)
class ControlPlaneTest {
    private lateinit var server: StandInServer
    private lateinit var client: ApiClient
    private val controller = SessionControllerProvider.defaultInstance

    @Before
    fun setUp() {
        // No feature's native widgets: the control plane has the web products alone.
        FeatureRegistry.register()
        server = StandInServer.start()
        LaunchRoutes.of(server).addUser("acme", "ann", "secret", "Ann", "Lee").entitlements
            .addAll(listOf(NavigatorNames.wires(), NavigatorNames.mobileDeposits(), NavigatorNames.cashVault()))
        // Treasury reporting is left out of the navigators but the company has its service.
        HomeRoutes.of(server).addService("wfapptir", "")
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        controller.environment = LocalEnvironment.select(null, Environment.PROD)
        val http = OkHttpClient.Builder().cookieJar(SessionCookieJar()).build()
        client = ApiClient(http, Moshi.Builder().add(KotlinJsonAdapterFactory()).build(), emptyMap(), LogManager())
        runBlocking {
            client.execute(
                ApiRequest(HttpMethod.POST, ServiceUrls.PortalUrls2, "/uaservice/up/native/auth/login",
                    params = mapOf("COMPANY" to "acme", "WFUID" to "ann", "PASSWORD" to "secret"))
            ).close()
        }
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        controller.environment = Environment.UNDEFINED
    }

    private val router = WebViewScreenRouter()

    private fun controlPlane(): ControlPlaneImpl {
        val log = LogManager()
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        return ControlPlaneImpl(
            client, router, DeviceProfile(context), log, FeatureSwitchRepository(client),
            EntitledServicesRepository(client, log), PxpServices(client),
        )
    }

    @Test
    fun rulesBasedExperienceTurnsNavigatorsIntoWidgets() = runBlocking {
        val controlPlane = controlPlane()
        assertTrue(controlPlane.getWidgets(Layout.Home).isEmpty())

        assertTrue(controlPlane.selectProvider("acme", "ann"))

        // Home: the first three entitled products; mobile deposits has no native widget, the wires and the added treasury reporting open their web apps.
        val home = controlPlane.getWidgets(Layout.Home)
        assertTrue(home.all { it is PrimaryNavWidget })
        assertEquals(listOf("Wires", "Treasury Information Reporting"), home.map { (it as NavItemProvider).item.title })
        assertEquals(
            router.routeUrl(RulesBasedExperienceProvider.buildLaunchUrl("wfapptir")),
            (home[1] as NavItemProvider).item.route,
        )
        // The hubs: cash vault is a secondary card of Deposits, wires one of Pay & Transfer.
        assertEquals(listOf(SecondaryNavWidget::class), controlPlane.getWidgets(Layout.Deposits).map { it::class })
        assertEquals(listOf("Wires"), controlPlane.getWidgets(Layout.Payments).map { (it as NavItemProvider).item.title })
    }

    @Test
    fun noNavigatorsWithoutASessionMeansNoContent() = runBlocking {
        client.execute(ApiRequest(HttpMethod.POST, ServiceUrls.PortalUrls2, "/portal/signoff")).close()
        val controlPlane = controlPlane()

        assertFalse(controlPlane.selectProvider("acme", "ann"))
        assertTrue(controlPlane.getWidgets(Layout.Home).isEmpty())
    }
}
