/*
 * Registers a navigation destination whose route carries four query arguments and shows the mobile
 * token enrollment flow. Content reads those arguments from the back stack entry and hands them to
 * MobileTokenEnrollment. That composable picks padding from the screen, gets a Hilt view model and
 * draws one screen per enrollment state. Each button is forwarded to the view model, whose state
 * flows decide what is drawn next. The cancel confirmation is layered over whichever state screen
 * is showing.
 */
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
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.gallazo.authentication.biometrics.ConfirmationDialogText
import com.gallazo.authentication.mobiletoken.MobileTokenViewModel.EnrollmentState
import com.raltevo.android.vhbuildertools.auth.AuthScreen
import com.raltevo.android.vhbuildertools.biometrics.ConfirmationContent
import com.raltevo.android.vhbuildertools.destinations.ComposableDestination
import com.raltevo.android.vhbuildertools.destinations.NavDestinationRoute
import com.raltevo.android.vhbuildertools.mobiletoken.CreatePin
import com.raltevo.android.vhbuildertools.mobiletoken.MobileTokenComplete
import com.raltevo.android.vhbuildertools.mobiletoken.MobileTokenFailed
import com.raltevo.android.vhbuildertools.mobiletoken.MobileTokenPrompt
import com.raltevo.android.vhbuildertools.components.ScreenAdaptiveModal

class MobileTokenScreen : ComposableDestination {

    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        // A missing bundle or key falls back to false or an empty string, the same defaults the
        // navArguments below declare.
        val isLoginFlow: Boolean = be.arguments?.getBoolean(getIsLoginFlowArgKey()) ?: false
        val showPrompt: Boolean = be.arguments?.getBoolean(getShowPromptArgKey()) ?: false
        val explicit = be.arguments?.getBoolean(getExplicitArgKey()) ?: false
        val source = be.arguments?.getString(getSourceArgKey()) ?: ""
        // Arguments are passed by position, so isLoginFlow becomes isFirstTime, showPrompt becomes
        // isModal and explicit becomes isReenroll.
        MobileTokenEnrollment(
            isLoginFlow,
            showPrompt,
            explicit,
            source
        )
    }

    // The companion itself serves as this screen's route description
    companion object : NavDestinationRoute {

        /**
         * Each key names a navArgument and also appears as a {placeholder} in routeName, and
         * buildRoute replaces those placeholders by text. All three uses have to spell the key the
         * same way.
         */
        private const val isLoginFlowArgKey = "isLoginFlowArg"
        private const val showPromptArgKey = "showPromptArg"
        private const val explicitArgKey = "explicitArg"
        private const val sourceArgKey = "sourceArg"

        fun getIsLoginFlowArgKey(): String = isLoginFlowArgKey
        fun getShowPromptArgKey(): String = showPromptArgKey
        fun getExplicitArgKey(): String = explicitArgKey
        fun getSourceArgKey(): String = sourceArgKey

        /**
         * All four values sit in the query part, so navigation can match this route with any
         * subset of them present.
         */
        private val routeName =
            "Authentication/MobileToken?isLoginFlow={$isLoginFlowArgKey}&showPrompt={$showPromptArgKey}&explicit={$explicitArgKey}&source={$sourceArgKey}"

        private val navArguments = listOf(
            navArgument(isLoginFlowArgKey) {
                this.type = NavType.BoolType
                this.defaultValue = false
            },
            navArgument(showPromptArgKey) {
                this.type = NavType.BoolType
                this.defaultValue = false
            },
            navArgument(explicitArgKey) {
                this.type = NavType.BoolType
                this.defaultValue = false
            },
            navArgument(sourceArgKey) {
                this.type = NavType.StringType
                this.defaultValue = ""
            }
        )

        override val route: String get() = routeName
        override val arguments: List<NamedNavArgument> get() = navArguments

        /**
         * Each placeholder is replaced as plain text. For example, buildRoute(showPrompt = true,
         * source = "settings") gives
         * Authentication/MobileToken?isLoginFlow=false&showPrompt=true&explicit=false&source=settings.
         * The source is inserted as given, without encoding.
         */
        fun buildRoute(isLoginFlow: Boolean = false, showPrompt: Boolean, explicit: Boolean = false, source: String): String {
            return route
                .replace("{${getIsLoginFlowArgKey()}}", isLoginFlow.toString())
                .replace("{${getShowPromptArgKey()}}", showPrompt.toString())
                .replace("{${getExplicitArgKey()}}", explicit.toString())
                .replace("{${getSourceArgKey()}}", source)
        }
    }
}

