@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.raltevo.android.vhbuildertools.auth

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.gallaZo.vantage.ComposeHostActivity
import com.raltevo.android.vhbuildertools.DeviceId
import com.raltevo.android.vhbuildertools.TransmitStarted
import com.raltevo.android.vhbuildertools.StrayCoroutineErrors
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.inauth.InAuthTask
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.mobiletoken.MobileTokenModule
import com.raltevo.android.vhbuildertools.mobiletoken.TokenManager
import com.raltevo.android.vhbuildertools.navigation.getPositiveButtonTag
import com.raltevo.android.vhbuildertools.profile2.EditPhoneDestination
import com.raltevo.android.vhbuildertools.profile2.ProfileFeature
import com.raltevo.android.vhbuildertools.securevalidation.SelectContactScreen
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.testtags.MobileTokenPromptTags
import com.rsa.mfasecuridlib.internal.AppSettingsStore
import com.rsa.mfasecuridlib.internal.AppKeyManager
import com.rsa.mfasecuridlib.internal.LogDatabaseHelper
import com.rsa.mfasecuridlib.internal.SecurIdDatabaseHelper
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
import standin.BiosvRoutes
import standin.LaunchRoutes
import standin.ProfileRoutes
import standin.StandInServer

/**
 * AuthenticationFeature as the app registers it, from the host's start over the stand-in servers:
 * after sign-on its step-up screens serve Profile's phone edit, the App settings mobile-token toggle enrols a soft token (prompt, step-up, PIN, CT-KIP)
 * and turns it off, and the sign-off widget it hands the ControlPlane ends the session.
 */
@RunWith(RobolectricTestRunner::class)
class AuthenticationFeatureHostTest {
    private lateinit var server: StandInServer

