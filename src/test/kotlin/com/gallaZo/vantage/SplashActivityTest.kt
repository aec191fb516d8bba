package com.gallaZo.vantage

import com.raltevo.android.vhbuildertools.DeviceId
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.featureswitch.FeatureSwitchRepository
import com.raltevo.android.vhbuildertools.inauth.InAuthTask
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.mobiletoken.MobileTokenModule
import com.rsa.mfasecuridlib.internal.AppSettingsStore
import com.rsa.mfasecuridlib.internal.AppKeyManager
import com.rsa.mfasecuridlib.internal.LogDatabaseHelper
import com.rsa.mfasecuridlib.internal.SecurIdDatabaseHelper
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.LaunchRoutes
import standin.StandInServer

/** The launcher: its checks against the stand-in portal, the startup tasks and the hand-over to the host. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule
    val deviceId = DeviceId()

    companion object {
        private lateinit var server: StandInServer

        /** The server runs before the Application, which reads the base-URL setting. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer.start()
            System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
            InAuthTask.serverUrl = server.baseUrl()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty(LocalEnvironment.BASE_URL_KEY)
            InAuthTask.serverUrl = null
        }
    }

    @Test
    fun withPermissionsGrantedTheLauncherHandsOverToTheHost() {
        val next = awaitStarted(launch())
        assertEquals(ComposeHostActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun switchedOffAppShowsTheErrorScreenAndTryAgainRerunsTheChecks() {
        val routes = LaunchRoutes.of(server)
        routes.setFeature(FeatureSwitchRepository.APP, false)
        try {
            val splash = launch()
            val tryAgain = awaitNode(splash, "Try again")
            assertNotNull("the error screen shows", tryAgain)
            assertNull(shadowOf(splash).nextStartedActivity)

            routes.setFeature(FeatureSwitchRepository.APP, true)
            tryAgain!!.config[SemanticsActions.OnClick].action!!.invoke()
            assertEquals(ComposeHostActivity::class.java.name, awaitStarted(splash)?.component?.className)
        } finally {
            routes.setFeature(FeatureSwitchRepository.APP, true)
        }
    }

    @Test
    fun bootstrapRefusingThisVersionShowsTheUpdateScreenWithTheStoreLink() {
        val routes = LaunchRoutes.of(server)
        routes.minimumAppVersion = "99.0"
        try {
            val splash = launch()
            val update = awaitNode(splash, "Update")
            assertNotNull("the update screen shows", update)
            assertNull("the host is not started", shadowOf(splash).nextStartedActivity)
            update!!.config[SemanticsActions.OnClick].action!!.invoke()
            val store = shadowOf(splash).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, store.action)
            assertEquals("play.google.com", store.data?.host)
        } finally {
            routes.minimumAppVersion = ""
        }
    }

    @Test
    fun signOnUnavailableShowsTheDevicesMobileTokenCode() {
        // a soft token on the device: the app's TokenManager imports it over CT-KIP from the stand-in
        SecurIdDatabaseHelper.instance = null
        AppSettingsStore.instance = null
        LogDatabaseHelper.instance = null
        AppKeyManager.clearCachedKey()
        val tokens = MobileTokenModule().provideTokenManager(ApplicationProvider.getApplicationContext(), LogManager())
        val install = URL(server.baseUrl() + "/softToken/installSoftToken").openConnection() as HttpURLConnection
        install.requestMethod = "POST"
        install.doOutput = true
        install.outputStream.use { it.write("{\"pinValue\":\"\"}".toByteArray()) }
        val enrolment = JSONObject(install.inputStream.use { String(it.readAllBytes()) })
        assertNotNull(tokens.importToken(enrolment.getString("baseUrl"), enrolment.getString("activationCode"), false))

        val routes = LaunchRoutes.of(server)
        routes.setFeature(FeatureSwitchRepository.APP, false)
        try {
            val splash = launch()
            val before = tokens.getCurrentOtp()!!.otp
            val shown = await {
                val texts = roots(splash.window.decorView).flatMap { all(it.semanticsOwner.rootSemanticsNode) }
                    .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }
                texts.takeIf { "Token code" in it }
            }
            // the card shows the code in two halves (a minute's edge may pass while it is read)
            assertTrue(shown.orEmpty().joinToString(" "), setOf(before, tokens.getCurrentOtp()!!.otp).any {
                shown!!.containsAll(listOf(it.substring(0, 4), it.substring(4)))
            })
        } finally {
            routes.setFeature(FeatureSwitchRepository.APP, true)
        }
    }

    /** Starts the app as the launcher does, with every permission it asks for granted. */
    private fun launch(): SplashActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val requested = app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        shadowOf(app).grantPermissions(*requested)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    private fun awaitStarted(splash: SplashActivity): Intent? = await { shadowOf(splash).nextStartedActivity }

    private fun awaitNode(splash: SplashActivity, text: String): SemanticsNode? =
        await { roots(splash.window.decorView).flatMap { all(it.semanticsOwner.rootSemanticsNode) }.firstOrNull { node -> hasText(node, text) } }

    /** The checks and the startup tasks run on background threads: the main looper is run until [find] gives a result. */
    private fun <T> await(find: () -> T?): T? {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            find()?.let { return it }
            Thread.sleep(25)
        }
        return null
    }

    private fun hasText(node: SemanticsNode, text: String) =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } &&
            node.config.contains(SemanticsActions.OnClick)

    private fun roots(view: View): List<ViewRootForTest> =
        (if (view is ViewRootForTest) listOf(view) else emptyList()) +
            (if (view is ViewGroup) (0 until view.childCount).flatMap { roots(view.getChildAt(it)) } else emptyList())

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
}
