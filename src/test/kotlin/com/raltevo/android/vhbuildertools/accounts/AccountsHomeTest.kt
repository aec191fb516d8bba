package com.raltevo.android.vhbuildertools.accounts

import com.raltevo.android.vhbuildertools.DeviceId
import androidx.activity.compose.setContent
import android.os.Looper
import android.content.res.Configuration
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalConfiguration
import com.raltevo.android.vhbuildertools.services.CreditAccountsService
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowLog
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.composable
import com.raltevo.android.vhbuildertools.accountsentitlement.AccountsEntitlementViewModel
import com.raltevo.android.vhbuildertools.amount.CashAccountViewModel
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import com.raltevo.android.vhbuildertools.navigation.AppNavHost
import com.gallaZo.vantage.ComposeHostActivity
import com.raltevo.android.vhbuildertools.cashaccounts.CashAccountsComposable
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.detailScreen
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.raltevo.android.vhbuildertools.creditcards.creditAccountsScreen
import com.raltevo.android.vhbuildertools.navigation.RefreshCoordinator
import com.raltevo.android.vhbuildertools.navigation.refreshManagerLocal
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.AccountsRoutes
import standin.FrameRoutes
import standin.StandInServer

/** The accounts home's cash card as the host activity shows it, over the stand-in's accounts. */
@RunWith(RobolectricTestRunner::class)
class AccountsHomeTest {
    @get:Rule
    val deviceId = DeviceId()

    private lateinit var server: StandInServer
    private val controller = SessionControllerProvider.defaultInstance

    @Before
    fun setUp() {
        server = StandInServer.start()
        FrameRoutes.of(server).addUser("acme", "ann", "secret")
        AccountsRoutes.of(server).apply {
            addCash("Operating account", "1000123401", "Cash", "1,250.00")
            addCash("Payroll", "1000123402", "Cash", "90.10")
            addCash("Operating reserve", "1000123403", "Cash & Reporting", "20,000.00")
            addCash("Lockbox", "1000123404", "Reporting", "5.00")
        }
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        controller.environment = LocalEnvironment.select(null, Environment.PROD)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        controller.environment = Environment.UNDEFINED
        controller.updateState(SessionState.InitialState("test"))
    }

    private fun signOn() {
        val http = OkHttpClient.Builder().cookieJar(SessionCookieJar()).build()
        val client = ApiClient(http, Moshi.Builder().add(KotlinJsonAdapterFactory()).build(), emptyMap(), LogManager())
        runBlocking {
            client.execute(
                ApiRequest(
                    HttpMethod.POST, ServiceUrls.PortalUrls2, "/uaservice/up/native/auth/login",
                    params = mapOf("COMPANY" to "acme", "WFUID" to "ann", "PASSWORD" to "secret"),
                )
            ).close()
        }
    }

    @Test
    fun cashCardShowsTheFirstThreeAccountsUntilViewMore() {
        signOn()
        ActivityScenario.launch(ComposeHostActivity::class.java).use { scenario ->
            lateinit var root: View
            lateinit var model: CashAccountViewModel
            lateinit var refresh: RefreshCoordinator
            val cardShown = mutableStateOf(true)
            scenario.onActivity {
                // The home's entitlement view model loads the entitlements the cash list waits for.
                ViewModelProvider(it)[AccountsEntitlementViewModel::class.java]
                model = ViewModelProvider(it)[CashAccountViewModel::class.java]
            }
            // The list is loaded first: while it loads the card shows the spinner, whose endless
            // frames keep the paused main looper busy.
            waitFor("the list", idle = true) { model.otherCashAccounts.value.size == 4 && !model.isLoading.value }
            scenario.onActivity {
                // The host's NavHost (progress, view-model owner, theme) with the home's cash card at its start.
                it.setContent {
                    AppNavHost(rememberNavController(), it.navigationManager, it.progressDelegate, "cashCard") {
                        composable("cashCard") {
                            detailScreen("Cash accounts") { refresh = refreshManagerLocal.current; if (cardShown.value) CashAccountsComposable() }
                        }
                    }
                }
                root = it.window.decorView
            }
            waitFor("the cash accounts") { "Lockbox" in texts(root) }
            val shown = texts(root)
            assertTrue("Cash accounts (4)" in shown && "20,000.00 USD" in shown)
            assertFalse("Payroll" in shown)

            click(root, "View more cash accounts")
            waitFor("the fourth account") { "Payroll" in texts(root) }
            assertTrue("View fewer cash accounts" in texts(root))
            // Leaving the card removes its refresh handler.
            cardShown.value = false
            runTasks()
            assertFalse(refresh.hasRefreshHandlers())
        }
    }

