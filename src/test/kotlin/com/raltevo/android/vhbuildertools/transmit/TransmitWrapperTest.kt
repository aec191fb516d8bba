@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.raltevo.android.vhbuildertools.transmit

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.widget.EditText
import android.widget.FrameLayout
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.gallazo.authentication.transmit.BiometricsUIHandler
import com.gallazo.authentication.transmit.DefaultUIHandler
import com.raltevo.android.vhbuildertools.biometrics.AndroidBiometricStatus
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.async.Promise
import com.raltevo.android.vhbuildertools.authui.PinAuthHandler
import com.raltevo.android.vhbuildertools.http.OkHttpTransportProvider
import com.raltevo.android.vhbuildertools.sdkfactory.ConnectionSettingsImpl
import android.content.Intent
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationOption
import com.ts.mobile.sdk.AuthenticatorSelectionResult
import com.ts.mobile.sdk.ControlRequest
import com.ts.mobile.sdk.ControlRequestType
import com.ts.mobile.sdk.DeviceBiometricsInput
import com.ts.mobile.sdk.InputResponseType
import com.ts.mobile.sdk.JsonDataProcessingResult
import com.ts.mobile.sdk.PlaceholderInputResponse
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.StartActivityReason
import com.gallazo.authentication.transmit.TransmitManagerImpl
import com.raltevo.android.vhbuildertools.auth.BioEnrollApi
import com.raltevo.android.vhbuildertools.auth.UserSessionRepository
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.NetworkMonitor
import com.raltevo.android.vhbuildertools.featureswitch.FeatureSwitchRepository
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.mno.MnoAuthenticator
import com.raltevo.android.vhbuildertools.mno.ProveMnoServices
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.json.JSONObject
import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.mobile.sdk.PinInput
import com.ts.mobile.sdk.TransmitSDK
import com.ts.mobile.sdk.UIAuthenticatorSession
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class TransmitWrapperTest {
    private lateinit var server: StandInServer
    private lateinit var wrapper: TransmitWrapperImpl
    private val flowErrors = mutableListOf<AuthenticationError?>()

    @Before
    fun setUp() {
        server = StandInServer.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        // The app's UI handler with its PIN session: the authui text dialog.
        val uiHandler = object : DefaultUIHandler() {
            override fun buildPinAuthSession(title: String, username: String, pinLength: Int): UIAuthenticatorSession<PinInput> =
                PinAuthHandler(container, pinLength)

            override fun controlFlowEnded(error: AuthenticationError?, clientContext: Map<String, Any>?) {
                flowErrors.add(error)
            }

            // Not reached by a PIN journey (BiometricsUIHandler implements them in the app).
            override fun controlOptionForCancellationRequestInSession(p0: List<ControlRequestType>, p1: UIAuthenticatorSession<InputResponseType>): Promise<ControlRequest, Void> = unused()
            override fun createDeviceBiometricsAuthSession(p0: String, p1: String): UIAuthenticatorSession<DeviceBiometricsInput> = unused()
            override fun createPlaceholderAuthSession(p0: String, p1: String, p2: String, p3: String, p4: String, p5: String): UIAuthenticatorSession<PlaceholderInputResponse> = unused()
            override fun processJsonData(p0: JSONObject, p1: PolicyAction?, p2: Map<String, Any>?): Promise<JsonDataProcessingResult, Void> = unused()
            override fun selectAuthenticator(p0: List<AuthenticationOption>, p1: PolicyAction?, p2: Map<String, Any>?): Promise<AuthenticatorSelectionResult, Void> = unused()
            override fun startActivity(p0: Intent, p1: StartActivityReason, p2: PolicyAction?, p3: Map<String, Any>?) = unused()
        }
        val settings = ConnectionSettingsImpl.create(server.baseUrl(), "mobileapp", null, null)
        wrapper = TransmitWrapperImpl(activity, uiHandler, settings, OkHttpTransportProvider())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    // The wrapper as the app's graph joins it: BiometricsUIHandler, the environment's base URL.
    @Test
    fun bInitializesTheSdk() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        val appWrapper = try {
            val uiHandler = BiometricsUIHandler(context, context.getSharedPreferences("ts", Context.MODE_PRIVATE), AndroidBiometricStatus(context))
            TransmitModule.provideTransmitWrapper(context, uiHandler, LocalEnvironment.select(context, Environment.PROD))
        } finally {
            System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        }
        assertTrue(appWrapper.b().get())
        assertSame(TransmitSDK.getInstance(), appWrapper.a())
    }

    @Test
    fun bindThenAuthenticateWithPinSucceeds() {
        wrapper.b()
        val sdk = wrapper.a()
        val bound = sdk.bind("anna", null, null)
        enterPin("Registration", "2468")
        assertNotNull(await(bound).deviceId)
        assertTrue(sdk.isBoundForUser("anna"))

        val signedOn = sdk.authenticate("anna", "CEOMobileSignOn", null, null)
        enterPin("Authentication", "2468")
        assertNotNull(await(signedOn).token)
        assertEquals(listOf(null, null), flowErrors)
    }

    @Test
    fun wrongPinEndsInInvalidInput() {
        wrapper.b()
        val sdk = wrapper.a()
        val bound = sdk.bind("ben", null, null)
        enterPin("Registration", "1357")
        await(bound)

        val signedOn = sdk.authenticate("ben", "CEOMobileSignOn", null, null)
        enterPin("Authentication", "0000")
        val error = try {
            await(signedOn)
            null
        } catch (e: ExecutionException) {
            e.cause as AuthenticationError
        }
        assertEquals(AuthenticationErrorCode.InvalidInput, error?.errorCode)
        assertEquals(AuthenticationErrorCode.InvalidInput, flowErrors.last()?.errorCode)
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    // TransmitManagerImpl as the app binds it: a key is unknown until verifying it binds it in the engine.
    @Test
    fun managerVerifiesAKeyByBindingIt() {
        wrapper.b()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val prefs = context.getSharedPreferences("ts", Context.MODE_PRIVATE)
        val moshi = Moshi.Builder().build()
        val client = ApiClient(OkHttpClient(), moshi, emptyMap(), LogManager())
        val profile = DeviceProfile(context)
        val manager = TransmitManagerImpl(
            context, wrapper, BiometricsUIHandler(context, prefs, AndroidBiometricStatus(context)), prefs,
            UserSessionRepository(prefs), client, LogManager(), BioEnrollApi(client, profile, "test", FeatureSwitchRepository(client)),
            MnoAuthenticator(ProveMnoServices(client, moshi), profile, LogManager(), NetworkMonitor(context, LogManager())),
        )
        assertFalse(manager.hasTransmitKey("cleo"))

        var verified: Boolean? = null
        CoroutineScope(Dispatchers.Unconfined).launch { verified = manager.verifyTransmitKey("cleo") }
        enterPin("Registration", "1470")
        val deadline = System.currentTimeMillis() + 10_000
        while (verified == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(true, verified)
        assertTrue(manager.hasTransmitKey("cleo"))
    }

    private fun unused(): Nothing = throw AssertionError("not part of a PIN journey")

    // Types the PIN into the app's PIN dialog and presses OK.
    private fun enterPin(expectedTitle: String, pin: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals(expectedTitle, shadowOf(dialog).title)
        (shadowOf(dialog).view as EditText).setText(pin)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    // The transport settles on the main looper: run it until the journey ends.
    private fun <T> await(promise: Promise<T, AuthenticationError>): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // get throws ExecutionException once the promise is rejected, TimeoutException while it is open.
            try {
                return promise.get(20, TimeUnit.MILLISECONDS)
            } catch (e: TimeoutException) {
            }
        }
        throw AssertionError("the journey did not end")
    }
}
