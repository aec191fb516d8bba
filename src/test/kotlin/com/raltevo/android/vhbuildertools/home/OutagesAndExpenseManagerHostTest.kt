@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.raltevo.android.vhbuildertools.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.gallaZo.vantage.ComposeHostActivity
import com.raltevo.android.vhbuildertools.DeviceId
import com.raltevo.android.vhbuildertools.TransmitStarted
import com.raltevo.android.vhbuildertools.StrayCoroutineErrors
import com.raltevo.android.vhbuildertools.auth.OutageStrings
import com.raltevo.android.vhbuildertools.auth.SignInTestTags
import com.raltevo.android.vhbuildertools.controlplane.NavigatorNames
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.expensemanager.WoemScreen
import com.raltevo.android.vhbuildertools.inauth.InAuthTask
import com.raltevo.android.vhbuildertools.serviceoutages.HomeViewModel
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.webview.VanMoWebViewScreen
import kotlinx.coroutines.test.catchNonTestRelatedExceptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.HomeRoutes
import standin.LaunchRoutes
import standin.StandInServer
import java.time.Duration

/**
 * Two of the widgets AuthenticationFeature hands the ControlPlane, from the host's start over the
 * stand-in portal: Home's service outages (OutageWidget, OutageBannerWidget) and the Expense
 * Manager (its Pay & Transfer entry, WoemScreen and WoemWidget), for a user entitled to it.
 */
@RunWith(RobolectricTestRunner::class)
class OutagesAndExpenseManagerHostTest {
    private lateinit var server: StandInServer

    private val standIn = object : ExternalResource() {
        override fun before() {
            // The device-risk SDK's background failure at sign-on (see SignOnTest) is not the test's.
            catchNonTestRelatedExceptions = false
            server = StandInServer.start()
            LaunchRoutes.of(server).addUser("acme", "ann", "secret", "Ann", "Lee").entitlements
                .addAll(listOf(NavigatorNames.wires(), NavigatorNames.wellsOneExpenseManager()))
            System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
            SessionControllerProvider.defaultInstance.environment = LocalEnvironment.select(null, Environment.PROD)
            InAuthTask.serverUrl = server.baseUrl()
        }

        override fun after() {
            server.stop()
            System.clearProperty(LocalEnvironment.BASE_URL_KEY)
            SessionControllerProvider.defaultInstance.environment = Environment.UNDEFINED
            SessionControllerProvider.defaultInstance.updateState(SessionState.InitialState("test"))
        }
    }

    val compose = createAndroidComposeRule<ComposeHostActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(standIn).around(StrayCoroutineErrors()).around(DeviceId()).around(TransmitStarted()).around(compose)

    private fun route() = compose.activity.navController.currentDestination?.route

    private fun shows(tag: String) = compose.onAllNodes(hasTestTag(tag), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(tag: String) = compose.waitUntil(10_000) { shows(tag) }

    private fun click(tag: String) = compose.onNodeWithTag(tag, useUnmergedTree = true).performClick()

    private fun signOn() {
        compose.onNodeWithTag(SignInTestTags.companyId).performTextInput("acme")
        compose.onNodeWithTag(SignInTestTags.userId).performTextInput("ann")
        compose.onNodeWithTag(SignInTestTags.password).performTextInput("secret")
        compose.onNodeWithTag(SignInTestTags.signOnButton).performScrollTo().performClick()
        compose.waitUntil(10_000) { route() == HomeScreen.route }
    }

    @Test
    fun anOutageOpensItsSheetOnHomeAndTheBannerReopensIt() {
        HomeRoutes.of(server).apply {
            addService("wfappwires", "Wires are paused for maintenance")
            addService("wfappach", "")
        }
        signOn()

        // Home opens the sheet that lists the one service in outage, with its window.
        waitFor(OutageStrings.messageTag + 1)
        compose.onNodeWithTag(OutageStrings.titleTag + 1, useUnmergedTree = true).assertTextEquals("wfappwires")
        compose.onNodeWithTag(OutageStrings.messageTag + 1, useUnmergedTree = true).assertTextEquals("Wires are paused for maintenance")
        compose.onNodeWithTag(OutageStrings.timeTag + 1, useUnmergedTree = true).assertTextEquals("Time: 05:00 AM - 07:00 AM PT")
        assertFalse(shows(OutageStrings.messageTag + 2))

        // Closing the sheet leaves the banner on Home; a tap on it lists the outage again.
        click("closebutton")
        waitFor("Home_outages_banner_text")
        assertFalse(shows(OutageStrings.messageTag + 1))
        click("Home_outages_banner_text")
        waitFor(OutageStrings.messageTag + 1)

        // The reopened sheet takes the banner's place and stays open past the banner's two-minute watch.
        compose.waitForIdle()
        assertFalse(shows("Home_outages_banner_text"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HomeViewModel.timeoutMillis))
        compose.waitForIdle()
        assertTrue(shows(OutageStrings.messageTag + 1))
    }

    private fun View.webViews(): List<WebView> =
        if (this is WebView) listOf(this) else (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).webViews() } }.orEmpty()

    @Test
    fun theExpenseManagerEntryOpensTheLandingAndItsWebsite() {
        signOn()
        assertFalse(shows("Home_outages_banner_text"))
        click("Pay & Transfer_icon")
        waitFor("secondarynav_woemnav")
        click("secondarynav_woemnav")
        waitFor("wellsoneexpensemanager_wellsOneExpenseManagerLink")
        assertEquals(WoemScreen.route, route())

        // The website link opens the portal's launch of the Expense Manager app in the web view.
        click("wellsoneexpensemanager_wellsOneExpenseManagerLink")
        compose.waitUntil(10_000) { route() == VanMoWebViewScreen.route && compose.activity.window.decorView.webViews().isNotEmpty() }
        compose.waitForIdle()
        val page = shadowOf(compose.activity.window.decorView.webViews().single()).lastLoadedUrl
        assertEquals("${server.baseUrl()}/appController/openApp?appid=wfappwoem&native=true", page)
    }
}
