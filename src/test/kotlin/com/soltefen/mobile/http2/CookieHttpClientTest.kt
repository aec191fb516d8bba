package com.soltefen.mobile.http2

import androidx.test.core.app.ApplicationProvider
import com.soltefen.mobile.config.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class CookieHttpClientTest {
    private lateinit var server: StandInServer
    private val saved = mutableListOf<Pair<Map<String, String>, Boolean>>()
    private val store = object : CookieStore {
        override fun saveCookies(cookies: Map<String, String>, isPersistentCookie: Boolean) {
            saved += cookies to isPersistentCookie
        }
        override fun saveChallengeKey(challengeKey: String) {}
    }

    @Before
    fun start() {
        server = StandInServer.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun client(): HttpService =
        HttpClientFactory(server.baseUrl(), store, ApplicationProvider.getApplicationContext(), AppConfig("test-agent", null), null)
            .createConnection(5000, null)

    @Test
    fun getCarriesCookiesAndStoresTheOnesSet() {
        val result = client().get(server.baseUrl() + "/talratia/cookies?token=t1", RequestParams("sid=abc", null, false), mapOf("Cookie" to "other=x")) as DefaultHttpResult

        assertEquals(200, result.responseCode)
        // the request's own cookie is sent, a Cookie entry among the headers is not
        assertEquals("sid=abc", result.body)
        assertEquals(listOf(mapOf("token" to "t1", "Path" to "/") to true), saved)
    }

    @Test
    fun unreachableServerGivesNoStatus() {
        val url = server.baseUrl() + "/talratia/cookies"
        server.stop()
        val result = client().get(url, RequestParams(null, null, false), null) as DefaultHttpResult

        assertEquals(-1, result.responseCode)
        assertEquals("Network is unreachable", result.body)
        assertFalse(result.isSuccessful)
    }

    @Test
    fun malformedUrlGivesAFailedResult() {
        val result = client().get("not a url", RequestParams(null, null, false), null) as DefaultHttpResult

        assertEquals(-1, result.responseCode)
        assertFalse(result.isSuccessful)
    }
}
