package com.gallazo.authentication.mobiletoken

import android.content.res.Configuration
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.auth.AuthScreen
import com.raltevo.android.vhbuildertools.biometrics.ConfirmationContent
import com.raltevo.android.vhbuildertools.mobiletoken.CreatePin
import com.raltevo.android.vhbuildertools.mobiletoken.MobileTokenComplete
import com.raltevo.android.vhbuildertools.mobiletoken.MobileTokenFailed
import com.raltevo.android.vhbuildertools.mobiletoken.MobileTokenPrompt
import com.raltevo.android.vhbuildertools.navigation.ScreenAdaptiveModal
import com.gallazo.authentication.biometrics.ConfirmationDialogText
import com.gallazo.authentication.mobiletoken.MobileTokenViewModel.EnrollmentState

/**
 * Kept at top level so the same text object is reused on every recomposition.
 */
private val cancelDialogText = ConfirmationDialogText(
    title = "Cancel mobile token setup?",
    body = "If you cancel, mobile token setup will not be complete. You can set up mobile token later.",
)

@Composable
fun MobileTokenEnrollment(
    isFirstTime: Boolean,
    isModal: Boolean,
    isReenroll: Boolean,
    source: String,
) {
    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    val horizontalPadding =
        when {
            // The large-screen check comes first, so a large device in landscape gets 120dp, not
            // 42dp.
            configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE) -> 120.dp
            isLandscape -> 42.dp
            else -> 16.dp
        }

    val viewModel: MobileTokenViewModel = hiltViewModel()
    // Kept as a State rather than unwrapped, because AuthScreen takes the State itself.
    val authState = viewModel.authState().collectAsState()
    val enrollmentState by viewModel.enrollmentState().collectAsState()
    // Outside a modal, enrollment starts without showing the prompt
    LaunchedEffect(true) {
        // The constant key runs this once when the screen enters composition. It reads the state
        // from that first composition and does not rerun when the state changes later.
        if (!isModal && enrollmentState is EnrollmentState.Prompt) {
            viewModel.startEnrollment(isFirstTime, isReenroll, source)
        }
    }

    val isCancelDialogVisible by viewModel.cancelDialogVisible().collectAsState()

    // The dialog is drawn before the step content, in the same composition, on top of whichever
    // step is current.
    if (isCancelDialogVisible) {
        ScreenAdaptiveModal(
            onDismiss = { viewModel.dismissCancel() },
        ) { dismiss ->
            ConfirmationContent(
                confirmationDialogText = cancelDialogText,
                onPrimary = { viewModel.onPrimary() },
                onSecondary = dismiss,
            )
        }
    }

    when (enrollmentState) {
        EnrollmentState.Prompt -> {
            // A non-modal Prompt draws nothing; the effect above moves past it.
            if (isModal) {
                AuthScreen(
                    authState = authState,
                ) {
                    Box(
                        modifier = Modifier.padding(horizontal = horizontalPadding, vertical = 16.dp).fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        MobileTokenPrompt(
                            isReenroll = isReenroll,
                            onPrimaryAction = { viewModel.onPrimary() },
                            onSecondaryAction = { viewModel.onSkip() },
                            onDismissProgress = { viewModel.startEnrollment(isFirstTime, isReenroll, source) },
                        )
                    }
                }
            }
        }

        EnrollmentState.CreatePinStep -> {
            AuthScreen(
                authState = authState,
            ) {
                Box(
                    modifier = Modifier.padding(horizontal = horizontalPadding, vertical = 16.dp).fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    CreatePin(viewModel)
                }
            }
        }

        EnrollmentState.Failed -> {
            AuthScreen(
                authState = authState,
            ) {
                Box(
                    modifier = Modifier.padding(horizontal = horizontalPadding, vertical = 16.dp).fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    MobileTokenFailed(onPrimaryAction = { viewModel.onPrimary() })
                }
            }
        }

        // Complete is the only step drawn without AuthScreen and the shared padding.
        EnrollmentState.Complete -> {
            MobileTokenComplete(
                onPrimaryAction = { viewModel.onPrimary() },
                onSecondaryAction = { viewModel.onSecondary() },
            )
        }

        else -> {
            // Any other state shows an empty padded AuthScreen, so the frame stays in place while
            // nothing is drawn inside it.
            AuthScreen(
                authState = authState,
            ) {
                Box(
                    modifier = Modifier.padding(horizontal = horizontalPadding, vertical = 16.dp).fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                }
            }
        }
    }
}
