package com.raltevo.android.vhbuildertools.biometrics

import android.hardware.biometrics.BiometricManager
import android.os.Looper
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import com.gallazo.authentication.transmit.StandInTransmitManager
import com.gallazo.library.stepup.ActionID
import com.gallazo.library.stepup.StepUpResult
import com.raltevo.android.vhbuildertools.auth.AuthService
import com.raltevo.android.vhbuildertools.auth.UserSessionRepository
import com.raltevo.android.vhbuildertools.constants.BootstrapConfig
import com.raltevo.android.vhbuildertools.constants.BootstrapService
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.featureswitch.FeatureSwitchRepository
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.navigation.ProgressDelegate
import com.raltevo.android.vhbuildertools.preconditions.PreconditionStack
import com.raltevo.android.vhbuildertools.securevalidation.SecureValidationClient
import com.raltevo.android.vhbuildertools.securevalidation.SecureValidationUseCase
import com.raltevo.android.vhbuildertools.securevalidation.SelectContactScreen
import com.raltevo.android.vhbuildertools.securevalidation.StepUpManager
import com.raltevo.android.vhbuildertools.stepup.StepUpLauncher
import com.raltevo.android.vhbuildertools.util.BrowserUtil
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/**
 * Biometric enrolment's decision on "Continue": without usable biometrics the setup error shows;
 * with them a secure-validation step-up starts, and its token opens the enrolment screen.
 */
@RunWith(RobolectricTestRunner::class)
class BiometricChoiceViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val scope = MainScope()
    private lateinit var nav: NavHostController
    private lateinit var stepUp: StepUpManager
    private lateinit var model: BiometricChoiceViewModel

    @Before
    fun setUp() {
        val logManager = LogManager()
        val client = ApiClient(
            OkHttpClient.Builder().cookieJar(SessionCookieJar()).build(),
            Moshi.Builder().add(KotlinJsonAdapterFactory()).build(), emptyMap(), logManager,
        )
        nav = NavHostController(context).apply {
            navigatorProvider.addNavigator(ComposeNavigator())
            graph = createGraph(startDestination = "Authentication") {
                composable("Authentication") {}
                composable(SelectContactScreen.route) {}
                composable(BiometricsEnrollmentScreen.route) {}
            }
        }
        val navigationManager = NavigationManager().apply { attach(nav, "Authentication") }
        stepUp = StepUpManager(
            SecureValidationClient(client), AuthService(client, DeviceProfile(context), "test"),
            FeatureSwitchRepository(client), logManager,
        )
        model = BiometricChoiceViewModel(
            navigationManager, StandInTransmitManager(), scope, ProgressDelegate(),
            UserSessionRepository(context.getSharedPreferences("test", 0)), context,
            AndroidBiometricStatus(context), PromptBiometricAuthenticator(),
            SecureValidationUseCase(StepUpLauncher(navigationManager, stepUp), stepUp), logManager,
            BrowserUtil(logManager), BootstrapConfig(BootstrapService(client), logManager), PreconditionStack(),
        )
    }

    @After
    fun tearDown() {
        scope.cancel()
    }

    @Test
    fun continueWithoutBiometricsShowsSetupError() {
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        model.onContinueClicked()
        assertTrue(model.setupErrorFlow.value)
        assertEquals("Authentication", nav.currentDestination?.route)
    }

    @Test
    fun continueWithBiometricsStepsUpThenOpensEnrolment() {
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        model.onContinueClicked()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(model.setupErrorFlow.value)
        assertEquals(SelectContactScreen.route, nav.currentDestination?.route)
        assertEquals(ActionID.BioEnroll("signon", "fingerprint"), stepUp.actionID)

        // the step-up screens finish with the server's token
        stepUp.publishResult(StepUpResult.Success("sv-token-1"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BiometricsEnrollmentScreen.route, nav.currentDestination?.route)
        assertEquals("sv-token-1", BiometricsEnrollmentScreen.svToken(nav.currentBackStackEntry!!))
    }
}
