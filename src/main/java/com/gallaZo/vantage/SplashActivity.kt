/*
 * Runs the launch screen and decides whether the app may start. onCreate draws a logo while
 * checkPermissions checks, in order of priority, a feature switch, a bootstrap load and the
 * runtime permissions. A few Compose states (the error code, the rationale flag and the
 * settings-dialog flag) choose what is drawn: the splash, an error screen, the update screen or a
 * dialog. Once every permission except notifications is granted, the permission callback runs
 * startupFlow, which sets up three services in parallel and hands over to ComposeHostActivity.
 * Each failure becomes an error code, and its retry re-enters checkPermissions.
 */
package com.gallaZo.vantage

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Typography
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.window.DialogProperties
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.raltevo.android.vhbuildertools.constants.BootstrapError
import com.raltevo.android.vhbuildertools.constants.BootstrapConfig
import com.raltevo.android.vhbuildertools.appupdate.AppUpdateScreen
import com.raltevo.android.vhbuildertools.featureswitch.FeatureSwitchRepository
import com.raltevo.android.vhbuildertools.inauth.InAuthTask
import com.raltevo.android.vhbuildertools.transmit.TransmitWrapper
import com.raltevo.android.vhbuildertools.talratia.TalratiaHelper
import com.raltevo.android.vhbuildertools.mno.ProveMnoManager
import com.raltevo.android.vhbuildertools.Y7.OneActionDialogs
import com.raltevo.android.vhbuildertools.logging2.TrackScreenView
import com.raltevo.android.vhbuildertools.theme.ColorPalette
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.s7.trackPermissions
import com.raltevo.android.vhbuildertools.s7.trackScreen
import com.gallaZo.R
import com.gallazo.library.logging.AnalyticsScreenType
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

/**
 * Hilt field injection is done inside super.onCreate, so the injected fields below must not be
 * read before that call in onCreate.
 */
@AndroidEntryPoint(BaseActivity::class)
@SuppressLint("CustomSplashScreen")
class SplashActivity : Hilt_SplashActivity() {

    /**
     * Supplies loadBootstrap and the updateRequired flag read in checkPermissions to choose
     * between the update screen and the bootstrap error.
     */
    @Inject
    lateinit var bootstrapRepository: BootstrapConfig

    /**
     * Used once in startupFlow, only after the three parallel setup jobs have all completed.
     */
    @Inject
    lateinit var transmitWrapper: TransmitWrapper

    @Inject
    lateinit var proveMnoManager: ProveMnoManager

    /**
     * Its e() result is negated, so a false from e() shows the "feature" error before anything
     * else is checked.
     */
    @Inject
    lateinit var featureSwitchRepository: FeatureSwitchRepository

    @Inject
    lateinit var talratiaHelper: TalratiaHelper

    @Inject
    lateinit var inAuthTask: InAuthTask