    private val standIn = object : ExternalResource() {
        override fun before() {
            // The device-risk SDK's background failure at sign-on (see SignOnTest) is not the test's.
            catchNonTestRelatedExceptions = false
            server = StandInServer.start()
            LaunchRoutes.of(server).addUser("acme", "ann", "secret", "Ann", "Lee")
            ProfileRoutes.of(server).setContact("acme", "ann", "ann.lee@example.com", "4155550100")
            System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
            SessionControllerProvider.defaultInstance.environment = LocalEnvironment.select(null, Environment.PROD)
            InAuthTask.serverUrl = server.baseUrl()
            // each test has a fresh app: the token library's process-wide helpers start again
            SecurIdDatabaseHelper.instance = null
            AppSettingsStore.instance = null
            LogDatabaseHelper.instance = null
            AppKeyManager.clearCachedKey()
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

    private fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(10_000) { compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    private fun open(route: String) = compose.runOnUiThread { compose.activity.navigationManager.navigate(route) }

    private fun signOn() {
        assertEquals(AuthenticationFeature.startRoute, route())
        compose.onNodeWithTag(SignInTestTags.companyId).performTextInput("acme")
        compose.onNodeWithTag(SignInTestTags.userId).performTextInput("ann")
        compose.onNodeWithTag(SignInTestTags.password).performTextInput("secret")
        compose.onNodeWithTag(SignInTestTags.signOnButton).performScrollTo().performClick()
        compose.waitUntil(10_000) { route() == "Home" }
    }

    @Test
    fun profilesPhoneEditStepsUpOnTheSelectContactScreen() {
        signOn()
        open(EditPhoneDestination.route)
        waitFor(hasTestTag("phonenumber1_phone"))
        compose.onNodeWithTag("phonenumber1_phone").performTextClearance()
        compose.onNodeWithTag("phonenumber1_phone").performTextInput("4155550199")
        compose.onNodeWithTag("edit_phone_save").performClick()
        // The secure-validation screen lists the stand-in's contacts to send the code to.
        waitFor(hasTestTag(SelectContactTags.contactRowTag + "_0"))
        assertEquals(SelectContactScreen.route, route())
    }

    @Test
    fun signOffFromProfileReturnsToSignIn() {
        signOn()
        open(ProfileFeature.ROUTE)
        // The ControlPlane places AuthenticationFeature's footer and sign-off widgets on the landing.
        waitFor(hasTestTag(FooterTestTags.versionText))
        compose.onNodeWithTag("Signoff").performScrollTo().performClick()
        compose.onNodeWithTag(getPositiveButtonTag()).performClick()
        compose.waitUntil(10_000) { route() == AuthenticationFeature.startRoute }
        waitFor(hasText("Thanks for visiting"))
        assertTrue(SessionControllerProvider.defaultInstance.state.value is SessionState.SignedOutState)
    }

    private val mobileTokenToggle = "app_settings_mobile_token_toggle"

    private fun tokens(): TokenManager =
        MobileTokenModule().provideTokenManager(ApplicationProvider.getApplicationContext(), LogManager())

    /** Signs on, opens App settings and turns the mobile token on: the set-up prompt, then the step-up's code. */
    private fun startMobileTokenEnrolment() {
        signOn()
        open(ProfileFeature.ROUTE)
        waitFor(hasTestTag("app_settings_item"))
        compose.onNodeWithTag("app_settings_item", useUnmergedTree = true).performClick()
        waitFor(hasTestTag(mobileTokenToggle))
        compose.onNodeWithTag(mobileTokenToggle).assertIsOff().performClick()

        waitFor(hasTestTag(MobileTokenPromptTags.continueButton))
        compose.onNodeWithTag(MobileTokenPromptTags.continueButton).performScrollTo().performClick()
        // the user's own phone, masked, chosen
        waitFor(hasTestTag(SelectContactTags.contactRowTag + "_0") and hasContentDescription("XXX-XXX-0100 (Text)", substring = true))
        compose.onNodeWithTag(SelectContactTags.sendCodeTag).performScrollTo().performClick()
        waitFor(hasTestTag(AuthStrings.codeInputDescription()))
        compose.onNodeWithTag(AuthStrings.codeInputDescription()).performTextInput(BiosvRoutes.lastCodeSent())
        compose.onNodeWithTag(AuthStrings.verifyDescription()).performScrollTo().performClick()
        waitFor(hasTestTag(ContentDescriptions.pinField()))
    }

    private fun createPin(pin: String, again: String = pin) {
        compose.onNodeWithTag(ContentDescriptions.pinField()).performTextClearance()
        compose.onNodeWithTag(ContentDescriptions.pinField()).performTextInput(pin)
        compose.onNodeWithTag(ContentDescriptions.reenterPinField()).performTextClearance()
        compose.onNodeWithTag(ContentDescriptions.reenterPinField()).performTextInput(again)
        compose.onNodeWithTag(ContentDescriptions.createPinButton()).performScrollTo().performClick()
    }

    @Test
    fun settingsToggleEnrolsTheTokenWithItsPinAndTurnsItOff() {
        startMobileTokenEnrolment()
        createPin("12")
        waitFor(hasText("Your PIN must be 4-8 characters."))
        createPin("2468", "2469")
        waitFor(hasText("The PINs do not match."))
        assertFalse(tokens().hasToken())

        createPin("2468")
        waitFor(hasText("Mobile token setup is complete"))
        assertTrue(tokens().getCurrentOtp()!!.otp.matches(Regex("\\d{8}")))

        compose.onNodeWithTag("mobile_token_setup_success_continue").performScrollTo().performClick()
        waitFor(hasTestTag(mobileTokenToggle))
        compose.waitUntil(5_000) { runCatching { compose.onNodeWithTag(mobileTokenToggle).assertIsOn() }.isSuccess }
        compose.onNodeWithTag(mobileTokenToggle).performClick()
        compose.onNodeWithTag(getPositiveButtonTag()).performClick()
        compose.waitUntil(5_000) { runCatching { compose.onNodeWithTag(mobileTokenToggle).assertIsOff() }.isSuccess }
        assertFalse(tokens().hasToken())
    }

    @Test
    fun aPinTheServerRefusesEndsOnTheFailedScreen() {
        startMobileTokenEnrolment()
        createPin("ab#12")
        waitFor(hasText("Mobile token setup failed"))
        assertFalse(tokens().hasToken())
        compose.onNodeWithTag("PrimaryButton").performScrollTo().performClick()
        waitFor(hasTestTag(mobileTokenToggle))
        compose.onNodeWithTag(mobileTokenToggle).assertIsOff()
    }
}
