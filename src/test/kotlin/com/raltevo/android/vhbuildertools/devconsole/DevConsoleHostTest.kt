@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalComposeUiApi::class)

package com.raltevo.android.vhbuildertools.devconsole

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import com.gallaZo.vantage.ComposeHostActivity
import com.raltevo.android.vhbuildertools.DeviceId
import com.raltevo.android.vhbuildertools.TransmitStarted
import com.raltevo.android.vhbuildertools.StrayCoroutineErrors
import com.raltevo.android.vhbuildertools.auth.AuthenticationFeature
import com.raltevo.android.vhbuildertools.auth.SignInTestTags
import com.raltevo.android.vhbuildertools.auth.TestCredsState
import com.raltevo.android.vhbuildertools.devconsole2.DevConsoleRoute
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.gallazo.authentication.devconsole.TestCreds
import kotlinx.coroutines.test.catchNonTestRelatedExceptions
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.LaunchRoutes
import standin.StandInServer

/**
 * The developer console as the app joins it (VantageApp's features, the TEST environment that the
 * local setting selects): the sign-in screen's long press opens it; a test credential chosen there
 * fills the sign-in form; its mock content answers a call in place of the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class DevConsoleHostTest {
    companion object {
        private lateinit var server: StandInServer

        /** The local setting is read when the Application starts, so the server starts first. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The device-risk SDK's background failure at sign-on (see SignOnTest) is not the test's.
            catchNonTestRelatedExceptions = false
            server = StandInServer.start()
            // The user of the console's test-credentials file (assets/local_test_creds.txt).
            LaunchRoutes.of(server).addUser("acme", "ann", "secret", "Ann", "Lee")
            System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        }
    }

    val compose = createAndroidComposeRule<ComposeHostActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StrayCoroutineErrors()).around(DeviceId()).around(TransmitStarted()).around(compose)

    @After
    fun tearDown() {
        TestCredsState.selectedCreds.value = TestCreds("", "", "", "no test creds")
        MockContentInterceptor.bindFailureCount = 0
        MockContentInterceptor.failureFlag.value = false
        SessionControllerProvider.defaultInstance.updateState(SessionState.InitialState("test"))
    }

    private fun route() = compose.activity.navController.currentDestination?.route

    private fun openConsole() {
        // The sign-in screen's hidden long-press area below the form.
        compose.onNode(
            SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick)
                .and(SemanticsMatcher.keyIsDefined(SemanticsProperties.InvisibleToUser))
        ).performScrollTo().performTouchInput { longClick() }
        compose.waitUntil(10_000) { route() == DevConsoleRoute.route }
    }

    private fun backToSignIn() {
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitUntil(10_000) { route() == AuthenticationFeature.startRoute }
    }

    private fun signOnButton() = compose.onNodeWithTag(SignInTestTags.signOnButton).performScrollTo().performClick()

    @Test
    fun longPressOnSignInOpensTheConsole() {
        assertEquals(AuthenticationFeature.startRoute, route())
        openConsole()
        // AuthenticationFeature's console widget: its overrides and the test credentials.
        compose.onNodeWithText("Experience provider: from feature switch").assertExists()
        compose.onNodeWithText("Use mock entitlements").assertExists()
        compose.onNodeWithText("///no test creds").assertExists()
    }

    @Test
    fun chosenTestCredentialFillsTheFormAndSignsOn() {
        openConsole()
        compose.onNodeWithText("///no test creds").performClick()
        compose.onNodeWithText("acme/ann/secret/stand-in user").performClick()
        backToSignIn()
        compose.onNodeWithTag(SignInTestTags.companyId).assert(hasText("acme"))
        compose.onNodeWithTag(SignInTestTags.userId).assert(hasText("ann"))
        signOnButton()
        compose.waitUntil(10_000) { route() == "Home" }
        assertTrue(SessionControllerProvider.defaultInstance.state.value is SessionState.AuthenticatedState)
    }

    @Test
    fun typedTestCredentialIsKeptForTheNextVisit() {
        openConsole()
        compose.onNodeWithContentDescription("add credentials").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("acme/ann/secret/typed")
        compose.onNodeWithContentDescription("done").performClick()
        compose.onNodeWithText("acme/ann/secret/typed").assertExists()
        // Leaving the console stores the typed credentials; the next visit lists them, removable.
        backToSignIn()
        openConsole()
        compose.onNodeWithText("acme/ann/secret/typed").performClick()
        compose.onNodeWithText("acme/ann/secret/stand-in user").assertExists()
        compose.onNodeWithContentDescription("delete").assertExists()
    }

    @Test
    fun mockContentAnswersTheNextCallInPlaceOfTheServer() {
        openConsole()
        // One mocked answer, while "GetGlobalNav should fail" is on.
        compose.onNodeWithText("Number of times that bind should fail: 0").performScrollTo().performClick()
        compose.onNodeWithText("1").performClick()
        // The console's first checkbox: "GetGlobalNav should fail".
        compose.onNodeWithText("GetGlobalNav should fail").assertExists()
        compose.onAllNodes(isToggleable()).onFirst().performScrollTo().performClick()
        assertTrue(MockContentInterceptor.failureFlag.value)
        backToSignIn()
        compose.onNodeWithTag(SignInTestTags.companyId).performTextInput("acme")
        compose.onNodeWithTag(SignInTestTags.userId).performTextInput("ann")
        compose.onNodeWithTag(SignInTestTags.password).performTextInput("secret")
        // The sign-on call gets the console's mock content (no portal status in it), not the portal's
        // answer: the sign-in screen shows the failure and no session begins.
        signOnButton()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("OK")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(AuthenticationFeature.startRoute, route())
        assertTrue(SessionControllerProvider.defaultInstance.state.value !is SessionState.AuthenticatedState)
        assertEquals(0, MockContentInterceptor.bindFailureCount)
        // With the mock used up, the same credentials reach the stand-in portal.
        compose.onNodeWithText("OK").performClick()
        signOnButton()
        compose.waitUntil(10_000) { route() == "Home" }
    }
}
