@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.gallaZo.vantage

import android.app.Application
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.raltevo.android.vhbuildertools.DeviceId
import com.raltevo.android.vhbuildertools.StrayCoroutineErrors
import com.raltevo.android.vhbuildertools.auth.AuthStrings
import com.raltevo.android.vhbuildertools.auth.AuthTags
import com.raltevo.android.vhbuildertools.auth.AuthenticationFeature
import com.raltevo.android.vhbuildertools.auth.FooterTestTags
import com.raltevo.android.vhbuildertools.auth.SelectContactTags
import com.raltevo.android.vhbuildertools.auth.SignInTestTags
import com.raltevo.android.vhbuildertools.auth.TestTags
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.inauth.InAuthTask
import com.raltevo.android.vhbuildertools.navigation.getPositiveButtonTag
import com.raltevo.android.vhbuildertools.profile2.ProfileFeature
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.signoff.getSignOnButton
import kotlinx.coroutines.test.catchNonTestRelatedExceptions
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowLooper
import standin.BiosvRoutes
import standin.LaunchRoutes
import standin.ProfileRoutes
import standin.StandInServer

/**
 * Biometrics from the app's start (the launcher hands the host its Transmit SDK): a user signs on,
 * enrols the device's biometrics from App settings (offer, step-up, enrolment through Transmit and
 * the portal) and signs off; the sign-in screen then remembers the user, offers biometric sign-on
 * and the switch to another account.
 */
@RunWith(RobolectricTestRunner::class)
class BiometricSignOnTest {
    companion object {
        private lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The device-risk SDK's background failure at sign-on (see SignOnTest) is not the test's.
            catchNonTestRelatedExceptions = false
            server = StandInServer.start()
            LaunchRoutes.of(server).addUser("acme", "ann", "secret", "Ann", "Lee")
            ProfileRoutes.of(server).setContact("acme", "ann", "ann.lee@example.com", "4155550100")
            LaunchRoutes.of(server).addUser("northco", "bob", "hunter2", "Bob", "Ray")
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

    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StrayCoroutineErrors()).around(DeviceId()).around(compose)

    private lateinit var scenario: ActivityScenario<ComposeHostActivity>

    /** The launcher's checks and startup tasks, then its host, every permission it asks for granted. */
    @Before
    fun launch() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        shadowOf(app).grantPermissions(*requested)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        var host: android.content.Intent? = null
        repeat(400) {
            if (host == null) {
                ShadowLooper.idleMainLooper()
                host = shadowOf(splash).nextStartedActivity
                Thread.sleep(25)
            }
        }
        scenario = ActivityScenario.launch(host!!)
        // The device has strong biometrics set up in its settings.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
    }

    @After
    fun tearDown() {
        scenario.close()
        SessionControllerProvider.defaultInstance.updateState(SessionState.InitialState("test"))
    }

    private fun route(): String? {
        var route: String? = null
        scenario.onActivity { route = it.navController.currentDestination?.route }
        return route
    }

    private fun open(route: String) = scenario.onActivity { it.navigationManager.navigate(route) }

    private fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(10_000) { compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    private fun gone(tag: String) = compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isEmpty()

    private fun session() = (SessionControllerProvider.defaultInstance.state.value as SessionState.AuthenticatedState).userSession

    private fun signOn(company: String, user: String, password: String, button: String = SignInTestTags.signOnButton) {
        compose.onNodeWithTag(SignInTestTags.companyId).performTextInput(company)
        compose.onNodeWithTag(SignInTestTags.userId).performTextInput(user)
        compose.onNodeWithTag(SignInTestTags.password).performTextInput(password)
        compose.onNodeWithTag(button).performScrollTo().performClick()
        compose.waitUntil(10_000) { route() == "Home" }
    }

    /** Ann signs on, turns biometrics on in App settings (offer, step-up by a sent code, enrolment), then signs off. */
    private fun enrolBiometricsAndSignOff() {
        waitFor(hasTestTag(SignInTestTags.companyId))
        signOn("acme", "ann", "secret")
        open(ProfileFeature.ROUTE)
        waitFor(hasTestTag("app_settings_item"))
        compose.onNodeWithTag("app_settings_item", useUnmergedTree = true).performClick()
        waitFor(hasTestTag("app_settings_biometric_toggle"))
        compose.onNodeWithTag("app_settings_biometric_toggle").performClick()
        waitFor(hasTestTag(AuthTags.enableBiometricsButton))
        compose.onNodeWithTag(AuthTags.enableBiometricsButton).performClick()
        waitFor(hasTestTag(SelectContactTags.contactRowTag + "_0"))
        compose.onNodeWithTag(SelectContactTags.sendCodeTag).performScrollTo().performClick()
        waitFor(hasTestTag(AuthStrings.codeInputDescription()))
        compose.onNodeWithTag(AuthStrings.codeInputDescription()).performTextInput(BiosvRoutes.lastCodeSent())
        compose.onNodeWithTag(AuthStrings.verifyDescription()).performScrollTo().performClick()
        waitFor(hasTestTag(TestTags.enableButton))
        compose.onNodeWithTag(TestTags.enableButton).performScrollTo().performClick()
        waitFor(hasTestTag(AuthTags.continueButton))
        assertTrue(session().enrolledInBiometrics)
        compose.onNodeWithTag(AuthTags.continueButton).performScrollTo().performClick()
        // Continue carries the still signed-on user on to Home, not to the sign-in form.
        compose.waitUntil(10_000) { route() == "Home" }
        assertEquals("ann", session().userId)

        open(ProfileFeature.ROUTE)
        waitFor(hasTestTag(FooterTestTags.versionText))
        compose.onNodeWithTag("Signoff").performScrollTo().performClick()
        compose.onNodeWithTag(getPositiveButtonTag()).performClick()
        compose.waitUntil(10_000) { route() == AuthenticationFeature.startRoute }
        waitFor(hasTestTag(getSignOnButton()))
        compose.onNodeWithTag(getSignOnButton()).performClick()
        waitFor(hasText("Sign on with biometrics"))
    }

    @Test
    fun afterEnrolmentSignInOffersBiometricsAndTheSwitchToAnotherAccount() {
        enrolBiometricsAndSignOff()
        // The remembered user's IDs are not asked for.
        assertTrue(gone(SignInTestTags.companyId))
        val sheet = "signon_bottomsheet_descriptiontext"
        compose.onNodeWithTag("switch_user_button").performScrollTo().performClick()
        waitFor(hasTestTag(sheet))
        compose.onNodeWithTag("signon_bottomsheet_cancelbutton").performClick()
        compose.waitUntil(10_000) { gone(sheet) }
        assertTrue(gone(SignInTestTags.companyId))

        compose.onNodeWithTag("switch_user_button").performScrollTo().performClick()
        waitFor(hasTestTag(sheet))
        compose.onNodeWithTag("signon_bottomsheet_okbutton").performClick()
        waitFor(hasText("Sign on with another account"))
        compose.onNodeWithTag(SignInTestTags.companyId).assert(SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString("")))
        signOn("northco", "bob", "hunter2", SignInTestTags.switchUserSignOnButton)
        assertEquals("bob", session().userId)
        assertTrue(session().isSwitchUser)
        assertFalse(session().enrolledInBiometrics)
    }

    @Test
    fun biometricSignOnSignsTheRememberedUserOn() {
        enrolBiometricsAndSignOff()

        compose.onNodeWithText("Sign on with biometrics").performScrollTo().performClick()
        compose.waitUntil(10_000) { route() == "Home" }
        assertEquals("ann", session().userId)
        assertTrue(session().enrolledInBiometrics)
    }
}