/**
 * The title and body of the confirmation shown while the view model reports the cancel dialog as
 * visible.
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
    // Large screens are checked first, so a large device gets 120 dp even in landscape; a phone in
    // landscape gets 42 dp.
    val horizontalPadding =
        when {
            configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE) -> 120.dp
            isLandscape -> 42.dp
            else -> 16.dp
        }

    // hiltViewModel scopes the view model to the current back stack entry, so its state outlasts
    // recomposition.
    val viewModel: MobileTokenViewModel = hiltViewModel()
    // Passed on as a State rather than a value, so AuthScreen reads the progress flag itself.
    val authState = viewModel.authState().collectAsState()
    val enrollmentState by viewModel.enrollmentState().collectAsState()
    // Outside a modal, enrollment starts without showing the prompt
    LaunchedEffect(true) {
        if (!isModal && enrollmentState is EnrollmentState.Prompt) {
            viewModel.startEnrollment(isFirstTime, isReenroll, source)
        }
    }

    val isCancelDialogVisible by viewModel.cancelDialogVisible().collectAsState()

    // Drawn before the state screen below and in addition to it, not in place of it.
    if (isCancelDialogVisible) {
        ScreenAdaptiveModal(
            onDismissRequest = { viewModel.dismissCancel() },
        ) { dismiss ->
            ConfirmationContent(
                dialogText = cancelDialogText,
                onCancelEnrollment = { viewModel.onPrimary() },
                onDismiss = dismiss,
            )
        }
    }

    when (enrollmentState) {
        EnrollmentState.Prompt -> {
            // A non-modal Prompt draws nothing, since the launched effect above has already begun
            // enrollment.
            if (isModal) {
                AuthScreen(
                    showProgress = authState,
                ) {
                    Box(
                        modifier = Modifier.padding(horizontal = horizontalPadding, vertical = 16.dp).fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        MobileTokenPrompt(
                            showClose = isReenroll,
                            onClose = { viewModel.onPrimary() },
                            onSkip = { viewModel.onSkip() },
                            createMobileToken = { viewModel.startEnrollment(isFirstTime, isReenroll, source) },
                        )
                    }
                }
            }
        }

        EnrollmentState.CreatePinStep -> {
            AuthScreen(
                showProgress = authState,
            ) {
                Box(
                    modifier = Modifier.padding(horizontal = horizontalPadding, vertical = 16.dp).fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    // CreatePin gets the whole view model and drives the PIN step through it.
                    CreatePin(viewModel)
                }
            }
        }

        EnrollmentState.Failed -> {
            AuthScreen(
                showProgress = authState,
            ) {
                Box(
                    modifier = Modifier.padding(horizontal = horizontalPadding, vertical = 16.dp).fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    MobileTokenFailed(goHome = { viewModel.onPrimary() })
                }
            }
        }

        EnrollmentState.Complete -> {
            // Unlike the other states, Complete is not wrapped in AuthScreen, so it shows no
            // progress indicator.
            MobileTokenComplete(
                goHome = { viewModel.onPrimary() },
                signOff = { viewModel.onSecondary() },
            )
        }

        else -> {
            // Any other state draws an empty padded box, leaving only AuthScreen's progress
            // display driven by authState.
            AuthScreen(
                showProgress = authState,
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
