package com.raltevo.android.vhbuildertools.depositdetails

import android.app.Application
import android.content.Intent
import com.gallazo.vanmo.deposits.screens.CaptureActivity
import org.robolectric.Shadows.shadowOf
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gallaZo.vantage.ComposeHostActivity
import com.gallazo.vanmo.deposits.data.network.ScanItem
import com.gallazo.vanmo.deposits.data.network.requests.CreateDepositRequest
import com.gallazo.vanmo.deposits.data.network.requests.CreateItemRequest
import com.raltevo.android.vhbuildertools.deposits.DepositNavArgs
import com.raltevo.android.vhbuildertools.deposits.DepositsService
import com.raltevo.android.vhbuildertools.di.NetworkModule
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.logging2.NetworkState
import com.raltevo.android.vhbuildertools.moshi.v
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.session.SignOutRedirectInterceptor
import dagger.hilt.android.EntryPointAccessors
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.DepositsRoutes
import standin.FrameRoutes
import standin.StandInServer

/** The deposit widget and screens as the host shows them, against the stand-in deposit server. */
@RunWith(RobolectricTestRunner::class)
class DepositScreensTest {
    private var server: StandInServer? = null
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun tearDown() {
        server?.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        SessionControllerProvider.defaultInstance.environment = Environment.UNDEFINED
        SessionControllerProvider.defaultInstance.updateState(SessionState.InitialState("test"))
    }

    private fun jpeg(width: Int): String {
        val out = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(width, 100, BufferedImage.TYPE_INT_RGB), "jpg", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }

    /** The stand-in deposit server with ann's deposit account, and ann signed on (the app shares the session's cookies). */
    private fun signOn(): OkHttpClient {
        val server = StandInServer.start().also { server = it }
        FrameRoutes.of(server).addUser("acme", "ann", "secret")
        DepositsRoutes.of(server).addAccount("acme", "ann", "9876543210", "Operating", "USD", "L1", "Main St", "0501", "0502")
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        SessionControllerProvider.defaultInstance.environment = LocalEnvironment.select(null, Environment.PROD)
        val http = NetworkModule().provideOkHttpClient(SessionCookieJar(), NetworkState(), SignOutRedirectInterceptor())
        val form = FormBody.Builder().add("COMPANY", "acme").add("WFUID", "ann").add("PASSWORD", "secret").build()
        http.newCall(Request.Builder().url(server.baseUrl() + "/uaservice/up/native/auth/login").post(form).build()).execute().close()
        return http
    }

    private fun repository() = EntryPointAccessors.fromApplication(app, DepositNavArgs.RepositoryEntryPoint::class.java).get()

    @Test
    fun createDepositOpensTheCaptureForTheNewDeposit() {
        signOn()
        ActivityScenario.launch(ComposeHostActivity::class.java).use { scenario ->
            scenario.onActivity { host ->
                settle()
                host.navigationManager.navigate("DepositsHome")
                host.waitFor("Deposits_MobileDeposit_createdepositbutton")
                host.click("Deposits_MobileDeposit_createdepositbutton")
                host.waitFor("Deposits_MobileDeposit_account_0")
                host.click("Deposits_MobileDeposit_account_0")
                var started: Intent? = null
                val deadline = System.currentTimeMillis() + 10_000
                while (started == null && System.currentTimeMillis() < deadline) {
                    settle()
                    started = shadowOf(host).nextStartedActivity
                }
                assertEquals(CaptureActivity::class.java.name, started!!.component?.className)
                assertEquals("front", started.getStringExtra("checkSide"))
                // The deposit was made at the server for the chosen account.
                runBlocking { repository().refreshDeposits() }
                val deposit = repository().deposits().value.single()
                assertEquals(deposit.id.toString(), started.getStringExtra("depositId"))
                assertEquals("9876543210", deposit.accountNumber)
            }
        }
    }

    @Test
    fun detailsReviewSubmitAndConfirmation() {
        val http = signOn()
        val module = NetworkModule()
        // A deposit with one captured check, made beside the app (the session's cookies are shared).
        val service = DepositsService(app, LogManager(), http, v(module.provideMoshi()), ServiceUrls.DepositUrls, emptyMap())
        service.fetchCsrfToken()
        val depositId = service.createDeposit(CreateDepositRequest("9876543210", "L1")).depositId.toInt()
        service.createItem(CreateItemRequest(depositId, listOf(ScanItem("\u2446121000358\u2446 4410012345\u2448 1042 \u24470000012500\u2447", jpeg(220), jpeg(221)))))
        val repository = repository()
        runBlocking {
            repository.refreshAccounts()
            repository.refreshEntitlements()
            repository.refreshDeposits()
        }

        ActivityScenario.launch(ComposeHostActivity::class.java).use { scenario ->
            scenario.onActivity { host ->
                settle()
                host.navigationManager.navigate("DepositDetailsScreen/$depositId")
                host.waitFor("Deposits_PendingDepositDetails_reviewbutton")
                assertTrue(host.text("Deposits_PendingDepositDetails_amount").contains("125.00"))
                host.click("Deposits_PendingDepositDetails_reviewbutton")
                host.waitFor("Deposits_Summary_submitbutton")
                host.click("Deposits_Summary_submitbutton")
                host.waitFor("Deposits_Confirmation_successmessage")
                // Without the approver role the server holds the deposit for approval.
                assertTrue(host.text("Deposits_Confirmation_successmessage").startsWith("You submitted your deposit for approval on"))
                assertEquals("125.00", host.text("Deposits_Confirmation_amount"))
                assertNull(host.node("Deposits_Confirmation_confirmationnumber"))
            }
        }
        // Submitted, the deposit is no longer pending at the server.
        runBlocking { repository.refreshDeposits() }
        assertTrue(repository.deposits().value.isEmpty())
    }
}
