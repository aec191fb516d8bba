package com.raltevo.android.vhbuildertools.environment

import android.os.Looper
import com.gallazo.library.session.SessionData
import com.gallazo.library.session.UserInfo
import com.gallazo.library.session.UserSession
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.squareup.moshi.Moshi
import com.raltevo.android.vhbuildertools.query.ServiceQuery
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionExpiryWatcher
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.session.SignOutRedirectInterceptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.FrameRoutes
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private lateinit var server: StandInServer
    private val cookieJar = SessionCookieJar()
    private val interceptor = SignOutRedirectInterceptor()
    private lateinit var http: OkHttpClient
    private lateinit var client: ApiClient
    private val controller = SessionControllerProvider.defaultInstance

    @Before
    fun setUp() {
        server = StandInServer.start()
        FrameRoutes.of(server).addUser("acme", "ann", "secret")
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        controller.environment = LocalEnvironment.select(null, Environment.PROD)
        http = OkHttpClient.Builder().cookieJar(cookieJar).addNetworkInterceptor(interceptor).build()
        client = ApiClient(http, Moshi.Builder().build(), emptyMap(), LogManager())
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        controller.environment = Environment.UNDEFINED
        controller.updateState(SessionState.InitialState("test"))
    }

    private fun call(request: ApiRequest): Pair<Int, String> = runBlocking {
        client.execute(request).use { it.code to (it.body?.string() ?: "") }
    }

    private fun signOn(): JSONObject = JSONObject(
        call(
            ApiRequest(
                HttpMethod.POST, ServiceUrls.PortalUrls2, "/uaservice/up/native/auth/login",
                params = mapOf("COMPANY" to "acme", "WFUID" to "ann", "PASSWORD" to "secret"),
                expectsStatus = true,
            )
        ).second
    )

    private fun sessionConfig(): Pair<Int, String> =
        call(ApiRequest(HttpMethod.GET, ServiceUrls.PortalUrls.PortalUrls2, "/service/globalNav/getGlobalNav"))

    @Test
    fun callsGoToTheLocalServerAndCarryTheSessionCookie() {
        assertEquals(Environment.TEST, controller.environment)
        assertTrue(ServiceUrls.CiamAuthUrls.toString().startsWith("http://127.0.0.1:"))
        assertTrue(signOn().getJSONObject("status").getBoolean("status"))
        val (code, body) = sessionConfig()
        assertEquals(200, code)
        assertEquals(server.baseUrl() + "/portal/keepAlive", JSONObject(body).getString("pingUrl"))
    }

    @Test
    fun signOutRedirectEndsTheSession() {
        val token = signOn().getJSONObject("CEOMSIGNONTOKENIZATIONDATA").getString("token")
        controller.updateState(
            SessionState.AuthenticatedState(
                UserSession(SessionData(token = token), UserInfo("Ann", "Lee"), "", false, false, "acme", "", "acme", "ann")
            )
        )
        SessionExpiryWatcher(interceptor, cookieJar).start(CoroutineScope(Dispatchers.Unconfined))
        val config = JSONObject(sessionConfig().second)
        call(ApiRequest(HttpMethod.GET, ServiceUrls.EmptyUrls, config.getString("logoffUrl")))

        // The next call after sign-off is redirected to the sign-on page.
        val (code, _) = call(ApiRequest(HttpMethod.GET, ServiceUrls.EmptyUrls, config.getString("pingUrl")))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(200, code)
        val state = controller.state.value
        assertTrue(state is SessionState.SignedOutState)
        assertEquals(SessionExpiryWatcher.EXPIRED, (state as SessionState.SignedOutState).reason)
        assertTrue(cookieJar.loadForRequest(server.baseUrl().toHttpUrl()).isEmpty())
    }

    @Test
    fun errorAnswerBecomesApiError() {
        val query = object : ServiceQuery<String> {
            override val document = "{ navigation }"
            override val variables = emptyMap<String, Any?>()
            override fun parse(data: org.json.JSONObject) = data.toString()
        }
        // Without a session the portal refuses the call.
        val response = runBlocking {
            client.query(ServiceUrls.PortalUrls2, "/service/globalNav/getGlobalNav", query, emptyMap())
        }
        assertEquals(401, response.httpCode)
        assertNull(response.body)
        assertEquals(ApiError(401, "Unauthorized"), response.error)
        // The refused answer is closed, so its connection is back in the pool.
        assertEquals(http.connectionPool.connectionCount(), http.connectionPool.idleConnectionCount())
    }
}
