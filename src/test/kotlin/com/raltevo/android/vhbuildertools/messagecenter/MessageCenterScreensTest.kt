package com.raltevo.android.vhbuildertools.messagecenter

import com.raltevo.android.vhbuildertools.DeviceId
import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.test.core.app.ActivityScenario
import com.gallaZo.vantage.ComposeHostActivity
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.feature.FeatureRegistry
import com.raltevo.android.vhbuildertools.feature.startRoute
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.messagecenter3.MessageCenterProvider
import com.raltevo.android.vhbuildertools.messagecenter4.AlertsDetailScreen
import com.raltevo.android.vhbuildertools.messagecenter4.MessageCenterScreen
import com.raltevo.android.vhbuildertools.messagecenter4.ServiceUpdatesDetailScreen
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.FrameRoutes
import standin.MessageCenterRoutes
import standin.StandInServer

/** The message center as the host lists it (MessageCenterFeature's routes), over the stand-in's messages. */
@RunWith(RobolectricTestRunner::class)
class MessageCenterScreensTest {
    @get:Rule
    val deviceId = DeviceId()

    private lateinit var server: StandInServer
    private lateinit var messages: MessageCenterRoutes
    private val controller = SessionControllerProvider.defaultInstance

    @Before
    fun setUp() {
        // A new session's message center starts from the shared list's reset state (MessageCenterFeature resets it then).
        MessageCenterProvider.viewModel.reset()
        server = StandInServer.start()
        FrameRoutes.of(server).addUser("acme", "ann", "secret")
        messages = MessageCenterRoutes.of(server).apply {
            addAlert("A1", "Wire received", "Wires", "2026-12-15 09:00", false, "Amount", "1,000.00 USD")
            addAlert("A2", "Password expires soon", "Security", "2026-12-16 08:00", true, "Expires", "12/20/2026")
            addServiceUpdate("S1", "Scheduled maintenance", "Wires", 1_765_000_000_000, "<p>Wires pause on Sunday.</p>")
        }
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        controller.environment = LocalEnvironment.select(null, Environment.PROD)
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

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        controller.environment = Environment.UNDEFINED
        controller.updateState(SessionState.InitialState("test"))
    }

    /** The host activity on the message center's list (the feature's start route), both alerts shown. */
    private fun messageCenter(block: (ActivityScenario<ComposeHostActivity>) -> Unit) =
        ActivityScenario.launch(ComposeHostActivity::class.java).use { scenario ->
            val start = FeatureRegistry.features.filterIsInstance<MessageCenterFeature>().single().startRoute
            scenario.onActivity { it.navigationManager.navigate(start) }
            waitFor("the alerts") { "Wire received" in texts() && "Password expires soon" in texts() }
            block(scenario)
        }

    @Test
    fun theHostOpensTheMessageCenterOnTheStandInsAlertsNewestFirst() = messageCenter { scenario ->
        scenario.onActivity { assertEquals(MessageCenterScreen.route, it.navController.currentDestination?.route) }
        val subjects = texts().filter { it == "Wire received" || it == "Password expires soon" }
        assertEquals(listOf("Password expires soon", "Wire received"), subjects)
    }

    @Test
    fun openingAnAlertShowsItsDetailsAndMarksItRead() = messageCenter { scenario ->
        assertEquals("N", messages.alertRead("A1"))
        click("Wire received")
        waitFor("the alert's details") { "Amount: 1,000.00 USD" in texts() }
        scenario.onActivity { assertEquals(AlertsDetailScreen.route, it.navController.currentDestination?.route) }
        waitFor("the read receipt") { messages.alertRead("A1") == "Y" }
        assertEquals("N", messages.alertRead("A2"))
    }

    @Test
    fun theTopNavigationsMessageCenterOpensTheListFromAnotherScreen() = messageCenter { scenario ->
        click("Wire received")
        waitFor("the alert's details") { "Amount: 1,000.00 USD" in texts() }
        click("Message Center", described = true)
        waitFor("the list") { "Password expires soon" in texts() && "Amount: 1,000.00 USD" !in texts() }
        scenario.onActivity { assertEquals(MessageCenterScreen.route, it.navController.currentDestination?.route) }
    }

