/*
 * Shows the biometrics enrollment screen as a navigation destination whose route carries an
 * svToken, which the UI hands to BiometricChoiceViewModel when the user taps enable.
 * BiometricsEnrollment collects the view model's state flows and chooses what to draw: a cancel
 * confirmation modal, a setup-failed error or the enrollment content. All visible state comes from
 * those flows, so the composables only read flags and call view model methods. The close button
 * only raises the cancel-dialog flag, and the enrollment is ended through cancelWithRecord from
 * the dialog's Yes button. Spacing and padding vary with a large-layout (tablet) check and with
 * orientation.
 */
package com.raltevo.android.vhbuildertools.biometrics

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.ui.ComposableDestination
import com.raltevo.android.vhbuildertools.ui.NavDestinationRoute
import android.content.res.Configuration
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.auth.FullScreenErrorHelp
import com.raltevo.android.vhbuildertools.auth.AuthScreen
import com.raltevo.android.vhbuildertools.auth.TestTags
import com.raltevo.android.vhbuildertools.navigation.StandardHeader
import com.raltevo.android.vhbuildertools.components.ScreenAdaptiveModal
import com.raltevo.android.vhbuildertools.navigation.fullScreenErrorText
import com.raltevo.android.vhbuildertools.components.linkText
import com.raltevo.android.vhbuildertools.components.primaryButton
import com.raltevo.android.vhbuildertools.components.secondaryButton
import com.gallazo.authentication.biometrics.ConfirmationDialogText
import com.gallazo.vanmo.corelibrary.R


/**
 * Links the nav graph to BiometricsEnrollment; the companion builds and parses the route that
 * carries the svToken.
 */
class BiometricsEnrollmentScreen : ComposableDestination {
    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        BiometricsEnrollment(be)
    }

    companion object : NavDestinationRoute {

        private val svTokenKey = "svToken"
        /**
         * The braces mark a path argument, so the token becomes part of the path, for example
         * fillToken("abc") gives "Authentication/BiometricsEnrollment/abc".
         */
        private val routePattern = "Authentication/BiometricsEnrollment/{$svTokenKey}"
        override val route get() = routePattern

        /**
         * The !! throws if the entry has no svToken argument, so this screen must be reached
         * through a route built with fillToken.
         */
        fun svToken(be: NavBackStackEntry) = be.arguments?.getString(svTokenKey)!!

        fun fillToken(svToken: String) = route.replace("{$svTokenKey}", svToken)
    }
}


// The analytics id of the enrolment screen
private const val enrollmentScreenId = "BiometricsEnrollment"

/**
 * ConfirmationContent shows the title in its header and the body in its column.
 */
private val cancelDialogText = ConfirmationDialogText(
    title = "Cancel biometric setup?",
    body = "If you cancel, biometric setup will not be complete. You can set up biometrics later.",
)

@Composable
internal fun BiometricsEnrollment(
    be: NavBackStackEntry,
    model: BiometricChoiceViewModel = hiltViewModel(),
) {
    val config = LocalConfiguration.current
    val landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE
    // True for screen layout size LARGE and above, which switches the wider tablet padding and
    // taller top spacer.
    val tablet =
        config.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
    val progressState = model.progressState.collectAsState()
    val setupFailedState = model.lockedStateFlow.collectAsState()

    val cancelDialogState = model.cancelDialogVisibleFlow.collectAsState()
    // The modal is drawn next to AuthScreen while the flag is true; a dismiss request only clears
    // the flag and leaves enrollment running.
    if (cancelDialogState.value) {
        ScreenAdaptiveModal(
            onDismissRequest = {
                model.setCancelDialogVisible(false)
            },
        ) { dismiss ->
            ConfirmationContent(
                dialogText = cancelDialogText,
                onCancelEnrollment = { model.cancelWithRecord(enrollmentScreenId) },
                onDismiss = dismiss,
            )
        }
    }

    val busyState = model.showBusyFlow.collectAsState()
    // busyState goes to AuthScreen, which receives the view model's busy flag.
    AuthScreen(busyState) {
        // A failed or locked setup replaces the enrollment content; dismissing it clears the
        // locked state first and then logs an error under this screen's id.
        if (setupFailedState.value) {
            BiometricsSetupFailed(onDismiss = {
                model.dismissLockedState()
                model.logError(enrollmentScreenId, "VMOB1003", "Please try again later.")
            })
        } else {
            EnrollmentScreen(model, tablet, landscape, be)
        }
    }
}

