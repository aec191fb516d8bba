package com.gallazo.authentication.nativetokenvalidation

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import com.gallazo.authentication.nativetokenvalidation.screens.TokenPinSetupScreen
import com.gallazo.authentication.nativetokenvalidation.screens.TokenPinSetupViewModel
import com.gallazo.authentication.nativetokenvalidation.screens.TokenValidationScreen
import com.gallazo.authentication.nativetokenvalidation.screens.TokenValidationViewModel
import com.gallazo.library.stepup.StepUpResult
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.token.PinSetupRepository
import com.raltevo.android.vhbuildertools.token.TokenNetworkService
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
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
import standin.StandInServer
import standin.TokensRoutes

/** The hardware-token step-up against the stand-in token service: passcode, PIN setup, lock-out. */
@RunWith(RobolectricTestRunner::class)
class TokenValidationTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var server: StandInServer
    private lateinit var nav: NavHostController
    private lateinit var navigationManager: NavigationManager
    private lateinit var service: TokenNetworkService
    private lateinit var pinRepository: PinSetupRepository

    @Before
    fun setUp() {
        server = StandInServer.start()
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        SessionControllerProvider.defaultInstance.environment = LocalEnvironment.select(context, Environment.PROD)
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val client = ApiClient(OkHttpClient.Builder().cookieJar(SessionCookieJar()).build(), moshi, emptyMap(), LogManager())
        service = TokenNetworkService(client, moshi, ServiceUrls.CiamAuthUrls)
        pinRepository = PinSetupRepository(service)
        nav = NavHostController(context).apply {
            navigatorProvider.addNavigator(ComposeNavigator())
            graph = createGraph(startDestination = "start") {
                composable("start") {}
                composable(TokenValidationScreen.route, TokenValidationScreen.arguments) {}
                composable(TokenPinSetupScreen.route, TokenPinSetupScreen.arguments) {}
                composable("TokenValidationErrorScreen?errorCode={errorCode}") {}
            }
        }
        navigationManager = NavigationManager().apply { attach(nav, "start") }
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        SessionControllerProvider.defaultInstance.environment = Environment.UNDEFINED
    }

    private fun validation(flowId: String) = TokenValidationViewModel(
        context, navigationManager, service, pinRepository, SavedStateHandle(mapOf("flowId" to flowId)), LogManager(),
    )

    private fun submit(model: TokenValidationViewModel, passcode: String) {
        model.updatePasscode(passcode)
        model.validatePasscode()
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (model.loading.value && pinRepository.stepUpFlow.value == StepUpResult.None &&
            System.currentTimeMillis() < deadline)
    }

    @Test
    fun newPinThenRightPasscodeCompletesAndWrongOneIsRefused() {
        val token = TokensRoutes.of(server)
        submit(validation("f1"), token.tokencode("f1"))
        assertEquals(TokenPinSetupScreen.route, nav.currentDestination?.route)

        val setup = TokenPinSetupViewModel(navigationManager, pinRepository, SavedStateHandle(mapOf("flowId" to "f1")))
        setup.pinInput.value = "ab12"
        setup.submitPin()
        val deadline = System.currentTimeMillis() + 10_000
        while (nav.currentDestination?.route == TokenPinSetupScreen.route && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(TokenValidationScreen.route, nav.currentDestination?.route)
        assertEquals(true, nav.currentBackStackEntry?.arguments?.getBoolean("setupPinComplete"))

        val model = validation("f1")
        submit(model, "ab12" + if (token.tokencode("f1") == "000000") "111111" else "000000")
        assertTrue(model.showError.value)
        assertEquals(context.getString(com.gallazo.vanmo.authentication.R.string.token_val_invalid_passcode_error), model.errorMessageFlow.value)
        assertEquals(StepUpResult.None, pinRepository.stepUpFlow.value)

        submit(model, "ab12" + token.tokencode("f1"))
        assertTrue(pinRepository.stepUpFlow.value is StepUpResult.Success)
    }

    @Test
    fun localChecksSendNothingAndThreeWrongPasscodesLockTheFlow() {
        val model = validation("f2")
        submit(model, "ab-12")
        assertEquals(context.getString(com.gallazo.vanmo.authentication.R.string.token_val_VMOB1223), model.errorMessageFlow.value)
        submit(model, "")
        assertEquals(context.getString(com.gallazo.vanmo.authentication.R.string.token_val_VMOB7058), model.errorMessageFlow.value)
        assertEquals("start", nav.currentDestination?.route)

        repeat(3) { submit(model, "000000000") }
        assertEquals("TokenValidationErrorScreen?errorCode={errorCode}", nav.currentDestination?.route)
        assertEquals("VMOB1161", nav.currentBackStackEntry?.arguments?.getString("errorCode"))
        assertFalse(model.loading.value)
    }
}