    /**
     * The home's credit cards card in the host's NavHost under a screen template; shown takes it out
     * and back, configuration (when set) is the configuration it reads.
     */
    private class CreditCards(
        val root: View, val shown: MutableState<Boolean>, val configuration: MutableState<Configuration?>, val refresh: RefreshCoordinator,
    )

    private fun withCreditCards(check: CreditCards.() -> Unit) {
        signOn()
        ActivityScenario.launch(ComposeHostActivity::class.java).use { scenario ->
            val shown = mutableStateOf(true)
            val configuration = mutableStateOf<Configuration?>(null)
            lateinit var refresh: RefreshCoordinator
            scenario.onActivity {
                ViewModelProvider(it)[AccountsEntitlementViewModel::class.java]
                it.setContent {
                    AppNavHost(rememberNavController(), it.navigationManager, it.progressDelegate, "creditCards") {
                        composable("creditCards") {
                            detailScreen("Home") {
                                refresh = refreshManagerLocal.current
                                CompositionLocalProvider(LocalConfiguration provides (configuration.value ?: LocalConfiguration.current)) {
                                    if (shown.value) creditAccountsScreen()
                                }
                            }
                        }
                    }
                }
            }
            lateinit var root: View
            scenario.onActivity { root = it.window.decorView }
            CreditCards(root, shown, configuration, refresh).check()
        }
    }

    @Test
    fun leavingTheCreditCardsCardRemovesItsRefreshHandler() {
        AccountsRoutes.of(server).addCredit("Corporate card", "4000111122223333", "8,000.00", "2,000.00", "10,000.00")
        withCreditCards {
            waitFor("the credit card") { "Corporate card" in texts(root) }
            assertTrue(refresh.hasRefreshHandlers())
            shown.value = false
            runTasks()
            assertFalse(refresh.hasRefreshHandlers())
        }
    }

    @Test
    fun aFailedCreditCardsListRaisesItsErrorOnce() {
        server.route(CreditAccountsService.CREDIT_PATH + "home") { StandInServer.Response.json(500, "{}") }
        withCreditCards {
            fun raised() = ShadowLog.getLogsForTag("CreditAccountScreen").size
            waitFor("the error") { raised() > 0 }
            val before = raised()
            // A configuration change recomposes the error message; the error is not raised again.
            configuration.value = Configuration(root.resources.configuration).apply { fontScale = 2f }
            runTasks()
            assertEquals(before, raised())
        }
    }

    @Test
    fun viewMoreCreditCardsDoesNotLogTheLoadedListAgain() {
        AccountsRoutes.of(server).apply { (1..4).forEach { addCredit("Card $it", "400011112222333$it", "8,000.00", "2,000.00", "10,000.00") } }
        withCreditCards {
            fun loaded() = ShadowLog.getLogsForTag("Credit Accounts: ").count { "GetCredit" in it.msg }
            waitFor("the credit cards") { "Credit cards (4)" in texts(root) && loaded() > 0 }
            val before = loaded()
            click(root, "View more credit cards")
            waitFor("the fourth card") { "Card 4" in texts(root) }
            assertEquals(before, loaded())
        }
    }

    @Test
    fun aCreditCardWithoutOutstandingBalanceShowsItsAvailableCreditWithoutACode() {
        server.route(CreditAccountsService.CREDIT_PATH + "home") {
            StandInServer.Response.json(200, """{"status":"SUCCESS","accounts":[{"creditCardName":"Corporate card",""" +
                """"accountNumber":"4000111122223333","availableCredit":{"amount":"8,000.00","currencyCode":"USD"}}]}""")
        }
        withCreditCards {
            waitFor("the credit card") { "Corporate card" in texts(root) }
            assertTrue("8,000.00 " in texts(root))
        }
    }

    /** The Compose semantics tree of the activity's content: its texts, and a click on one. */
    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun nodes(root: View): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            all += node
            node.children.forEach(::walk)
        }
        composeRoot(root)?.semanticsOwner?.unmergedRootSemanticsNode?.let(::walk)
        return all
    }

    private fun SemanticsNode.text() = config.getOrElseNullable(SemanticsProperties.Text) { null }?.joinToString("") { it.text }

    private fun texts(root: View) = nodes(root).mapNotNull { it.text() }

    private fun click(root: View, text: String) {
        val node = nodes(root).first { it.text() == text }
        generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        runTasks()
    }

    /** Runs the main looper's tasks a bounded number at a time (the screen's spinner keeps posting frames). */
    private fun runTasks() {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(50) { if (!looper.isIdle) looper.runOneTask() }
    }

    private fun waitFor(what: String, idle: Boolean = false, condition: () -> Boolean) {
        repeat(500) {
            if (idle) shadowOf(Looper.getMainLooper()).idle() else runTasks()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }
}
