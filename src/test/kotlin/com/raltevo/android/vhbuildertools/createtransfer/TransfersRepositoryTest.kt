package com.raltevo.android.vhbuildertools.createtransfer

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.gallazo.vanmo.transfers.TransfersRepository
import com.gallazo.vanmo.transfers.TransfersService
import com.gallazo.vanmo.transfers.data.TransferOption
import com.raltevo.android.vhbuildertools.di.NetworkModule
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.environment.TransferUrls
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.logging2.NetworkState
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.session.SignOutRedirectInterceptor
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.FrameRoutes
import standin.StandInServer
import standin.TransfersRoutes

/** The repository's failure paths against the stand-in: the server's refusals reach the screens as TransferException, a lost session as SessionExpiredException. */
@RunWith(RobolectricTestRunner::class)
class TransfersRepositoryTest {
    private lateinit var server: StandInServer
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val http = NetworkModule().provideOkHttpClient(SessionCookieJar(), NetworkState(), SignOutRedirectInterceptor())
    private val repository = TransfersRepository(
        app, LogManager(),
        TransfersService(app, LogManager(), http, NetworkModule().provideMoshi(), emptyMap(), TransferUrls, ServiceUrls.PortalUrls2)
    )

    @Before
    fun setUp() {
        server = StandInServer.start()
        FrameRoutes.of(server).addUser("acme", "ann", "secret")
        TransfersRoutes.of(server).addAccount("Operating", "1000123401", "DDA", "1250.00")
        TransfersRoutes.of(server).addAccount("Payroll", "1000123402", "DDA", "90.10")
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        SessionControllerProvider.defaultInstance.environment = LocalEnvironment.select(null, Environment.PROD)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        SessionControllerProvider.defaultInstance.environment = Environment.UNDEFINED
        SessionControllerProvider.defaultInstance.updateState(SessionState.InitialState("test"))
    }

    private fun signOn() {
        val form = FormBody.Builder().add("COMPANY", "acme").add("WFUID", "ann").add("PASSWORD", "secret").build()
        http.newCall(Request.Builder().url(server.baseUrl() + "/uaservice/up/native/auth/login").post(form).build()).execute().close()
    }

    @Test
    fun refusalsCarryTheServersMessages() = runBlocking<Unit> {
        signOn()
        repository.editTransfer("")
        // The same account on both sides: refused, and nothing is made.
        val refused = assertThrows(TransfersRepository.TransferException::class.java) {
            runBlocking { repository.submitTransfer("", "1000123401", "1000123401", "1,000.00", "12/16/2026", TransferOption.NOW, "") }
        }
        assertEquals("The from and to accounts must differ.", refused.message)
        assertEquals(0, TransfersRoutes.of(server).pending.size)
        // A cancel that the server reports as failed for the transfer fails, though its overall status is SUCCESS.
        assertThrows(TransfersRepository.TransferException::class.java) { runBlocking { repository.cancelTransfer("404") } }
    }

    @Test
    fun aLostSessionIsSessionExpired() {
        assertThrows(TransfersService.SessionExpiredException::class.java) { runBlocking { repository.loadSummary() } }
    }
}
