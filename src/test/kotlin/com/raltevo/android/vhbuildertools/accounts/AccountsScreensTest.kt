package com.raltevo.android.vhbuildertools.accounts

import com.raltevo.android.vhbuildertools.DeviceId
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.gallaZo.vantage.ComposeHostActivity
import com.raltevo.android.vhbuildertools.accountsentitlement.AccountsEntitlementViewModel
import com.raltevo.android.vhbuildertools.amount.CashAccountViewModel
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.feature.FeatureRegistry
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.AccountsRoutes
import standin.FrameRoutes
import standin.StandInServer

/** The accounts screens as the host lists them (AccountsFeature's routes), over the stand-in's accounts. */
@RunWith(RobolectricTestRunner::class)
class AccountsScreensTest {
    @get:Rule
    val deviceId = DeviceId()

    private lateinit var server: StandInServer
    private lateinit var client: ApiClient
    private val controller = SessionControllerProvider.defaultInstance

    @Before
    fun setUp() {
        server = StandInServer.start()
        FrameRoutes.of(server).addUser("acme", "ann", "secret")
        AccountsRoutes.of(server).apply {
            addCash("Operating account", "1000123401", "Cash", "1,250.00")
            addCash("Payroll", "1000123402", "Cash", "90.10")
            addCash("Operating reserve", "1000123403", "Cash & Reporting", "20,000.00")
            addCash("Lockbox", "1000123404", "Reporting", "-5.00")
            addCashTransaction("1000123401", "Wire in", "500.00")
            addCredit("Corporate card", "4000111122223333", "8,000.00", "2,000.00", "10,000.00")
            addCreditTransaction("4000111122223333", "Airline", "-412.30")
        }
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        controller.environment = LocalEnvironment.select(null, Environment.PROD)
        val http = OkHttpClient.Builder().cookieJar(SessionCookieJar()).build()
        client = ApiClient(http, Moshi.Builder().add(KotlinJsonAdapterFactory()).build(), emptyMap(), LogManager())
        signOn()
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        controller.environment = Environment.UNDEFINED
        controller.updateState(SessionState.InitialState("test"))
    }

    private fun signOn() = runBlocking {
        client.execute(
            ApiRequest(
                HttpMethod.POST, ServiceUrls.PortalUrls2, "/uaservice/up/native/auth/login",
                params = mapOf("COMPANY" to "acme", "WFUID" to "ann", "PASSWORD" to "secret"),
            )
        ).close()
    }

    private fun signOff() = runBlocking {
        client.execute(ApiRequest(HttpMethod.POST, ServiceUrls.PortalUrls2, "/portal/signoff")).close()
    }

    /** The host activity with the home's entitlements loading; the host's NavHost lists AccountsFeature's routes. */
    private fun host(block: (ActivityScenario<ComposeHostActivity>, View) -> Unit) =
        ActivityScenario.launch(ComposeHostActivity::class.java).use { scenario ->
            lateinit var root: View
            lateinit var model: CashAccountViewModel
            scenario.onActivity {
                ViewModelProvider(it)[AccountsEntitlementViewModel::class.java]
                model = ViewModelProvider(it)[CashAccountViewModel::class.java]
                root = it.window.decorView
            }
            waitFor("the cash list", idle = true) { model.otherCashAccounts.value.size == 4 && !model.isLoading.value }
            block(scenario, root)
        }

    private fun ActivityScenario<ComposeHostActivity>.navigate(route: String) = onActivity { it.navigationManager.navigate(route) }

    @Test
    fun cashAccountsOpenFromTheFeaturesStartToTheViewAllListAndAnAccountsDetails() = host { scenario, root ->
        val start = FeatureRegistry.features.filterIsInstance<AccountsFeature>().single().descriptor().startRoute()
        scenario.navigate(start)
        waitFor("the cash card") { "Cash accounts (4)" in texts(root) }
        assertFalse("Payroll" in texts(root))

        click(root, "Cash accounts (4)")
        // (once the home's card has left: the NavHost shows both while it cross-fades)
        waitFor("the view-all list") { "Payroll" in texts(root) && "Cash accounts (4)" !in texts(root) }
        assertTrue(listOf("Operating account", "Operating reserve", "Lockbox").all { it in texts(root) })

        click(root, "Operating account")
        waitFor("the account's balances and transactions") { "Wire in" in texts(root) && "Amount available" in texts(root) }
        scenario.onActivity { assertEquals(CashAccountViewModel.DETAILS_ROUTE, it.navController.currentDestination?.route) }
    }

