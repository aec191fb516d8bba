package com.gallazo.authentication.experience

import androidx.test.core.app.ApplicationProvider
import com.gallazo.library.experience.ControlPlane.Layout
import com.raltevo.android.vhbuildertools.controlplane.NavKey
import com.raltevo.android.vhbuildertools.controlplane.PxpServices
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

/** The PXP experience, fed by a stand-in experience service's answer. */
@RunWith(RobolectricTestRunner::class)
class PxpImplTest {
    private lateinit var server: StandInServer
    private val controller = SessionControllerProvider.defaultInstance

    @Before
    fun setUp() {
        server = StandInServer.start()
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        controller.environment = LocalEnvironment.select(null, Environment.PROD)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        controller.environment = Environment.UNDEFINED
    }

    private fun pxp(layouts: String): PxpImpl {
        server.route(PxpServices.PATH) {
            StandInServer.Response.json(200, """{"data":{"getContentByLayout":{"ruleName":null,"productVersion":null,"layouts":$layouts,"user":null}}}""")
        }
        val client = ApiClient(OkHttpClient(), Moshi.Builder().add(KotlinJsonAdapterFactory()).build(), emptyMap(), LogManager())
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        return PxpImpl(client, PxpServices(client), DeviceProfile(context), LogManager())
    }

    @Test
    fun anAnswerWithoutAHomeLayoutGivesTheNoServicesHome() = runBlocking {
        val pxp = pxp("""[{"layoutName":"deposits","content":[]}]""")

        assertTrue(pxp.isEligible("acme", "ann"))
        assertEquals(listOf(PxpContent.noServicesWidget), pxp.contentByLayout[Layout.Home])
        assertEquals(emptyList<PxpContent>(), pxp.contentByLayout[Layout.Deposits])
    }

    @Test
    fun contentOfAnUnknownScopeIsSkippedAndTheRestIsKept() = runBlocking {
        val pxp = pxp(
            """[{"layoutName":"deposits","content":[{"scope":"mobileNavSomethingNew","component":"card"},""" +
                """{"scope":"mobileNavWires","tag":"native","component":"card"}]}]"""
        )

        assertTrue(pxp.isEligible("acme", "ann"))
        assertEquals(listOf(PxpContent(NavKey.wires, "", "card")), pxp.contentByLayout[Layout.Deposits])
    }
}