@Composable
private fun EnrollmentScreen(
    model: BiometricChoiceViewModel,
    tablet: Boolean,
    landscape: Boolean,
    backStackEntry: NavBackStackEntry,
) {
    val errorState = model.setupErrorFlow.collectAsState()
    val context = LocalContext.current
    // For example a phone in landscape gets 4, so the gaps after the title, text and FAQ link are
    // 12dp, 4dp and 8dp; every other case gets 8, giving 24dp, 8dp and 16dp.
    val spacerSize: Int
    // Tighter vertical spacing on phones in landscape
    spacerSize = when {
        !tablet && landscape -> 4
        else -> 8
    }

    Box(
        modifier = Modifier
            .padding(horizontal = if (tablet) 120.dp else 16.dp, vertical = 16.dp)
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .adaptiveScreenWidth()
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start,
        ) {
            // Closing does not leave the screen; it only raises the cancel dialog, so cancellation
            // always goes through the confirmation.
            StandardHeader(
                title = "",
                contentDescription = TestTags.closeButton,
                onClose = { model.setCancelDialogVisible(true) },
            )

            // Tablet landscape gets 52dp, tablet portrait 60dp and any phone 22dp.
            Spacer(Modifier.height(if (tablet) if (landscape) 52.dp else 60.dp else 22.dp))

            Text(
                text = "Enable biometrics",
                fontSize = 28.sp,
                fontWeight = FontWeight.Light,
            )

            Spacer(Modifier.height(spacerSize * 3.dp))

            Text(
                text = "Enable biometrics to use next time you sign on.",
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
            )

            Spacer(Modifier.height(spacerSize.dp))

            BiometricAuthFAQLink(Modifier, model)

            Spacer(Modifier.height(spacerSize * 2.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
            ) {
                Icon(
                    painter = painterResource(R.drawable.info),
                    contentDescription = null,
                    modifier = Modifier.testTag(TestTags.infoIcon),
                    tint = Color.Gray,
                )

                Spacer(Modifier.width(8.dp))

                Text(
                    text = buildAnnotatedString {
                        append("Example Bank does not store your biometric information. By selecting ")
                        withStyle(SpanStyle(fontWeight = FontWeight.Black)) {
                            append("Enable biometrics")
                        }
                        append(", you acknowledge that you have read and understand this statement.")
                    },
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                )
            }

            Spacer(Modifier.weight(1f))

            // The token is read from the back stack entry on tap, so a missing argument throws
            // here, when the button is pressed.
            primaryButton(
                "Enable biometrics",
                TestTags.enableButton,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .adaptiveButtonWidth()
                    .fillMaxWidth(),
                onClick = {
                    model.authenticateWithBiometrics(BiometricsEnrollmentScreen.svToken(backStackEntry), enrollmentScreenId)
                },
            )

            Spacer(Modifier.height(24.dp))
        }

        // Drawn after the Column in the same Box, so the error overlay sits on top of the
        // enrollment content while the flag is set.
        if (errorState.value) {
            FullScreenErrorHelp(
                onCancel = {
                    model.resetErrorAndFinish()
                },
                onOpenSettings = {
                    model.openSecuritySettings()
                },
            )
        }
    }
}

/**
 * The context is captured during composition and handed to openBrowser when the link is clicked;
 * zero content padding keeps the link in line with the text above it.
 */
@Composable
internal fun BiometricAuthFAQLink(
    modifier: Modifier,
    model: BiometricChoiceViewModel,
) {
    val context = LocalContext.current
    linkText(
        "Biometric authentication FAQ",
        TestTags.faqLink,
        FontWeight.Medium,
        modifier,
        contentPadding = PaddingValues(0.dp),
        onClick = {
            model.openBrowser(context)
        },
    )
}

/**
 * Only the OK action is wired, to onDismiss; enrollmentScreenId is passed as the source screen.
 */
@Composable
fun BiometricsSetupFailed(
    onDismiss: () -> Unit,
) {
    fullScreenErrorText(
        "Biometric setup failed.",
        "Please try again later.",
        "",
        "OK",
        { onDismiss.invoke() },
        null,
        null,
        sourceScreen = enrollmentScreenId,
    )
}

/**
 * The ColumnScope receiver places this inside the modal's column; the header close and the No
 * button both call onDismiss, and only Yes calls onCancelEnrollment.
 */
@Composable
fun ColumnScope.ConfirmationContent(
    dialogText: ConfirmationDialogText,
    onCancelEnrollment: () -> Unit,
    onDismiss: () -> Unit,
) {
    StandardHeader(
        title = dialogText.title,
        onClose = onDismiss,
    )

    // The padding comes after verticalScroll, so it sits inside the scrolled area and scrolls with
    // the text and buttons.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 40.dp),
    ) {
        Text(
            text = dialogText.body,
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium,
        )

        // The extra question is shown only when the dialog text sets this flag, with an 8dp gap
        // above it.
        if (dialogText.useAreYouSureText) {
            Spacer(Modifier.height(8.dp))

            Text(
                text = "Are you sure you want to cancel?",
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
            )
        }

        Spacer(Modifier.height(32.dp))

        primaryButton(
            "Yes",
            TestTags.yesButton,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .adaptiveButtonWidth()
                .fillMaxWidth(),
            onClick = { onCancelEnrollment() },
        )

        Spacer(Modifier.height(16.dp))

        secondaryButton(
            "No",
            TestTags.noButton,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .adaptiveButtonWidth()
                .fillMaxWidth(),
            onClick = { onDismiss() },
        )
    }
}
