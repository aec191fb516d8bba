/*
 * Renders the mobile token settings toggle, but only when the shared test-credentials state
 * enables it. While visible, it observes the dialog flag and registration state from the view
 * model, plus the host lifecycle. Each lifecycle change reloads the token state. The dialog flag
 * decides whether a disable confirmation appears.
 */
package com.raltevo.android.vhbuildertools.mobiletoken

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.auth.SettingsToggle
import com.raltevo.android.vhbuildertools.auth.TestCredsState
import com.raltevo.android.vhbuildertools.navigation.ConfirmationDialog
import com.raltevo.android.vhbuildertools.navigation.LocalProgressDelegate
import com.raltevo.android.vhbuildertools.widgets.LocalAppViewModelStoreOwner
import com.raltevo.android.vhbuildertools.widgets.Widget
import com.gallazo.authentication.mobiletoken.MobileTokenViewModel
import com.gallazo.library.experience.ControlPlane

class MobileTokenToggleWidget : Widget {
    override val contentKey = ControlPlane.ContentKey.MobileTokenToggle

    @Composable
    override fun Content(modifier: Modifier) {
        // This view model is scoped to the app-level store owner, so its flags are shared beyond
        // this screen. The token view model below uses the nearest default owner instead.
        val testCredsState: TestCredsState = hiltViewModel<TestCredsState>(LocalAppViewModelStoreOwner.current)
        val mobileTokenViewModel: MobileTokenViewModel = hiltViewModel<MobileTokenViewModel>()
        if (testCredsState.isMobileTokenToggleEnabled()) {
            val enableMobileTokenState = mobileTokenViewModel.disableDialogVisible().collectAsState()
            val mobileTokenRegistredState = mobileTokenViewModel.registeredState().collectAsState()

            val lifecycleOwner = androidx.lifecycle.compose.LocalLifecycleOwner.current
            // Collecting the lifecycle state flow makes each transition, such as STARTED to
            // RESUMED on return to the foreground, recompose with a new key and launch a fresh
            // effect.
            val lifeCycleState = lifecycleOwner.lifecycle.currentStateFlow.collectAsState().value
            val progressDelegate = LocalProgressDelegate.current

            // Reload the token state whenever the lifecycle state changes
            LaunchedEffect(lifeCycleState) {
                mobileTokenViewModel.onLifecycleChanged()
                mobileTokenViewModel.loadTokenState(true, true)
            }
            if (enableMobileTokenState.value) {
                // Confirming disables without showing progress, while dismissing hands the
                // caller's progress delegate to the view model.
                ConfirmationDialog(
                    title = "Disable mobile token",
                    message = "Are you sure you want to disable mobile token?",
                    onConfirmClick = { mobileTokenViewModel.confirmDisable(shouldShowProgress = false) },
                    onDismissClick = { mobileTokenViewModel.cancelDisable(parentProgressDelegate = progressDelegate) },
                )
            }

            // This value is read once and remembered, so later changes in the test-credentials
            // state are not seen while the toggle stays composed.
            val dynamicControl = remember { testCredsState.isDynamicControlEnabled() }
            SettingsToggle(
                toggleTitle = "Mobile token",
                toggleText = mobileTokenRegistredState,
                dynamicControl = dynamicControl,
                rootTestTag = "app_settings_mobile_token",
                toggleTestId = "app_settings_mobile_token_toggle",
                onToggleAction = { mobileTokenViewModel.toggleMobileToken() },
            )
        } else {
            // Passes false as the second flag, unlike the true used by the lifecycle effect above.
            mobileTokenViewModel.loadTokenState(true, false)
        }

    }
}
