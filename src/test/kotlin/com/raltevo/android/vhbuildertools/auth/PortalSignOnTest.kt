package com.raltevo.android.vhbuildertools.auth

import androidx.test.core.app.ApplicationProvider
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.moshi.v
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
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
import standin.LaunchRoutes
import standin.StandInServer

/** The portal sign-on service against the stand-in portal. */
@RunWith(RobolectricTestRunner::class)
class PortalSignOnTest {
    private lateinit var server: StandInServer
    private lateinit var gateway: AuthGateway
    private val controller = SessionControllerProvider.defaultInstance

    @Before
    fun setUp() {
        server = StandInServer.start()
        LaunchRoutes.of(server).addUser("acme", "ann", "secret", "ANN", "lee")
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        controller.environment = LocalEnvironment.select(ApplicationProvider.getApplicationContext(), Environment.PROD)
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val http = OkHttpClient.Builder().cookieJar(SessionCookieJar()).build()
        gateway = AuthServiceImpl(
            ApiClient(http, v(moshi), emptyMap(), LogManager()),
            DeviceProfile(ApplicationProvider.getApplicationContext()),
        )
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        controller.environment = Environment.UNDEFINED
    }

    @Test
    fun goodPasswordOpensTheSessionAndItsUserInfo() = runBlocking {
        val login = gateway.login(" acme ", "ann", "secret", false, "")
        assertTrue(login.isSuccess)
        assertTrue(login.data!!.sessionData.token.isNotEmpty())

        assertEquals("Ann", gateway.getUserInfo().data!!.toUserInfo().firstName)
        assertEquals("acme", gateway.getSharedUserInfo().data!!.companyId)
    }

    @Test
    fun wrongPasswordGivesTheStatusErrorAndNoSession() = runBlocking {
        val login = gateway.login("acme", "ann", "wrong", false, "")
        assertNull(login.data)
        assertEquals("INVALID_CREDENTIALS", login.errors!!.single().field)
        // Without a session the portal refuses the user info: no profile comes back.
        assertNull(gateway.getUserInfo().data)
    }
}
