package com.raltevo.android.vhbuildertools.home

import android.app.Application
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gallaZo.vantage.ComposeHostActivity
import com.raltevo.android.vhbuildertools.auth.AuthenticationModel
import com.raltevo.android.vhbuildertools.controlplane.NavigatorNames
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.feature.FeatureRegistry
import com.raltevo.android.vhbuildertools.inauth.InAuthTask
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.LaunchRoutes
import standin.StandInServer

/**
 * The host as the app starts it (VantageApp's features) over the stand-in portal: sign-on lands on
 * Home with the user's experience and its tabs, and the bottom bar switches hubs.
 */
@RunWith(RobolectricTestRunner::class)
class HomeHostTest {
    private lateinit var server: StandInServer
    private val controller = SessionControllerProvider.defaultInstance

    @Before
    fun setUp() {
        server = StandInServer.start()
        LaunchRoutes.of(server).addUser("acme", "ann", "secret", "Ann", "Lee").entitlements.add(NavigatorNames.wires())
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        controller.environment = LocalEnvironment.select(null, Environment.PROD)
        InAuthTask.serverUrl = server.baseUrl()
        // A device has an ANDROID_ID, from which the web view's RSA token library derives its key.
        Settings.Secure.putString(ApplicationProvider.getApplicationContext<Application>().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        controller.environment = Environment.UNDEFINED
        controller.updateState(SessionState.InitialState("test"))
    }

    @Test
    fun signOnLandsOnHomeWithItsContentAndTabs() {
        assertEquals(listOf("Home", "Deposits", "Pay & Transfer", "Menu"), FeatureRegistry.tabs.map { it.getItem().label })
        ActivityScenario.launch(ComposeHostActivity::class.java).use { scenario ->
            lateinit var host: ComposeHostActivity
            scenario.onActivity {
                host = it
                ViewModelProvider(it)[AuthenticationModel::class.java].apply {
                    onCompanyIdChange("acme")
                    onUserIdChange("ann")
                    onPasswordChange("secret")
                    signOn()
                }
            }
            val root = host.window.decorView
            waitFor("Home") { host.navController.currentDestination?.route == HomeScreen.route && "Wires" in texts(root) }

            // The greeting names the user; the card of the product the user is entitled to opens it.
            assertTrue(texts(root).any { it.endsWith(", Ann") })
            assertTrue(tagged(root, "Home_icon_selected") && tagged(root, "Menu_icon"))

            click(root, "Pay & Transfer_icon")
            waitFor("Pay & Transfer") { tagged(root, "Pay & Transfer_icon_selected") }
            assertEquals(PaymentsNav.route, host.navController.currentDestination?.route)

            click(root, "Home_icon")
            waitFor("Home again") { tagged(root, "home_greeting_username") }
            assertEquals(HomeScreen.route, host.navController.currentDestination?.route)
        }
    }

    /** The Compose semantics tree of the activity's content: its texts and tags, and a click on a tagged node. */
    private fun nodes(view: View): List<SemanticsNode> {
        val owner = (view as? ViewRootForTest)?.semanticsOwner
            ?: return (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { nodes(group.getChildAt(it)) } }.orEmpty()
        return generateSequence(listOf(owner.unmergedRootSemanticsNode)) { level -> level.flatMap { it.children }.ifEmpty { null } }
            .flatten().toList()
    }

    private fun texts(root: View) =
        nodes(root).mapNotNull { node -> node.config.getOrElseNullable(SemanticsProperties.Text) { null }?.joinToString("") { it.text } }

    private fun tagged(root: View, tag: String) = nodes(root).any { it.config.getOrElseNullable(SemanticsProperties.TestTag) { null } == tag }

    private fun click(root: View, tag: String) {
        val node = nodes(root).first { it.config.getOrElseNullable(SemanticsProperties.TestTag) { null } == tag }
        generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }
}
