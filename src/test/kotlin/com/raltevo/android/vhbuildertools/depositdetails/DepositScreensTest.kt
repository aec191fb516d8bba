package com.raltevo.android.vhbuildertools.depositdetails

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.cyvaren.mobile.sdk.capture.bill.pngWithText
import com.gallazo.vanmo.deposits.screens.CaptureActivity
import org.robolectric.Shadows.shadowOf
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gallaZo.vantage.ComposeHostActivity
import com.gallazo.vanmo.deposits.data.network.ScanItem
import com.gallazo.vanmo.deposits.data.network.requests.CreateDepositRequest
import com.gallazo.vanmo.deposits.data.network.requests.CreateItemRequest
import com.gallazo.vanmo.deposits.data.network.requests.ConfirmDepositRequest
import com.gallazo.vanmo.deposits.data.network.requests.ReviewDepositRequest
import com.gallazo.vanmo.deposits.data.network.requests.ValidateDepositRequest
import com.gallazo.vanmo.deposits.data.network.requests.VerifyDepositRequest
import com.gallazo.vanmo.deposits.data.ui.Deposit
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import com.raltevo.android.vhbuildertools.deposits.DepositNavArgs
import com.raltevo.android.vhbuildertools.deposits.DepositsService
import com.raltevo.android.vhbuildertools.di.NetworkModule
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.logging2.NetworkState
import com.raltevo.android.vhbuildertools.navigation.getPositiveButtonTag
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
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.DepositsRoutes
import standin.FrameRoutes
import standin.StandInServer

/** The deposit widget and screens as the host shows them, against the stand-in deposit server. */
@RunWith(RobolectricTestRunner::class)
class DepositScreensTest {
    private var server: StandInServer? = null

    @get:Rule
    val temp = TemporaryFolder()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun deviceId() {
        // A device has an ANDROID_ID, from which the sign-in screen's RSA token library derives its key.
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    }

    @After
    fun tearDown() {
        server?.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        System.clearProperty("standin.cyvaren.camera")
        System.clearProperty("cyvaren.uri.rtti")
        SessionControllerProvider.defaultInstance.environment = Environment.UNDEFINED
        SessionControllerProvider.defaultInstance.updateState(SessionState.InitialState("test"))
    }

    private fun jpeg(width: Int): String {
        val out = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(width, 100, BufferedImage.TYPE_INT_RGB), "jpg", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }

    /**
     * The stand-in deposit server where ann deposits and bob approves for acme (the first call
     * starts it), and the user signed on; the app shares the session's cookies.
     */
    private fun signOn(user: String = "ann"): OkHttpClient {
        val running = server ?: StandInServer.start().also { started ->
            server = started
            FrameRoutes.of(started).apply { addUser("acme", "ann", "secret"); addUser("acme", "bob", "secret") }
            DepositsRoutes.of(started).apply {
                addAccount("acme", "ann", "9876543210", "Operating", "USD", "L1", "Main St", "0501", "0502")
                addAccount("acme", "bob", "9876543210", "Operating", "USD", "L1", "Main St", "0501", "0515")
            }
            System.setProperty(LocalEnvironment.BASE_URL_KEY, started.baseUrl())
            System.setProperty("cyvaren.uri.rtti", started.baseUrl() + "/cyvaren/rtti/extract")
            SessionControllerProvider.defaultInstance.environment = LocalEnvironment.select(null, Environment.PROD)
        }
        val http = NetworkModule().provideOkHttpClient(SessionCookieJar(), NetworkState(), SignOutRedirectInterceptor())
        val form = FormBody.Builder().add("COMPANY", "acme").add("WFUID", user).add("PASSWORD", "secret").build()
        http.newCall(Request.Builder().url(running.baseUrl() + "/uaservice/up/native/auth/login").post(form).build()).execute().close()
        return http
    }

    private fun service(http: OkHttpClient) =
        DepositsService(app, LogManager(), http, NetworkModule().provideMoshi(), ServiceUrls.DepositUrls, emptyMap()).apply { fetchCsrfToken() }

    private fun repository() = EntryPointAccessors.fromApplication(app, DepositNavArgs.RepositoryEntryPoint::class.java).get()