    @Test
    fun deletingAnAlertRemovesItFromTheStandInAndTheList() = messageCenter { scenario ->
        click("Password expires soon")
        waitFor("the alert's details") { "Expires: 12/20/2026" in texts() }
        click("Delete")
        waitFor("the confirmation") { "Are you sure you want to delete this message?" in texts() }
        click("YES")
        waitFor("the list without it") { "Wire received" in texts() && "Password expires soon" !in texts() }
        scenario.onActivity { assertEquals(MessageCenterScreen.route, it.navController.currentDestination?.route) }
        assertNull(messages.alertRead("A2"))
        assertTrue(messages.alertRead("A1") != null)
        assertFalse("Delete" in texts())
    }

    @Test
    fun sortingAndFilteringReorderAndNarrowTheAlerts() = messageCenter { _ ->
        click("Sort")
        click("Oldest first")
        click("Apply")
        waitFor("the oldest first") {
            texts().filter { it == "Wire received" || it == "Password expires soon" } == listOf("Wire received", "Password expires soon")
        }
        click("Critical")
        waitFor("the critical alerts only") { "Password expires soon" in texts() && "Wire received" !in texts() }
    }

    @Test
    fun aServiceUpdateOpensFromItsTabWithItsDetailsAndIsMarkedRead() = messageCenter { scenario ->
        click("Service Updates")
        waitFor("the service updates") { "Scheduled maintenance" in texts() }
        click("Scheduled maintenance")
        waitFor("the update's details") { "Service: " in texts() && "Wires" in texts() && "Delete" in texts() }
        scenario.onActivity { assertEquals(ServiceUpdatesDetailScreen.route, it.navController.currentDestination?.route) }
        waitFor("the read receipt") { messages.serviceUpdateUnread("S1") == false }
    }

    @Test
    fun deletingAServiceUpdateRemovesItFromTheStandInAndItsTab() = messageCenter { scenario ->
        click("Service Updates")
        waitFor("the service updates") { "Scheduled maintenance" in texts() }
        click("Scheduled maintenance")
        waitFor("the update's details") { "Service: " in texts() && "Delete" in texts() }
        click("Delete")
        waitFor("the confirmation") { "Are you sure you want to delete this message?" in texts() }
        click("Delete") // the dialog's
        waitFor("the tab without it") { "Service Updates" in texts() && "Scheduled maintenance" !in texts() }
        scenario.onActivity { assertEquals(MessageCenterScreen.route, it.navController.currentDestination?.route) }
        assertNull(messages.serviceUpdateUnread("S1"))
    }

    /** Every window's Compose semantics (the activity's and its dialogs'): texts, and a click on one. */
    @Suppress("UNCHECKED_CAST")
    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
    }

    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun nodes(): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            all += node
            node.children.forEach(::walk)
        }
        roots().forEach { root -> composeRoot(root)?.semanticsOwner?.unmergedRootSemanticsNode?.let(::walk) }
        return all
    }

    private fun SemanticsNode.text() = config.getOrElseNullable(SemanticsProperties.Text) { null }?.joinToString("") { it.text }

    private fun texts() = nodes().mapNotNull { it.text() }

    /** Clicks the last node showing text (or so described): a dialog's over the screen's. */
    private fun click(text: String, described: Boolean = false) {
        val node = nodes().last {
            if (described) it.config.getOrElseNullable(SemanticsProperties.ContentDescription) { null }?.joinToString("") == text
            else it.text() == text
        }
        generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        runTasks()
    }

    /**
     * Runs the main looper for one frame's time (spinners keep posting frames, so never until idle),
     * then lays the Compose roots out, which drawing does on a device.
     */
    private fun runTasks() {
        roots().forEach { (composeRoot(it) as? View)?.requestLayout() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(500) {
            runTasks()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what; shown: ${texts()}")
    }
}
