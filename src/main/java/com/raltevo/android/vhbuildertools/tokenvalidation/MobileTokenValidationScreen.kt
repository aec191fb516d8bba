/*
 * Defines the navigation destination for entering a mobile token PIN. Content gets the validation
 * view model from the current ViewModelStoreOwner and collects its state flows, so any emission
 * recomposes the screen. The screen shows a confirmation dialog when the step-up flag is set and a
 * help bottom sheet when the help flag is set. Beneath these is a wizard screen holding a spinner
 * while validating, followed by the PIN content. User actions go back only as view model calls, so
 * the view model holds all the state. The companion supplies the route with a flowId placeholder
 * that createRoute fills in.
 */
package com.raltevo.android.vhbuildertools.tokenvalidation

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.destination.ComposableDestination
import com.raltevo.android.vhbuildertools.destination.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.LocalScreenId
import com.raltevo.android.vhbuildertools.navigation.WfConfirmationDialog
import com.raltevo.android.vhbuildertools.navigation.WfProgressSpinner
import com.raltevo.android.vhbuildertools.navigation.wizardScreen
import com.gallazo.authentication.nativetokenvalidation.screens.NativeTokenValidationViewModel
import com.gallazo.vanmo.authentication.R

class MobileTokenValidationScreen : ComposableDestination {

    /**
     * The companion object doubles as the route descriptor, so the destination and its route
     * string come from one place.
     */
    override val destination = Companion

    // -------------------------------
    // Callbacks for the dialog, the help sheet and the back handler
    // -------------------------------
    private fun onAllowVideoCall(viewModel: NativeTokenValidationViewModel) = { viewModel.hideStepUpDialog(); Unit }

    private fun onPressStateStepUp(viewModel: NativeTokenValidationViewModel) = { viewModel.cancelStepUp(); Unit }

    private fun close(viewModel: NativeTokenValidationViewModel) = { viewModel.hidePinHelp(); Unit }

    private fun setExternalTitle(viewModel: NativeTokenValidationViewModel) = { viewModel.openStepUpDialog(); Unit }


    @Composable
    override fun Content(be: NavBackStackEntry) {
        // Fails fast without an owner, since hiltViewModel needs one to scope the view model,
        // which then lives as long as that owner.
        val owner = LocalViewModelStoreOwner.current
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

        val viewModel: NativeTokenValidationViewModel = hiltViewModel(viewModelStoreOwner = owner)

        // collectAsState starts from each StateFlow's current value, so the first composition
        // already has real values.
        val pin by viewModel.pinInputFlow.collectAsState()
        val showStepUpDialog by viewModel.showStepUpDialog.collectAsState()
        val isValidating by viewModel.isValidating.collectAsState()
        val hasError by viewModel.hasError.collectAsState()
        val showPinTooLongError by viewModel.pinTooLong.collectAsState()
        val errorMessage by viewModel.errorMessageFlow.collectAsState()
        val showPinHelp by viewModel.showPinHelp.collectAsState()

        // Dialogs & overlays
        if (showStepUpDialog) {
            // Confirming calls cancelStepUp and dismissing calls hideStepUpDialog, through the
            // helpers above.
            WfConfirmationDialog(
                title = stringResource(R.string.sign_off),
                msg = stringResource(R.string.VMOB1176),
                onConfirm = remember(viewModel) { onPressStateStepUp(viewModel) },
                onDismiss = remember(viewModel) { onAllowVideoCall(viewModel) }
            )
        }

        if (showPinHelp) {
            NeedHelpBottomSheet(remember(viewModel) { close(viewModel) })
        }

        // System back does not pop this screen; it opens the same step-up dialog as the close
        // button, so leaving always passes through that confirmation.
        BackHandler(onBack = remember(viewModel) { setExternalTitle(viewModel) })

        // The provided id ends with an underscore; composables inside this block that read
        // LocalScreenId receive this prefix.
        CompositionLocalProvider(LocalScreenId provides "${stringResource(R.string.screen_id_mobile_token_val)}_") {
            wizardScreen(
                appBarTitle = stringResource(R.string.screen_title_enter_mobile_token_pin),
                onBackClick = {},
                onCloseClick = { viewModel.openStepUpDialog() },
            ) {
                // The spinner is added alongside the content, not in place of it, so the PIN field
                // stays composed during validation.
                if (isValidating) {
                    WfProgressSpinner()
                }

                MobileTokenValidationContent(
                    pin = pin,
                    isError = hasError,
                    showBanner = showPinTooLongError,
                    errorMessage = errorMessage,
                    visibilityState = viewModel.pinVisibility,
                    onNeedHelp = { viewModel.openPinHelp() },
                    onChange = { input -> viewModel.onPinChanged(input) },
                    onVerify = { viewModel.submitPin() },
                    onVerifyWithPhysicalToken = { viewModel.navigateToNextScreen() },
                    onDismissFeedback = { viewModel.clearPinTooLong() }
                )
            }
        }
    }

    companion object : NavDestinationRoute {
        /**
         * createRoute substitutes the placeholder; for example, createRoute("abc") yields
         * MobileTokenValidationScreen?flowId=abc.
         */
        private const val ROUTE = "MobileTokenValidationScreen?flowId={flowId}"

        override val route: String
            get() = ROUTE

        /**
         * The flowId is inserted exactly as given, with no encoding.
         */
        fun createRoute(flowId: String): String {
            return route.replace("{flowId}", flowId)
        }
    }
}