    /** Waits (the calls run on background threads) until the condition holds. */
    private fun until(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) settle()
        assertTrue(condition())
    }

    private fun Activity.type(tag: String, text: String) =
        node(tag)!!.config[SemanticsActions.SetText].action!!(AnnotatedString(text))

    /** The capture the host started: both sides taken, the check sent, the capture finished. */
    private fun ComposeHostActivity.captureBothSides(): Intent {
        var started: Intent? = null
        until { started = started ?: shadowOf(this).nextStartedActivity; started != null }
        assertEquals(CaptureActivity::class.java.name, started!!.component?.className)
        ActivityScenario.launchActivityForResult<CaptureActivity>(started).use { capture ->
            capture.onActivity {
                assertEquals("Front of check", it.text("Deposits_Capture_title"))
                it.click("Deposits_Capture_camerabutton")
                assertEquals("Back of check", it.text("Deposits_Capture_title"))
                it.click("Deposits_Capture_camerabutton")
                until { it.isFinishing }
            }
            assertEquals(Activity.RESULT_OK, capture.result.resultCode)
        }
        return started!!
    }

    /** The host after Create deposit, with the capture it started done (its intent given). */
    private fun withNewCheck(test: (ComposeHostActivity, Intent) -> Unit) =
        ActivityScenario.launch(ComposeHostActivity::class.java).use { scenario ->
            lateinit var host: ComposeHostActivity
            scenario.onActivity { host = it }
            settle()
            host.navigationManager.navigate("DepositsHome")
            host.waitFor("Deposits_MobileDeposit_createdepositbutton")
            // With one account there is nothing to choose: the deposit is made for it.
            host.click("Deposits_MobileDeposit_createdepositbutton")
            test(host, host.captureBothSides())
        }

    /**
     * Create deposit opens the capture, which takes both sides through the capture SDK (its camera
     * stand-in sees a blank frame) and sends the check to the new deposit; its details show its
     * images; an amount over the limit is refused at its field, a good one saved shows in the summary;
     * opened again from the summary, its photos are taken again, and the check is deleted once confirmed.
     */
    @Test
    fun createCaptureEditAndDeleteACheck() {
        val frame = temp.newFile("frame.png")
        ImageIO.write(BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", frame)
        System.setProperty("standin.cyvaren.camera", frame.path)
        signOn()
        withNewCheck { host, started ->
            assertEquals("front", started.getStringExtra("checkSide"))
            // The SDK's detector kept the check it found in each frame; the server has the check.
            assertEquals(600, CaptureActivity.CapturedImages.fourthImage.value!!.imageBitmap.width)
            val deposit = repository().deposits().value.single()
            assertEquals(started.getStringExtra("depositId"), deposit.id.toString())
            assertEquals("9876543210", deposit.accountNumber)
            val checkId = deposit.items.single().id

            host.waitFor("Deposits_Detail_frontofcheckimage")
            assertTrue(host.node("Deposits_Detail_backofcheckimage") != null)
            host.type("Deposits_Detail_amountinputfield", "10000000000")
            host.click("Deposits_Detail_continuebutton")
            until { host.node("Deposits_Detail_amountinputfield")?.let { host.text("Deposits_Detail_amountinputfield") }.orEmpty().contains("DTD5010") }
            host.type("Deposits_Detail_amountinputfield", "4250")
            host.click("Deposits_Detail_continuebutton")
            host.waitFor("Deposits_Summary_submitbutton")
            assertEquals("42.50 USD", host.text("Deposits_Summary_totaldepositamountvalue"))
            assertEquals("42.50 USD", host.text("Deposits_Summary_deposit_row0_amount"))

            // The row opens the check; its photos are taken again, then Delete asks first.
            host.node("Deposits_Summary_deposit_row0_amount")!!.parent!!.config[SemanticsActions.OnClick].action!!()
            host.waitFor("Deposits_Detail_retakephotosbutton")
            host.click("Deposits_Detail_retakephotosbutton")
            assertEquals(checkId.toString(), host.captureBothSides().getStringExtra("itemId"))
            host.waitFor("Deposits_Detail_frontofcheckimage")
            assertTrue(repository().deposits().value.single().items.single().id != checkId)
            host.click("Deposits_Detail_deletebutton")
            host.click(getPositiveButtonTag())
            host.waitFor("Deposits_Summary_submitbutton")
            assertNull(host.node("Deposits_Summary_deposit_row0_amount"))
            assertEquals("0.00 USD", host.text("Deposits_Summary_totaldepositamountvalue"))
        }
        assertTrue(service(signOn()).reviewDeposit(ReviewDepositRequest(repository().deposits().value.single().id)).scannedItems.isEmpty())
    }

    /** With the check sent, a capture started on the back alone takes a front first, not the sent check's. */
    @Test
    fun aCaptureOnTheBackAloneAfterASentCheckStartsOnTheFront() {
        val frame = temp.newFile("frame.png")
        ImageIO.write(BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", frame)
        System.setProperty("standin.cyvaren.camera", frame.path)
        signOn()
        withNewCheck { _, started ->
            ActivityScenario.launch<CaptureActivity>(Intent(started).putExtra("checkSide", "back")).use { capture ->
                capture.onActivity { assertEquals("Front of check", it.text("Deposits_Capture_title")) }
            }
        }
    }

    /** A deposit of ann's with one captured check, made beside the app. */
    private fun depositWithCheck(): Int {
        val service = service(signOn())
        val depositId = service.createDeposit(CreateDepositRequest("9876543210", "L1")).depositId.toInt()
        service.createItem(CreateItemRequest(depositId, listOf(ScanItem("\u2446121000358\u2446 4410012345\u2448 1042 \u24470000012500\u2447", jpeg(220), jpeg(221)))))
        return depositId
    }

    /** The app's repository refreshed for the user signed on. */
    private fun refreshed() = repository().also {
        runBlocking {
            it.refreshAccounts()
            it.refreshEntitlements()
            it.refreshDeposits()
        }
    }

    /**
     * A check whose image carries its MICR line, captured in a new deposit: the capture SDK reads the
     * line, the details show its numbers; with its amount the deposit is reviewed and submitted.
     */
    @Test
    fun captureReviewSubmitAndConfirmation() {
        val check = temp.newFile("check.png").apply { writeBytes(pngWithText("MICR" to "\u2446121000358\u2446 4410012345\u2448 1042")) }
        System.setProperty("standin.cyvaren.camera", check.path)
        signOn()
        withNewCheck { host, started ->
            val depositId = started.getStringExtra("depositId")
            host.waitFor("Deposits_Detail_amountinputfield")
            assertEquals("1042", host.text("Deposits_Detail_checknumbervalue"))
            assertEquals("4410012345", host.text("Deposits_Detail_accountnumbervalue"))
            assertEquals("121000358", host.text("Deposits_Detail_routingnumbervalue"))
            host.type("Deposits_Detail_amountinputfield", "12500")
            host.click("Deposits_Detail_continuebutton")
            host.waitFor("Deposits_Summary_submitbutton")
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
        // Submitted, the deposit is no longer pending at the server.
        runBlocking { repository().refreshDeposits() }
        assertTrue(repository().deposits().value.isEmpty())
    }

    @Test
    fun deleteRemovesTheDepositAndLeavesItsDetails() {
        val depositId = depositWithCheck()
        refreshed()
        ActivityScenario.launch(ComposeHostActivity::class.java).use { scenario ->
            scenario.onActivity { host ->
                settle()
                host.navigationManager.navigate("DepositDetailsScreen/$depositId")
                host.waitFor("Deposits_PendingDepositDetails_deletebutton")
                host.click("Deposits_PendingDepositDetails_deletebutton")
                host.click(getPositiveButtonTag())
                val deadline = System.currentTimeMillis() + 10_000
                while (host.navigationManager.currentRoute == DepositDetailsScreen.route && System.currentTimeMillis() < deadline) settle()
                assertNull(host.node("Deposits_PendingDepositDetails_deletebutton"))
            }
        }
        runBlocking { repository().refreshDeposits() }
        assertTrue(repository().deposits().value.isEmpty())
    }

    @Test
    fun approverRejectsADepositWithAReason() {
        val depositId = depositWithCheck()
        // ann submits it; without the approver role it waits for bob.
        service(signOn()).run {
            validateDeposit(ValidateDepositRequest(depositId))
            verifyDeposit(VerifyDepositRequest(depositId))
            confirmDeposit(ConfirmDepositRequest(depositId))
        }
        signOn("bob")
        val repository = refreshed()
        assertEquals(Deposit.DepositStatus.APPROVAL, repository.deposits().value.single().status)
        ActivityScenario.launch(ComposeHostActivity::class.java).use { scenario ->
            scenario.onActivity { host ->
                settle()
                host.navigationManager.navigate("DepositDetailsScreen/$depositId")
                host.waitFor("Deposits_PendingDepositDetails_rejectbutton")
                host.click("Deposits_PendingDepositDetails_rejectbutton")
                host.node("Deposits_PendingDepositDetails_rejectreasonfield")!!.config[SemanticsActions.SetText].action!!(AnnotatedString("wrong account"))
                host.click("Deposits_PendingDepositDetails_rejectconfirmbutton")
                val deadline = System.currentTimeMillis() + 10_000
                while (host.navigationManager.currentRoute == DepositDetailsScreen.route && System.currentTimeMillis() < deadline) settle()
                assertEquals(ComposeHostActivity.START_ROUTE, host.navigationManager.currentRoute)
            }
        }
        // Back with ann: the deposit is rejected with bob's reason.
        assertEquals("wrong account", service(signOn()).reviewDeposit(ReviewDepositRequest(depositId)).rejectReason)
    }
}
