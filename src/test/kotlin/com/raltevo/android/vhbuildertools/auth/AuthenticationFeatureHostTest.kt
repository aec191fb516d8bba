@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.raltevo.android.vhbuildertools.auth

import android.hardware.biometrics.BiometricManager
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOff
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
import com.ts.mobile.sdk.TransmitSDK
import com.raltevo.android.vhbuildertools.DeviceId
import com.raltevo.android.vhbuildertools.StrayCoroutineErrors
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.inauth.InAuthTask
import com.raltevo.android.vhbuildertools.navigation.getPositiveButtonTag
import com.raltevo.android.vhbuildertools.profile2.EditPhoneDestination
import com.raltevo.android.vhbuildertools.profile2.ProfileFeature
import com.raltevo.android.vhbuildertools.securevalidation.SelectContactScreen
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import kotlinx.coroutines.test.catchNonTestRelatedExceptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import standin.LaunchRoutes
import standin.ProfileRoutes
import standin.StandInServer

/**
 * AuthenticationFeature as the app registers it, from the host's start over the stand-in servers:
 * after sign-on its step-up screens serve Profile's phone edit and the App settings biometrics
 * toggle, and the sign-off widget it hands the ControlPlane ends the session.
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
    val rules: RuleChain = RuleChain.outerRule(standIn).around(StrayCoroutineErrors()).around(DeviceId()).around(compose)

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
    fun appSettingsBiometricsToggleStartsTheEnrolment() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        signOn()
        open(ProfileFeature.ROUTE)
        waitFor(hasTestTag("app_settings_item"))
        compose.onNodeWithTag("app_settings_item", useUnmergedTree = true).performClick()
        waitFor(hasTestTag("app_settings_biometric_toggle"))
        compose.onNodeWithTag("app_settings_biometric_toggle").assertIsOff().performClick()
        // Turning it on opens the enrolment offer; enabling steps up before the device enrols.
        waitFor(hasTestTag(AuthTags.enableBiometricsButton))
        compose.onNodeWithTag(AuthTags.enableBiometricsButton).performClick()
        compose.waitUntil(10_000) { route() == SelectContactScreen.route }
    }

    @Test
    fun signOffFromProfileReturnsToSignIn() {
        // The launcher's startup task hands the Transmit SDK its context (once per process), which sign-off asks.
        runCatching { TransmitSDK.setApplicationContext(ApplicationProvider.getApplicationContext<android.app.Application>()) }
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
}
