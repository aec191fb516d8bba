package com.raltevo.android.vhbuildertools.accounts

import com.raltevo.android.vhbuildertools.DeviceId
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gallaZo.vantage.ComposeHostActivity
import com.raltevo.android.vhbuildertools.accountsentitlement.AccountsEntitlementViewModel
import com.raltevo.android.vhbuildertools.accountsummary.AccountSummaryClient
import com.raltevo.android.vhbuildertools.amount.AmountEnabled
import com.raltevo.android.vhbuildertools.amount.AmountFilter
import com.raltevo.android.vhbuildertools.amount.CashAccountViewModel
import com.raltevo.android.vhbuildertools.creditaccounts.CreditAccountDetailViewModel
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.services.CreditAccountsService
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.session.SignOutRedirectInterceptor
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.math.BigDecimal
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
import standin.AccountsRoutes
import standin.FrameRoutes
import standin.StandInServer

/** The accounts jobs through their view models, the account services and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    @get:Rule
    val deviceId = DeviceId()

    private lateinit var server: StandInServer
    private lateinit var client: ApiClient
    private val log = LogManager()
    private val navigationManager = NavigationManager()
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
            addCashTransaction("1000123401", "Wire in", "500.00")
            addCashTransaction("1000123401", "Check 1021", "-75.25")
            addCredit("Corporate card", "4000111122223333", "8,000.00", "2,000.00", "10,000.00")
            addCreditTransaction("4000111122223333", "Airline", "-412.30")
        }
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        controller.environment = LocalEnvironment.select(null, Environment.PROD)
        val http = OkHttpClient.Builder().cookieJar(SessionCookieJar()).addNetworkInterceptor(SignOutRedirectInterceptor()).build()
        client = ApiClient(http, Moshi.Builder().add(KotlinJsonAdapterFactory()).build(), emptyMap(), log)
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

    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun cashModel(): Pair<EntitlementRepository, CashAccountViewModel> {
        val summary = AccountSummaryClient(client, log)
        val repository = EntitlementRepository(client, summary, log)
        val model = CashAccountViewModel(summary, repository, navigationManager, log)
        runBlocking { repository.fetchEntitlement() }
        return repository to model
    }

    private fun CashAccountViewModel.shownNames() = cashAccounts.value.map { it.acctName }

    @Test
    fun cashAccountsAreSearchedFilteredAndSorted() {
        signOn()
        // The view models as the host activity's Hilt graph builds them (app client, cookies, base URL).
        ActivityScenario.launch(ComposeHostActivity::class.java).use { scenario ->
            lateinit var home: AccountsEntitlementViewModel
            lateinit var model: CashAccountViewModel
            scenario.onActivity { activity ->
                val provider = ViewModelProvider(activity)
                home = provider[AccountsEntitlementViewModel::class.java]
                model = provider[CashAccountViewModel::class.java]
            }
            // The home's access flags follow the same load, a moment later than the list.
            waitFor("the cash accounts") { model.otherCashAccounts.value.size == 4 && !model.isLoading.value && home.hasFirstAccounts() }
            assertEquals(listOf("Lockbox", "Operating account", "Operating reserve", "Payroll"), model.shownNames())

            model.setSearchQuery("operating")
            model.setSearchActive(true)
            assertEquals(listOf("Operating account", "Operating reserve"), model.shownNames())

            model.clearSearch()
            model.applyAmountFilter(AmountFilter(false, AmountEnabled("100", "25000")))
            model.selectedSortOption = CashAccountViewModel.SORT_BALANCE_HIGH
            assertEquals(listOf("Operating reserve", "Operating account"), model.shownNames())
        }
    }

    @Test
    fun cashAccountDetailsLoadBalancesAndTransactions() {
        signOn()
        val (_, model) = cashModel()
        waitFor("the cash accounts") { model.otherCashAccounts.value.isNotEmpty() }
        val account = model.otherCashAccounts.value.first { it.acctNum == "1000123401" }
        model.selectCash(account)
        model.updateAcctNum(account.acctNum!!, account.acctType)
        waitFor("the details") { !model.isLoading().value && runBlocking { model.getTransactionHistory().first() }.isNotEmpty() }
        val balances = runBlocking { model.getBalanceHistory().first() }
        assertEquals("Amount available", balances.first().balanceMsg)
        assertEquals(BigDecimal("1250.00"), balances.first().amount)
        val transactions = runBlocking { model.getTransactionHistory().first() }
        assertEquals(listOf("Wire in", "Check 1021"), transactions.map { it.desc })
        assertFalse(model.isBalanceHidden().value)
    }

    @Test
    fun accountsHomeGrantsAccessPerLoadedAccountType() {
        signOn()
        val repository = EntitlementRepository(client, AccountSummaryClient(client, log), log)
        val model = AccountsEntitlementViewModel(repository, log)
        waitFor("the home accounts") { !model.loading.value && model.isPrimaryEntitlement() }
        assertTrue(model.hasFirstAccounts() && model.hasSecondAccounts())
        // The credit cards have not loaded yet: access to the cash accounts only.
        assertTrue(model.hasAnyAccess())
        assertFalse(model.hasFullAccess())

        repository.updateState(LoadState.Success)
        waitFor("the credit state") { model.isSecondaryEntitlement() }
        assertTrue(model.hasFullAccess())
    }

    @Test
    fun creditCardDetailShowsTheCardsBalancesAndTransactions() {
        signOn()
        val service = CreditAccountsService(client, log)
        val card = runBlocking { service.getAccounts(listOf(AccountsRoutes.CREDIT_ENTITLEMENT)) }.data!!.accounts.single()
        val nav = navController()
        nav.currentBackStackEntry!!.savedStateHandle["creditUserDetails"] = card
        nav.navigate("CreditAccountsDetailsRoute")

        val model = CreditAccountDetailViewModel(service, navigationManager, log)
        waitFor("the card's details") { model.transactionHistoryFlow().value != null && model.balance.value != null }
        assertEquals("2,000.00", model.balance.value!!.outstandingBalance!!.amount)
        assertEquals(listOf("Airline"), model.transactionHistoryFlow().value!!.transactionHistory!!.map { it.transactionDescription })
        assertFalse(model.balanceError.value)
    }

    @Test
    fun aFailedListShowsTheErrorUntilTryAgainLoadsIt() {
        signOn()
        val (repository, model) = cashModel()
        waitFor("the cash accounts") { model.otherCashAccounts.value.isNotEmpty() && !model.isLoading.value }

        signOff()
        model.retry()
        waitFor("the error") { model.isError.value }

        signOn()
        model.retry()
        waitFor("the list again") { !model.isError.value && !model.isLoading.value }
        assertEquals(4, model.cashAccounts.value.size)
        assertTrue(repository.entitlementState.value is EntitlementState.Success)
    }

    /** A NavController on the credit card list, attached to the app's navigator as the host attaches it. */
    private fun navController(): NavHostController {
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        val nav = NavHostController(ApplicationProvider.getApplicationContext())
        nav.setLifecycleOwner(owner)
        nav.setViewModelStore(ViewModelStore())
        nav.navigatorProvider.addNavigator(ComposeNavigator())
        nav.graph = nav.createGraph(startDestination = "CreditCards") {
            composable("CreditCards") {}
            composable("CreditAccountsDetailsRoute") {}
        }
        navigationManager.attach(nav, "CreditCards")
        return nav
    }
}
