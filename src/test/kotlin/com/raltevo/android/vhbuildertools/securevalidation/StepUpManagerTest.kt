package com.raltevo.android.vhbuildertools.securevalidation

import androidx.test.core.app.ApplicationProvider
import com.gallazo.library.stepup.ActionID
import com.raltevo.android.vhbuildertools.auth.AuthService
import com.raltevo.android.vhbuildertools.auth.AuthServiceImpl
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.featureswitch.FeatureSwitchRepository
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.BiosvRoutes
import standin.LaunchRoutes
import standin.ProfileRoutes
import standin.StandInServer

/** Secure validation (step-up) against the stand-in service for a signed-on user: send a code to a contact, then check it. */
@RunWith(RobolectricTestRunner::class)
class StepUpManagerTest {
    private lateinit var server: StandInServer
    private lateinit var manager: StepUpManager

    @Before
    fun setUp() {
        server = StandInServer.start()
        LaunchRoutes.of(server).addUser("acme", "ann", "secret", "Ann", "Lee")
        ProfileRoutes.of(server).setContact("acme", "ann", "ann.lee@example.com", "4155550100")
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        SessionControllerProvider.defaultInstance.environment = LocalEnvironment.select(context, Environment.PROD)
        val logManager = LogManager()
        val client = ApiClient(
            OkHttpClient.Builder().cookieJar(SessionCookieJar()).build(),
            Moshi.Builder().add(KotlinJsonAdapterFactory()).build(), emptyMap(), logManager,
        )
        manager = StepUpManager(
            SecureValidationClient(client), AuthService(client, DeviceProfile(context), "test"),
            FeatureSwitchRepository(client), logManager,
        )
        runBlocking { AuthServiceImpl(client, DeviceProfile(context)).login("acme", "ann", "secret", false, "") }
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
    }

    @Test
    fun sentCodeIsVerifiedAndAWrongOneRejected() = runBlocking {
        manager.actionID = ActionID.SaveProfile
        manager.runStepUp()
        val contacts = manager.getContacts2()
        // the signed-on user's own phone, masked, then the user's email that a profile change adds
        assertEquals(listOf("XXX-XXX-0100 (Text)", "a***@example.com"), contacts.map { it.describeContact() })
        manager.selectedContact = contacts.first()
        val sent = manager.sendVerificationCode("USER1", "", "CO1", 1, "SMS", "payload")
        assertTrue(sent.isSuccess)
        manager.transactionId = sent.data!!.transactionId
        val code = BiosvRoutes.codeSentFor(manager.transactionId)!!

        assertEquals(2, manager.validateCode("000000".takeIf { it != code } ?: "111111", "payload").data!!.statusCode)
        assertEquals(1, manager.validateCode(code, "payload").data!!.statusCode)
    }

    @Test
    fun aFailedBeginOfTheBioEnrolmentValidationFailsTheStepUp() {
        server.route("/service/native/bioenroll/beginSV") { StandInServer.Response.json(503, "{}") }
        manager.actionID = ActionID.BioEnroll("signon", "softToken")
        assertThrows(StepUpException::class.java) { runBlocking { manager.runStepUp() } }
    }
}
