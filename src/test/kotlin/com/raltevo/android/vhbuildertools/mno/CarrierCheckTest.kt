@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.raltevo.android.vhbuildertools.mno

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import androidx.test.core.app.ApplicationProvider
import com.raltevo.android.vhbuildertools.api.ErrorCode
import com.raltevo.android.vhbuildertools.auth.AuthServiceImpl
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.environment.NetworkMonitor
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.gallazo.library.session.SessionData
import com.gallazo.library.session.UserInfo
import com.gallazo.library.session.UserSession
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import standin.LaunchRoutes
import standin.StandInServer

/** The carrier identity check after sign-on, against the stand-in portal; the device's networks are Robolectric's. */
@RunWith(RobolectricTestRunner::class)
class CarrierCheckTest {
    private val server = StandInServer.start()
    private val controller = SessionControllerProvider.defaultInstance
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val cm = context.getSystemService(ConnectivityManager::class.java)!!

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        controller.environment = Environment.UNDEFINED
        controller.updateState(SessionState.InitialState("test"))
    }

    @Test
    fun missingIdentityIsReportedAndTheCarrierNumberIsVerified() = runBlocking {
        val (routes, session, manager) = signOn()

        // Before the carrier has named the device, there is nothing to verify: the gap is reported.
        // (A carrier client that an earlier app start in this process began reports its own outcome on
        // sign-on, so only the missing-identity reports are counted.)
        manager.logEvent(ProveMnoFlow.PasswordLoginFlow)
        assertEquals(1, missingIdentityReports(routes))
        assertEquals(0, routes.mnoVerifications.size)

        // The device opens the carrier redirect; the number behind it is then verified for the session.
        manager.submitVfp(manager.getVfp()!!)
        assertEquals("5550100", routes.mnoVerifications.single().getString("mobileNumber"))
        assertEquals(session.token, routes.mnoVerifications.single().getString("tokenID"))
        assertEquals(1, missingIdentityReports(routes))
    }

    /**
     * The carrier client the manager builds runs the whole flow over the device's cellular network.
     * (The manager's state is process-wide: the session watch that an earlier test began also runs
     * the flow on this sign-on, with whichever client stands then, so it may verify the number too.)
     */
    @Test
    fun signedOnDeviceIsAuthenticatedOverItsCellularNetwork() = runBlocking {
        val cellular = ShadowNetwork.newInstance(7)
        shadowOf(cm).addNetwork(cellular, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(cm).setNetworkCapabilities(cellular, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        })
        val (routes, session, manager) = signOn()

        // What the session's change to signed-on starts: the client's run, with the app's resolver and
        // fetcher as its steps (redirect asked for, opened over the cellular network, its number verified).
        initialize(manager)
        manager.logAuthOutcomeAsync()
        assertEquals("5550100", routes.mnoVerifications.last().getString("mobileNumber"))
        assertEquals(session.token, routes.mnoVerifications.last().getString("tokenID"))
    }

    /** Without a cellular network (Wi-Fi only) the flow stops at its pre-check; its code is reported. */
    @Test
    fun wifiOnlyDeviceReportsThePreCheckFailure() = runBlocking {
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        val (routes, _, manager) = signOn()

        initialize(manager)
        manager.logAuthOutcomeAsync()
        assertEquals(setOf(ErrorCode.PRE_CHECK_WIFI_CANNOT_BE_OVERRIDDEN.code.toString()), routes.mnoFailures.map { it.getString("errorCode") }.toSet())
        assertEquals(0, routes.mnoVerifications.size)
    }

    private fun signOn(): Triple<LaunchRoutes, SessionData, MnoAuthenticator> {
        val routes = LaunchRoutes.of(server)
        routes.addUser("acme", "ann", "secret", "Ann", "Lee").mobileNumber = "5550100"
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        controller.environment = LocalEnvironment.select(context, Environment.PROD)
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val client = ApiClient(OkHttpClient.Builder().cookieJar(SessionCookieJar()).build(), moshi, emptyMap(), LogManager())
        val profile = DeviceProfile(context)
        val session = runBlocking { AuthServiceImpl(client, profile).login("acme", "ann", "secret", false, "") }.data!!.sessionData
        controller.updateState(
            SessionState.AuthenticatedState(UserSession(session, UserInfo("Ann", "Lee"), "", false, false, "acme", "", "acme", "ann"))
        )
        return Triple(routes, session, MnoAuthenticator(ProveMnoServices(client, moshi), profile, LogManager(), NetworkMonitor(context, LogManager())))
    }

    /** Starts the manager and waits for the client it builds in the background (an earlier test's may stand). */
    private fun initialize(manager: MnoAuthenticator) {
        val earlier = runCatching { MnoAuthenticator.authenticator }.getOrNull()
        manager.initialize(context)
        repeat(100) {
            if (runCatching { MnoAuthenticator.authenticator }.getOrNull().let { it != null && it !== earlier }) return
            Thread.sleep(50)
        }
    }

    private fun missingIdentityReports(routes: LaunchRoutes) = routes.mnoFailures.count { it.getString("errorCode") == "902" }
}
