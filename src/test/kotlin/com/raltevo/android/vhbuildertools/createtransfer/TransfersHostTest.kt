package com.raltevo.android.vhbuildertools.createtransfer

import com.raltevo.android.vhbuildertools.DeviceId
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.SemanticsMatcher
import com.gallaZo.vantage.ComposeHostActivity
import com.gallazo.vanmo.transfers.TransfersModule
import com.raltevo.android.vhbuildertools.StrayCoroutineErrors
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.FrameRoutes
import standin.StandInServer
import standin.TransfersRoutes

/** The transfers screens as the host shows them, against the stand-in transfers service. */
@RunWith(RobolectricTestRunner::class)
class TransfersHostTest {
    private lateinit var server: StandInServer
    private lateinit var pendingId: String

    /** The stand-in with ann's two accounts and one pending transfer; ann signed on; a day-window clock (10:00 Pacific). */
    private val standIn = object : ExternalResource() {
        override fun before() {
            server = StandInServer.start()
            FrameRoutes.of(server).addUser("acme", "ann", "secret")
            TransfersRoutes.of(server).apply {
                addAccount("Operating", "1000123401", "DDA", "1250.00")
                addAccount("Payroll", "1000123402", "DDA", "90.10")
                pendingId = addPending("ann", "1000123401", "1000123402", "250.00", "12/20/2026", "FUT", "Rent")
            }
            System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
            SessionControllerProvider.defaultInstance.environment = LocalEnvironment.select(null, Environment.PROD)
            val form = FormBody.Builder().add("COMPANY", "acme").add("WFUID", "ann").add("PASSWORD", "secret").build()
            OkHttpClient.Builder().cookieJar(SessionCookieJar()).build()
                .newCall(Request.Builder().url(server.baseUrl() + "/uaservice/up/native/auth/login").post(form).build()).execute().close()
            TransfersModule.clock = object : Clock {
                override fun now(): Instant = LocalDateTime(2026, 12, 16, 10, 0).toInstant(TimeZone.of("America/Los_Angeles"))
            }
        }

        override fun after() {
            server.stop()
            TransfersModule.clock = Clock.System
            System.clearProperty(LocalEnvironment.BASE_URL_KEY)
            SessionControllerProvider.defaultInstance.environment = Environment.UNDEFINED
            SessionControllerProvider.defaultInstance.updateState(SessionState.InitialState("test"))
        }
    }

    val compose = createAndroidComposeRule<ComposeHostActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(standIn).around(StrayCoroutineErrors()).around(DeviceId()).around(compose)

    private fun SemanticsNodeInteractionsProvider.waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(10_000) { onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    private fun openTransfers() {
        compose.runOnUiThread { compose.activity.navigationManager.navigate(TransfersScreen.route) }
        compose.waitFor(hasText("Pending transfers (1)"))
    }

    /** A transfer of $125.00 from the first account to the first other one, through review to its confirmation. */
    private fun submitTransfer(description: String? = null) {
        openFromAccounts()
        compose.waitFor(hasTestTag("SelectFromAccount_account_0"))
        compose.onNodeWithTag("SelectFromAccount_account_0").performClick()
        compose.waitFor(hasTestTag("_to_account"))
        compose.onNodeWithTag("_to_account").performClick()
        // The from account is left out of the to accounts.
        compose.waitFor(hasTestTag("SelectToAccount_account_0"))
        compose.onNodeWithTag("SelectToAccount_account_0").performClick()
        compose.waitFor(hasTestTag("_amount_value"))
        compose.onNodeWithTag("_amount_value").performTextInput("12500")
        description?.let { compose.onNodeWithTag("_description_value").performScrollTo().performTextInput(it) }
        compose.onNodeWithTag("_review").performClick()
        compose.waitFor(hasTestTag("ReviewAndSubmit__submit"))
        compose.onNodeWithTag("ReviewAndSubmit__submit").performClick()
        compose.waitFor(hasTestTag("TransferConfirmation__reference_value"))
    }

    /** Create transfer, then the from-account pick list. */
    private fun openFromAccounts() {
        openTransfers()
        compose.onNodeWithTag("Transfers_create_transfer").performClick()
        compose.waitFor(hasTestTag("_from_account"))
        compose.onNodeWithTag("_from_account").performClick()
    }

    @Test
    fun theHostListsThePendingTransfers() {
        openTransfers()
        compose.onNodeWithText("\$250.00", substring = true, useUnmergedTree = true).assertExists()
        compose.onNodeWithText("Operating", substring = true, useUnmergedTree = true).assertExists()
    }

    @Test
    fun createReviewSubmitPostsTheTransferAndConfirms() {
        submitTransfer()

        val made = TransfersRoutes.of(server).pending.single { it.getString("transId") != pendingId }
        assertEquals("1000123401", made.getString("fromAcct"))
        assertEquals("1000123402", made.getString("toAcct"))
        assertEquals("125.00", made.get("amt").toString())
        assertEquals("12/16/2026", made.getString("dateSched"))
        compose.onNodeWithText(made.getString("refNumb"), useUnmergedTree = true).assertExists()
    }

    @Test
    fun aDescriptionWithAHashReachesTheTransferAndItsConfirmationWhole() {
        submitTransfer("Rent #4")

        assertEquals("Rent #4", TransfersRoutes.of(server).pending.single { it.getString("transId") != pendingId }.getString("desc"))
        compose.onNodeWithTag("TransferConfirmation__description_value", useUnmergedTree = true).assertTextEquals("Rent #4")
    }

    @Test
    fun editingAPendingTransferKeepsADescriptionWithAnAmpersandWhole() {
        TransfersRoutes.of(server).pending.single().put("desc", "Rent & fees")
        openTransfers()
        compose.onNodeWithTag("Transfers_").performClick()
        compose.waitFor(hasTestTag("PendingTransferDetails_edit"))
        compose.onNodeWithTag("PendingTransferDetails_edit").performScrollTo().performClick()
        compose.waitFor(hasTestTag("_description_value"))
        compose.onNodeWithTag("_description_value").assert(hasText("Rent & fees"))
    }

    @Test
    fun aSearchNarrowsTheAccountPickList() {
        openFromAccounts()
        val first = hasTestTag("SelectFromAccount_account_0")
        compose.waitFor(first and hasAnyDescendant(hasText("Operating", substring = true)))
        compose.onNodeWithTag("SelectFromAccount__search_value").performTextInput("payr")
        compose.waitFor(first and hasAnyDescendant(hasText("Payroll", substring = true)))
        compose.onNodeWithTag("SelectFromAccount_account_1").assertDoesNotExist()
    }

    @Test
    fun cancelRemovesThePendingTransfer() {
        openTransfers()
        compose.onNodeWithTag("Transfers_").performClick()
        compose.waitFor(hasTestTag("PendingTransferDetails_cancel"))
        compose.onNodeWithTag("PendingTransferDetails_cancel").performScrollTo().performClick()
        compose.waitFor(hasText("YES"))
        compose.onNodeWithText("YES").performClick()
        compose.waitFor(hasText("Pending transfers (0)"))
        assertEquals(0, TransfersRoutes.of(server).pending.size)
    }
}