    @Test
    fun theViewAllsSortSheetSortsItsList() = host { scenario, root ->
        scenario.navigate(CashAccountViewModel.CASH_VIEW_ALL_ROUTE)
        waitFor("the view-all list") { "Payroll" in texts(root) }
        assertEquals("Lockbox", texts(root).first { it in NAMES })

        click(root, "Sort")
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        waitFor("the sort sheet") { "Apply" in texts(sheet) }
        click(sheet, "Account name (Z-A) radio button unselected") {
            it.config.getOrElseNullable(SemanticsProperties.ContentDescription) { null }?.joinToString("")
        }
        click(sheet, "Apply")
        waitFor("the list sorted Z-A") { texts(root).filter { it in NAMES } == NAMES.sortedDescending() }
    }

    @Test
    fun anAccountsFailedBalancesAndTransactionsOfferOneRetryEach() = host { scenario, root ->
        scenario.navigate(CashAccountViewModel.CASH_VIEW_ALL_ROUTE)
        waitFor("the view-all list") { "Payroll" in texts(root) }
        signOff()
        click(root, "Payroll")
        waitFor("the balance and transaction errors") { texts(root).count { it == "Retry" } == 2 }

        click(root, "Retry")
        waitFor("the retried balances") { texts(root).count { it == "Retry" } == 1 }
        click(root, "Retry")
        waitFor("the retried transactions") {
            "Retry" !in texts(root) && "We can't access recent transactions right now." in texts(root)
        }
    }

    @Test
    fun aNegativeBalanceKeepsItsMinusSign() = host { scenario, root ->
        scenario.navigate(CashAccountViewModel.CASH_VIEW_ALL_ROUTE)
        waitFor("the view-all list") { "Lockbox" in texts(root) }
        click(root, "Lockbox")
        val available = { nodes(root).firstOrNull { it.config.getOrElseNullable(SemanticsProperties.TestTag) { null } == "summary_cashaccounts_balance_0_amount" }?.text() }
        waitFor("the account's balances") { available() != null }
        assertEquals("-5.00 USD", available())
    }

    @Test
    fun creditCardsViewAllListsTheCardsAndACardOpensItsDetails() = host { scenario, root ->
        scenario.navigate(CreditCardViewAllScreen.route)
        waitFor("the card list") { "Corporate card" in texts(root) }
        assertTrue("8,000.00 USD" in texts(root))

        click(root, "Corporate card")
        waitFor("the card's details") { "Airline" in texts(root) }
        assertTrue("2,000.00" in texts(root))
        scenario.onActivity { assertEquals(CreditAccountDetailScreen.route, it.navController.currentDestination?.route) }
    }

    @Test
    fun aFailedCardListOpensTheFullScreenErrorWhoseTryAgainReloadsIt() = host { scenario, root ->
        signOff()
        scenario.navigate(CreditCardViewAllScreen.route)
        waitFor("the full-screen error") { "Something went wrong" in texts(root) && "Try again" in texts(root) }

        signOn()
        click(root, "Try again")
        waitFor("the card list") { "Corporate card" in texts(root) }
        scenario.onActivity { assertEquals(CreditCardViewAllScreen.route, it.navController.currentDestination?.route) }
    }

    private companion object {
        val NAMES = listOf("Lockbox", "Operating account", "Operating reserve", "Payroll")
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

    private fun click(root: View, text: String, label: (SemanticsNode) -> String? = { it.text() }) {
        val node = nodes(root).first { label(it) == text }
        generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        runTasks()
    }

    /** Runs the main looper's tasks a bounded number at a time (spinners keep posting frames). */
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
