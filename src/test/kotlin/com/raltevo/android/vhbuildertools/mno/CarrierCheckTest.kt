@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.raltevo.android.vhbuildertools.mno

import androidx.test.core.app.ApplicationProvider
import com.raltevo.android.vhbuildertools.auth.AuthServiceImpl
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.environment.NetworkMonitor
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.moshi.v
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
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
import standin.LaunchRoutes
import standin.StandInServer

/** The carrier identity check after sign-on, against the stand-in portal. */
@RunWith(RobolectricTestRunner::class)
class CarrierCheckTest {
    private val server = StandInServer.start()
    private val controller = SessionControllerProvider.defaultInstance

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        controller.environment = Environment.UNDEFINED
        controller.updateState(SessionState.InitialState("test"))
    }

    @Test
    fun missingIdentityIsReportedAndTheCarrierNumberIsVerified() = runBlocking {
        val routes = LaunchRoutes.of(server)
        routes.addUser("acme", "ann", "secret", "Ann", "Lee").mobileNumber = "5550100"
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        controller.environment = LocalEnvironment.select(context, Environment.PROD)
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val client = ApiClient(OkHttpClient.Builder().cookieJar(SessionCookieJar()).build(), v(moshi), emptyMap(), LogManager())
        val profile = DeviceProfile(context)
        val session = AuthServiceImpl(client, profile).login("acme", "ann", "secret", false, "").data!!.sessionData
        controller.updateState(
            SessionState.AuthenticatedState(UserSession(session, UserInfo("Ann", "Lee"), "", false, false, "acme", "", "acme", "ann"))
        )
        val manager = MnoAuthenticator(ProveMnoServices(client, moshi), profile, LogManager(), NetworkMonitor(context, LogManager()))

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

    private fun missingIdentityReports(routes: LaunchRoutes) = routes.mnoFailures.count { it.getString("errorCode") == "902" }
}
