package com.raltevo.android.vhbuildertools.tokenvalidation

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.raltevo.android.vhbuildertools.destinations.ComposableDestination
import com.raltevo.android.vhbuildertools.destinations.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.fullScreenError
import com.gallazo.authentication.nativetokenvalidation.screens.ErrorType
import com.gallazo.authentication.nativetokenvalidation.screens.findErrorType
import com.gallazo.vanmo.authentication.R

/**
 * The token step-up's end on an error ("TokenValidationErrorScreen?errorCode="): a suspended access
 * offers the support line; any other code is a system error. Closing ends the step-up with a failure.
 */
class TokenStatusScreen : ComposableDestination {

    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val viewModel: NativeTokenViewModel = hiltViewModel()
        val context = LocalContext.current
        val errorCode = be.arguments?.getString("errorCode")
        when (val errorType = findErrorType(errorCode)) {
            ErrorType.AccessSuspended -> {
                BackHandler { viewModel.onAccessSuspended() }
                fullScreenError(
                    title = stringResource(R.string.access_suspended_title),
                    body = AnnotatedString(stringResource(R.string.access_suspended_message)),
                    messageCode = errorType.code,
                    primaryButtonText = stringResource(R.string.contact_wells),
                    primaryAction = { viewModel.dialSupport(context) },
                    closeAction = { viewModel.onAccessSuspended() },
                )
            }
            else -> {
                BackHandler { viewModel.onSystemError() }
                fullScreenError(
                    title = if (errorType == ErrorType.PinSetupFailed) stringResource(R.string.pin_setup_failed) else "System error",
                    body = AnnotatedString(if (errorType == ErrorType.PinSetupFailed) stringResource(R.string.VMOB1224) else "We can't complete your request right now. Try again later."),
                    messageCode = errorType.code,
                    primaryButtonText = stringResource(R.string.close),
                    primaryAction = { viewModel.onSystemError() },
                    closeAction = { viewModel.onSystemError() },
                )
            }
        }
    }

    companion object : NavDestinationRoute {
        override val route: String = "TokenValidationErrorScreen?errorCode={errorCode}"
        override val arguments: List<NamedNavArgument> = listOf(
            navArgument("errorCode") { type = NavType.StringType; nullable = true }
        )
    }
}
