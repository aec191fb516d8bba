package com.raltevo.android.vhbuildertools.constants

import androidx.test.core.app.ApplicationProvider
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.featureswitch.FeatureSwitchRepository
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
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
import standin.LaunchRoutes
import standin.StandInServer

/** The splash's two checks (feature switch, bootstrap) against the stand-in portal. */
@RunWith(RobolectricTestRunner::class)
class SplashChecksTest {
    private lateinit var server: StandInServer
    private lateinit var client: ApiClient
    private val controller = SessionControllerProvider.defaultInstance

    @Before
    fun setUp() {
        server = StandInServer.start()
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        controller.environment = LocalEnvironment.select(ApplicationProvider.getApplicationContext(), Environment.PROD)
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        client = ApiClient(OkHttpClient(), moshi, emptyMap(), LogManager())
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        controller.environment = Environment.UNDEFINED
    }

    @Test
    fun switchedOffAppFailsTheFeatureCheck() = runBlocking {
        val switches = FeatureSwitchRepository(client)
        assertTrue(switches.e())
        assertFalse(switches.isPxpEnabled())

        LaunchRoutes.of(server).setFeature(FeatureSwitchRepository.APP, false)
        LaunchRoutes.of(server).setFeature(FeatureSwitchRepository.PXP, true)
        assertFalse(switches.e())
        assertTrue(switches.isPxpEnabled())
    }

    @Test
    fun bootstrapLoadsAndAFailedLoadKeepsTheLastConfiguration() = runBlocking {
        val config = BootstrapConfig(BootstrapService(client), LogManager())
        assertTrue(config.loadBootstrap())
        assertEquals(server.baseUrl() + "/ceosignon/forgotPassword.html", config.getForgotPasswordUrl())
        assertEquals(listOf("/portal/signoff"), config.getPortalUrls().portalSignOffEndpointList)

        LaunchRoutes.of(server).bootstrapUp = false
        assertFalse(config.loadBootstrap())
        assertEquals(server.baseUrl() + "/ceosignon/forgotPassword.html", config.getForgotPasswordUrl())
    }
}
