package com.gallaZo.vantage

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.test.core.app.ApplicationProvider
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.StandInServer

/**
 * The README's start command: runs the app in Robolectric as Android would. The Application comes
 * from the manifest; the launcher activity starts with the stand-in server running, every permission
 * the app asks for is granted, and each activity it reaches prints what its screen shows (the
 * Compose semantics tree). Not a test: run it with
 * `mvn -B clean test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    companion object {
        private lateinit var server: StandInServer

        /** The stand-in server starts before the Application, which reads the base-URL setting. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer.start()
            System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
            System.setProperty("cyvaren.uri.rtti", server.baseUrl() + "/cyvaren/rtti/extract")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val requested = app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        shadowOf(app).grantPermissions(*requested)
        // A device has an ANDROID_ID, from which the web view's RSA token library derives its key.
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (intent == null) {
            println("START: the launcher activity (com.gallaZo.vantage.SplashActivity) is not built yet.")
            return
        }
        var screens = 0
        while (intent != null && screens++ < 10) {
            val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            // The screen's checks and tasks run on background threads: wait for a hand-over.
            intent = null
            for (i in 0 until 200) {
                ShadowLooper.idleMainLooper()
                intent = shadowOf(activity).nextStartedActivity ?: if (activity.isFinishing) null else { Thread.sleep(25); continue }
                break
            }
            println("START: screen ${activity.javaClass.name}")
            printSemantics(activity.window.decorView)
        }
    }

    private fun printSemantics(view: View) {
        if (view is ViewRootForTest) print(view.semanticsOwner.unmergedRootSemanticsNode, "  ")
        if (view is ViewGroup) for (i in 0 until view.childCount) printSemantics(view.getChildAt(i))
    }

    private fun print(node: SemanticsNode, indent: String) {
        val props = node.config.joinToString { "${it.key.name}=${it.value}" }
        println("$indent- $props")
        node.children.forEach { print(it, "$indent  ") }
    }
}
