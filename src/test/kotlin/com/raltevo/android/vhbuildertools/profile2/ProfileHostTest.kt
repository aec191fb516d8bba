package com.raltevo.android.vhbuildertools.profile2

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.gallaZo.vantage.ComposeHostActivity
import com.raltevo.android.vhbuildertools.StrayCoroutineErrors
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.LaunchRoutes
import standin.ProfileRoutes
import standin.StandInServer

/** The profile screens as the host shows them, against the stand-in profile service. */
@RunWith(RobolectricTestRunner::class)
class ProfileHostTest {
    private lateinit var server: StandInServer

    private val standIn = object : ExternalResource() {
        override fun before() {
            server = StandInServer.start()
            // a device has an ANDROID_ID, which the token library the host injects derives its key from
            val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
            android.provider.Settings.Secure.putString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
            System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
            SessionControllerProvider.defaultInstance.environment = LocalEnvironment.select(null, Environment.PROD)
            // A user of the test's own, with an e-mail and one phone, signed on; the app shares the session's cookies.
            LaunchRoutes.of(server).addUser("northco", "bob", "secret", "Bob", "Ray")
            ProfileRoutes.of(server).setContact("northco", "bob", "bob.ray@example.com", "4155550100")
            val form = FormBody.Builder().add("COMPANY", "northco").add("WFUID", "bob").add("PASSWORD", "secret").build()
            OkHttpClient.Builder().cookieJar(SessionCookieJar()).build()
                .newCall(Request.Builder().url(server.baseUrl() + "/uaservice/up/native/auth/login").post(form).build()).execute().close()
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
    val rules: RuleChain = RuleChain.outerRule(standIn).around(StrayCoroutineErrors()).around(compose)

    private fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(10_000) { compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    private fun open(route: String) = compose.runOnUiThread { compose.activity.navigationManager.navigate(route) }

    @Test
    fun theLandingListsTheProfileItemsAndDetailsShowTheSignedOnUser() {
        open(ProfileFeature.ROUTE)
        waitFor(hasTestTag("profile_and_settings_screen"))
        compose.onNodeWithTag("profile_details_item", useUnmergedTree = true).assertExists()
        compose.onNodeWithTag("support_item", useUnmergedTree = true).performClick()
        waitFor(hasTestTag("support_description"))

        open(ProfileDetailsDestination.route)
        waitFor(hasText("bob.ray@example.com"))
        compose.onNodeWithTag("profile_name", useUnmergedTree = true).assertTextContains("Bob Ray", substring = true)
        // Bob has no fax number on file: the fax line is empty.
        compose.onNodeWithTag("profile_fax", useUnmergedTree = true).assertTextEquals("")
    }

    @Test
    fun editingThePhoneNumberSavesItToTheStandIn() {
        open(EditPhoneDestination.route)
        waitFor(hasTestTag("phonenumber1_phone"))
        compose.onNodeWithTag("phonenumber1_phone").performTextClearance()
        compose.onNodeWithTag("phonenumber1_phone").performTextInput("4155550199")
        compose.onNodeWithTag("edit_phone_save").performClick()
        compose.waitUntil(10_000) { ProfileRoutes.of(server).phoneNumber("northco", "bob", 1) == "4155550199" }
    }

    @Test
    fun aWrongNumberShowsTheFieldsErrorAndIsNotSaved() {
        open(EditPhoneDestination.route)
        waitFor(hasTestTag("phonenumber1_phone"))
        compose.onNodeWithTag("phonenumber1_phone").performTextClearance()
        compose.onNodeWithTag("phonenumber1_phone").performTextInput("41555")
        waitFor(hasTestTag("phonenumber1_phone_error_message"))
        // Save checks the phones first, so the wrong number never reaches the service.
        compose.onNodeWithTag("edit_phone_save").performClick()
        compose.waitForIdle()
        compose.onNodeWithTag("phonenumber1_phone_error_message", useUnmergedTree = true).assertExists()
        assertEquals("4155550100", ProfileRoutes.of(server).phoneNumber("northco", "bob", 1))
    }
}
