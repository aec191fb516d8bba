@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.gallaZo.vantage

import android.app.Application
import android.os.Looper
import android.provider.Settings
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.test.catchNonTestRelatedExceptions
import com.raltevo.android.vhbuildertools.auth.AuthStartScreen
import com.raltevo.android.vhbuildertools.auth.AuthenticationFeature
import com.raltevo.android.vhbuildertools.auth.FooterTestTags
import com.raltevo.android.vhbuildertools.auth.SignInTestTags
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.feature.Feature
import com.raltevo.android.vhbuildertools.feature.FeatureRegistry
import com.raltevo.android.vhbuildertools.feature.ScreenDestination
import com.raltevo.android.vhbuildertools.feature.addScreen
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.getPositiveButtonTag
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.signoff.SignOffWidget
import com.raltevo.android.vhbuildertools.signoff.getSignOnButton
import com.raltevo.android.vhbuildertools.TransmitStarted
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.LaunchRoutes
import standin.StandInServer

/** The host's sign-on against the stand-in portal: the sign-in screen, a wrong and a good password, sign-off. */
@RunWith(RobolectricTestRunner::class)
class SignOnTest {
    companion object {
        private lateinit var server: StandInServer

        /** The stand-in server starts before the Application, which reads the base-URL setting. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The device-risk SDK that sign-on asks for a device print fails in a coroutine of its own
            // (a permission check whose class name is a hidden string; see InAuthTaskTest) and reports
            // that as its error 9000; the UI test's collector would take that failure for the test's.
            catchNonTestRelatedExceptions = false
            server = StandInServer.start()
            LaunchRoutes.of(server).addUser("acme", "ann", "secret", "ann", "lee")
            System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        }
    }

    /** Home is another part's: a screen at its route stands in, with the sign-off button Home's menu shows. */
    private class HomeStandIn : ComposableDestination {
        override val destination = object : NavDestinationRoute {
            override val route = "Home"
        }

        @Composable
        override fun Content(be: NavBackStackEntry) {
            Text("home")
            SignOffWidget().Content(Modifier)
        }
    }

    private class HomeFeatureStandIn : Feature {
        override val destination = object : ScreenDestination {
            override val name = "Home"
            override val startRoute = "Home"
        }

        override fun NavGraphBuilder.registerScreens() {
            addScreen(HomeStandIn())
        }
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val transmit = TransmitStarted()
    private lateinit var scenario: ActivityScenario<ComposeHostActivity>

    @Before
    fun launch() {
        // A device has an ANDROID_ID, from which the web view's RSA token library derives its key.
        Settings.Secure.putString(ApplicationProvider.getApplicationContext<Application>().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        FeatureRegistry.register(AuthenticationFeature(null), HomeFeatureStandIn())
        scenario = ActivityScenario.launch(ComposeHostActivity::class.java)
    }

    @After
    fun tearDown() {
        scenario.close()
        FeatureRegistry.register()
        SessionControllerProvider.defaultInstance.updateState(SessionState.InitialState("test"))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun route(): String? {
        var route: String? = null
        scenario.onActivity { route = it.navController.currentDestination?.route }
        return route
    }

    private fun signOn(password: String) {
        compose.onNodeWithTag(SignInTestTags.companyId).performTextInput("acme")
        compose.onNodeWithTag(SignInTestTags.userId).performTextInput("ann")
        compose.onNodeWithTag(SignInTestTags.password).performTextInput(password)
        compose.onNodeWithTag(SignInTestTags.signOnButton).performScrollTo().performClick()
    }

    @Test
    fun hostStartsOnTheSignInScreen() {
        compose.onNodeWithTag(SignInTestTags.signOnButton).assertExists()
        compose.onNodeWithTag(SignInTestTags.password).assertExists()
        assertEquals(AuthStartScreen.route, route())
    }

    @Test
    fun theFooterShowsTheAppsVersion() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val versionName = app.packageManager.getPackageInfo(app.packageName, 0).versionName.orEmpty()
        assertTrue(versionName.isNotBlank())
        compose.onNodeWithTag(FooterTestTags.versionText).assertTextEquals("Version $versionName")
    }

    @Test
    fun wrongPasswordShowsTheSignInErrorAndStays() {
        signOn("wrong")
        compose.waitUntil(10_000) {
            compose.onAllNodesWithText("The company ID, user ID or password is not correct.").fetchSemanticsNodes().isNotEmpty()
        }
        assertEquals(AuthStartScreen.route, route())
        assertTrue(SessionControllerProvider.defaultInstance.state.value !is SessionState.AuthenticatedState)
    }

    @Test
    fun goodPasswordLeavesSignInForHome() {
        signOn("secret")
        compose.waitUntil(10_000) { route() == "Home" }
        compose.onNodeWithText("home").assertExists()
        assertTrue(SessionControllerProvider.defaultInstance.state.value is SessionState.AuthenticatedState)
    }

    @Test
    fun signOffReturnsToSignIn() {
        signOn("secret")
        compose.waitUntil(10_000) { route() == "Home" }
        compose.onNodeWithTag("Signoff").performClick()
        compose.onNodeWithTag(getPositiveButtonTag()).performClick()
        compose.waitUntil(10_000) { route() == AuthStartScreen.route }
        assertTrue(SessionControllerProvider.defaultInstance.state.value is SessionState.SignedOutState)
        compose.onNodeWithText("Thanks for visiting").assertExists()
        compose.onNodeWithTag(getSignOnButton()).performClick()
        compose.onNodeWithTag(SignInTestTags.signOnButton).assertExists()
    }

    @Test
    fun signOnRegistersTheDevicesStoredPushToken() {
        // The messaging service keeps the device's token JSON-encoded under FCM_TOKEN.
        val app = ApplicationProvider.getApplicationContext<Application>()
        app.getSharedPreferences(app.packageName, 0).edit().putString("FCM_TOKEN", "\"fcm-token-1\"").commit()
        signOn("secret")
        // route() runs the main looper, where the registration resumes after its call.
        compose.waitUntil(10_000) { route() == "Home" && LaunchRoutes.of(server).pushTokens["a1b2c3d4e5f60718"] == "fcm-token-1" }
    }
}