    /**
     * Called from onCreate before setContent, so a push-launched start is redirected or tracked
     * before any UI exists.
     */
    private fun handleLaunchIntent() {
        // Relaunches the splash in a fresh task and ends the current process.
        intent?.let {
            // The relaunched intent carries LaunchedFromPushNotification, so in the fresh process
            // the block below records the splash screen view.
            if (it.getBooleanExtra("FCM FLOW", false)) {
                startActivity(
                    Intent(applicationContext, SplashActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra("LaunchedFromPushNotification", true)
                )
                exitProcess(0)
            }
        }

        intent?.let {
            // Only starts flagged by that extra are tracked here. Ordinary launches skip this
            // call.
            if (it.getBooleanExtra("LaunchedFromPushNotification", false)) {
                logManager.trackScreen("splashScreen")
            }
        }
    }

    /**
     * coroutineScope returns only after every child job has ended. All three launches must finish
     * before transmitWrapper.b() runs and the host activity starts.
     */
    private suspend fun startupFlow() {
        coroutineScope {
            try {
                listOf(
                    launch(Dispatchers.IO) { inAuthTask.a() },
                    launch(Dispatchers.IO) { talratiaHelper.initTalratia(applicationContext) },
                    launch(Dispatchers.IO) { proveMnoManager.initialize(application) }
                ).joinAll()
                // Runs on the caller's dispatcher after joinAll, never in parallel with the setup
                // jobs.
                transmitWrapper.b()
                startActivity(android.content.Intent(this@SplashActivity, ComposeHostActivity::class.java))
                // finish removes the splash from the back stack, so pressing back in
                // ComposeHostActivity does not return here.
                finish()
            } catch (ex: Exception) {
                // Exceptions reaching this catch are logged and then rethrown. The caller in the
                // permission callback turns them into the "bootstrap" error screen.
                logManager.logError("SplashActivity", ex.message, ex)
                throw ex
            }
        }
    }

    /**
     * Returns as soon as its work is queued, because the checks run in coroutines launched in
     * scope. Results arrive only through the two MutableState parameters or through a permission
     * request.
     */
    @OptIn(ExperimentalPermissionsApi::class)
    suspend fun checkPermissions(
        scope: CoroutineScope,
        showSystemError: MutableState<String>,
        showPermissionsRational: MutableState<Boolean>,
        permissionsState: MultiplePermissionsState
    ) {
        // Clearing the code first replaces any error screen with the splash while the checks run.
        // This is what makes tryAgain and the settings path start from a clean state.
        showSystemError.value = ""

        // Both checks start at once on scope and run concurrently. Only their awaited order below
        // sets the priority.
        val featureCheck = scope.async { !featureSwitchRepository.e() }

        val bootstrapCheck = scope.async { !bootstrapRepository.loadBootstrap() }

        scope.launch {
            when {
                // The feature result is awaited first, so a failed feature check wins even when
                // the bootstrap also fails. Example: e() returns false and loadBootstrap returns
                // false; the code becomes "feature".
                featureCheck.await() -> {
                    showSystemError.value = "feature"
                }

                // A bootstrap refused for the app's version asks for the update instead.
                bootstrapCheck.await() ->
                    showSystemError.value = if (bootstrapRepository.updateRequired) "appUpdate" else "bootstrap"

                // With a required permission missing, the rationale dialog is shown first, and its
                // Continue button issues the request.
                !permissionsState.allPermissionsGranted -> showPermissionsRational.value = true

                else -> permissionsState.launchMultiplePermissionRequest()
            }
        }
    }

    @OptIn(ExperimentalPermissionsApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Installed before super.onCreate and setContent, so the splash-screen theme is in place
        // before any content is drawn.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        // Content is drawn edge to edge behind the system bars. The error branch offsets this with
        // the Scaffold's contentPadding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        handleLaunchIntent()

        setContent {
            TrackScreenView("Northwind Portal", "splash", AnalyticsScreenType.FullScreen)
            MaterialTheme(
                colorScheme = LocalThemeManager.current.getMaterialColorScheme(),
                typography = Typography()
            ) {
                // The scope is cancelled when this composition leaves, which also cancels any
                // running checkPermissions or startupFlow.
                val scope = rememberCoroutineScope()
                val showSystemError = remember { mutableStateOf("") }
                val showRationale = remember { mutableStateOf(false) }
                val showPermanentDeniedSettingsDialog = remember { mutableStateOf(false) }
                // Set when required permissions were missing at request time or after a denial.
                // Together with startupFlowStarted, it triggers one revoked-permissions log below.
                var nonNotificationPermissionDenied by remember { mutableStateOf(false) }
                var startupFlowStarted by remember { mutableStateOf(false) }
                
                // Six permissions are requested together. Only POST_NOTIFICATIONS is ignored when
                // the results are judged.
                val permissions: MutableList<String> = ArrayList()
                permissions.add(Manifest.permission.CAMERA)
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
                permissions.add(Manifest.permission.READ_PHONE_STATE)
                permissions.add(Manifest.permission.BLUETOOTH_CONNECT)

                permissions.add(Manifest.permission.POST_NOTIFICATIONS)

                val permissionsState: MultiplePermissionsState =
                    rememberMultiplePermissionsState(
                        permissions = permissions,
                        onPermissionsResult = { result ->
                            // The notification permission is optional and does not block startup.
                            val nonNotificationResults = result.filterKeys {
                                it != Manifest.permission.POST_NOTIFICATIONS
                            }
                            if (nonNotificationResults.values.any { granted -> !granted }) {
                                showPermanentDeniedSettingsDialog.value = true
                            } else {
                                scope.launch {
                                    // Marked before startupFlow so that an earlier denial flag can
                                    // be paired with this start in the logging check below.
                                    startupFlowStarted = true
                                    try {
                                        startupFlow()
                                    } catch (ex: Exception) {
                                        // Any startup exception shows the generic bootstrap error,
                                        // whose retry runs the whole check sequence again.
                                        showSystemError.value = "bootstrap"
                                    }
                                }
                            }
                        }
                    )

                // Keyed on the permissions state object, so the first check runs once per
                // composition, not on every recomposition.
                LaunchedEffect(permissionsState) {
                    checkPermissions(
                        scope,
                        showSystemError,
                        showRationale,
                        permissionsState
                    )
                }

                // Runs during composition when both flags hold, and resets them at once so the
                // revoked permissions are logged only once per pairing.
                if (nonNotificationPermissionDenied && startupFlowStarted) {
                    nonNotificationPermissionDenied = false
                    startupFlowStarted = false
                    logManager.trackPermissions(permissionsState.revokedPermissions)
                }

                // "appUpdate" shows the update screen without a retry. Any other non-blank code
                // goes to BootstrapError, and an empty code shows the splash.
                if (showSystemError.value == "appUpdate") {
                    AppUpdateScreen()
                } else if (showSystemError.value.isNotBlank()) {
                    val systemUiController = rememberSystemUiController()
                    // Dark status-bar icons are set while the error screen is shown. They switch
                    // back to light icons when the screen leaves or the error code changes.
                    DisposableEffect(systemUiController, showSystemError.value) {
                        systemUiController.setStatusBarColor(
                            color = Color.Transparent,
                            darkIcons = true
                        )
                        onDispose {
                            systemUiController.setStatusBarColor(
                                color = Color.Transparent,
                                darkIcons = false
                            )
                        }
                    }
                    Scaffold { contentPadding ->
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(contentPadding)
                        ) {
                            // errorCode passes the raw code ("feature" or "bootstrap") to the
                            // error screen. tryAgain reruns every check, and onClose ends the
                            // activity.
                            BootstrapError(
                                errorCode = showSystemError.value,
                                screen = "Error",
                                tryAgain = {
                                    scope.launch {
                                        checkPermissions(
                                            scope,
                                            showSystemError,
                                            showRationale,
                                            permissionsState
                                        )
                                    }
                                },
                                onClose = { finish() }
                            )
                        }
                    }
                } else {
                    val themeState = LocalThemeManager.current.getThemeState().value
                    // A ColorPalette theme draws a flat surface color with splash_ceom_logo. Any
                    // other theme draws the cropped background image with vantage_logo.
                    val backgroundModifier = when (themeState) {
                        is ColorPalette -> Modifier.background(themeState.colors.surface.surface1)
                        else -> Modifier.paint(
                            painter = painterResource(id = R.drawable.vantage_background),
                            contentScale = ContentScale.Crop
                        )
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .then(backgroundModifier),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(
                                id = if (themeState is ColorPalette) {
                                    R.drawable.splash_ceom_logo
                                } else {
                                    R.drawable.vantage_logo
                                }
                            ),
                            contentDescription = "Northwind Portal",
                            modifier = Modifier.testTag("vantage_logo_image"),
                            contentScale = ContentScale.Fit
                        )
                    }

                    if (showRationale.value) {
                        val dialogTitle = "Allow Access"
                        val dialogTextWithColors = buildAnnotatedString {
                            append("The Northwind Portal\u2120 app requires access to the camera, microphone, photos, and your precise location. Without these permissions, you won't be able to use the app.")
                            append("\n\n")
                            append("Select ")
                            withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                                append("Continue ")
                            }
                            append("to allow required access.")
                        }
                        val confirmText = "Continue"
                        // Any required permission still missing when Continue is tapped sets the
                        // denial flag before the request. The request itself then delivers its
                        // outcome to onPermissionsResult.
                        val onConfirmClick = {
                            if (permissionsState.permissions.any { permission ->
                                    permission.permission != Manifest.permission.POST_NOTIFICATIONS &&
                                        !permission.status.isGranted
                                }
                            ) {
                                nonNotificationPermissionDenied = true
                            }
                            permissionsState.launchMultiplePermissionRequest()
                            showRationale.value = false
                            Unit
                        }
                        // DialogProperties(false, false) turns off dismissal by the back button
                        // and by tapping outside, so the dialog is left only through its action.
                        OneActionDialogs.TitledDialog(
                            title = dialogTitle,
                            message = dialogTextWithColors,
                            properties = DialogProperties(false, false),
                            actionLabel = confirmText,
                            onAction = onConfirmClick
                        )
                    }

                    if (showPermanentDeniedSettingsDialog.value) {
                        // Keyed on Unit, so this runs once each time the dialog enters
                        // composition, not on recomposition.
                        LaunchedEffect(Unit) {
                            nonNotificationPermissionDenied = true
                            logManager.trackPermissions(permissionsState.revokedPermissions)
                        }
                        // The action hides the dialog, opens this package's app-details settings
                        // page and reruns checkPermissions. If required permissions are still
                        // missing, that brings back the rationale.
                        OneActionDialogs.MessageDialog(
                            message = "Open Settings, then select Permissions and allow all required permissions.",
                            properties = DialogProperties(false, false),
                            actionLabel = "Open Settings",
                            onAction = {
                                showPermanentDeniedSettingsDialog.value = false
                                val intent = Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    android.net.Uri.fromParts("package", packageName, null)
                                ).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                startActivity(intent)
                                scope.launch {
                                    checkPermissions(
                                        scope,
                                        showSystemError,
                                        showRationale,
                                        permissionsState
                                    )
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    companion object
}
