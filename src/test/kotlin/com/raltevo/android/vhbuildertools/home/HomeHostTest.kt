@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.raltevo.android.vhbuildertools.home

import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.gallaZo.vantage.ComposeHostActivity
import com.raltevo.android.vhbuildertools.DeviceId
import com.raltevo.android.vhbuildertools.TransmitStarted
import com.raltevo.android.vhbuildertools.StrayCoroutineErrors
import com.gallazo.authentication.experience.RulesBasedExperienceProvider
import com.raltevo.android.vhbuildertools.auth.AuthenticationModel
import com.raltevo.android.vhbuildertools.controlplane.NavigatorNames
import com.raltevo.android.vhbuildertools.createtransfer.TransfersScreen
import com.raltevo.android.vhbuildertools.depositdetails.DepositsHomeScreen
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.feature.FeatureRegistry
import com.raltevo.android.vhbuildertools.inauth.InAuthTask
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.webview.VanMoWebViewScreen
import kotlinx.coroutines.test.catchNonTestRelatedExceptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.DepositsRoutes
import standin.FrameRoutes
import standin.LaunchRoutes
import standin.StandInServer
import standin.TransfersRoutes

/**
 * The host as the app starts it (VantageApp's features) over the stand-in portal: sign-on lands on
 * Home with the user's experience and its tabs, the bottom bar switches hubs, and the hubs' entries
 * open the native features and the web view.
 */
@RunWith(RobolectricTestRunner::class)
class HomeHostTest {
    private lateinit var server: StandInServer
    private val controller = SessionControllerProvider.defaultInstance

    private val standIn = object : ExternalResource() {
        override fun before() {
            // The device-risk SDK's failure in a coroutine of its own at sign-on (see SignOnTest) is not the test's.
            catchNonTestRelatedExceptions = false
            server = StandInServer.start()
            System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
            controller.environment = LocalEnvironment.select(null, Environment.PROD)
            InAuthTask.serverUrl = server.baseUrl()
        }

        override fun after() {
            server.stop()
            System.clearProperty(LocalEnvironment.BASE_URL_KEY)
            controller.environment = Environment.UNDEFINED
            controller.updateState(SessionState.InitialState("test"))
        }
    }

    val compose = createAndroidComposeRule<ComposeHostActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(standIn).around(StrayCoroutineErrors()).around(DeviceId()).around(TransmitStarted()).around(compose)

    private fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(20_000) { compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    private fun route() = compose.activity.navController.currentDestination?.route

    /** Signs a new user of the company on, entitled to the given navigators, and waits for Home. */
    private fun signOn(company: String, user: String, first: String, vararg navigators: String) {
        LaunchRoutes.of(server).addUser(company, user, "secret", first, "Ray").entitlements.addAll(navigators)
        compose.runOnUiThread {
            ViewModelProvider(compose.activity)[AuthenticationModel::class.java].apply {
                onCompanyIdChange(company)
                onUserIdChange(user)
                onPasswordChange("secret")
                signOn()
            }
        }
        waitFor(hasTestTag("home_greeting_username"))
    }

    @Test
    fun signOnLandsOnHomeWithItsContentAndTabs() {
        assertEquals(listOf("Home", "Deposits", "Pay & Transfer", "Menu"), FeatureRegistry.tabs.map { it.getItem().label })
        signOn("acme", "ann", "Ann", NavigatorNames.wires())
        assertEquals(HomeScreen.route, route())

        // The greeting names the user; the card of the product the user is entitled to opens it.
        waitFor(hasText("Wires"))
        waitFor(hasText(", Ann", substring = true))
        compose.onNodeWithTag("Home_icon_selected", useUnmergedTree = true).assertExists()
        compose.onNodeWithTag("Menu_icon", useUnmergedTree = true).assertExists()

        compose.onNodeWithTag("Pay & Transfer_icon", useUnmergedTree = true).performClick()
        waitFor(hasTestTag("Pay & Transfer_icon_selected"))
        assertEquals(PaymentsNav.route, route())

        compose.onNodeWithTag("Home_icon", useUnmergedTree = true).performClick()
        waitFor(hasTestTag("home_greeting_username"))
        assertEquals(HomeScreen.route, route())
    }

    /** Bob of northco, entitled to mobile deposits, cash vault, wires, basic banking and transaction search, signed on. */
    private fun signOnAsBob() = signOn("northco", "bob", "Bob", NavigatorNames.mobileDeposits(), NavigatorNames.cashVault(),
        NavigatorNames.wires(), NavigatorNames.basicBanking(), NavigatorNames.transactionSearch())

    private fun openHub(tab: String, entry: String) {
        compose.onNodeWithTag("${tab}_icon", useUnmergedTree = true).performClick()
        waitFor(hasTestTag(entry))
        compose.onNodeWithTag(entry, useUnmergedTree = true).performClick()
    }

    @Test
    fun theTransfersEntryOpensThePendingTransfers() {
        TransfersRoutes.of(server).apply {
            addAccount("Operating", "1000123401", "DDA", "1250.00")
            addAccount("Payroll", "1000123402", "DDA", "90.10")
            addPending("bob", "1000123401", "1000123402", "250.00", "12/20/2026", "FUT", "Rent")
        }
        signOnAsBob()
        openHub("Pay & Transfer", "secondarynav_transfersnav")
        waitFor(hasText("Pending transfers (1)"))
        assertEquals(TransfersScreen.route, route())
    }

    @Test
    fun aWebEntryOpensTheWebViewOnItsUrlWithTheSession() {
        signOnAsBob()
        openHub("Pay & Transfer", "secondarynav_wires")
        val url = RulesBasedExperienceProvider.buildLaunchUrl(NavigatorNames.wires())
        compose.waitUntil(20_000) { webViews(compose.activity.window.decorView).any { shadowOf(it).lastLoadedUrl == url } }
        assertEquals(VanMoWebViewScreen.route, route())
        assertTrue(CookieManager.getInstance().getCookie(url).contains(FrameRoutes.COOKIE))
    }

    @Test
    fun theDepositsTabLeadsToTheCreateDepositScreen() {
        DepositsRoutes.of(server).addAccount("northco", "bob", "9876543210", "Operating", "USD", "L1", "Main St", "0501", "0502")
        signOnAsBob()
        openHub("Deposits", "primarynav_depositsnav")
        waitFor(hasTestTag("Deposits_MobileDeposit_createdepositbutton"))
        assertEquals(DepositsHomeScreen.route, route())
    }

    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
