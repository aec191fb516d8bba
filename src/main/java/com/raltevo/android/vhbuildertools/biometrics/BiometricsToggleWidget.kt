/*
 * Renders the settings toggle for signing on with biometrics and, while the view model's verifying
 * flag is set, a confirmation dialog for disabling them. The checked state comes from a
 * TestCredsState shared through localSharedViewModelStoreOwner. Taps and the verifying flag go
 * through a BiometricChoiceViewModel scoped to the current owner. Confirming the dialog runs
 * authentication with the local progress delegate, and dismissing it clears the verifying flag.
 */
package com.raltevo.android.vhbuildertools.biometrics

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.auth.SettingsToggle
import com.raltevo.android.vhbuildertools.auth.TestCredsState
import com.raltevo.android.vhbuildertools.navigation.ConfirmationDialog
import com.raltevo.android.vhbuildertools.navigation.localProgressDelegate
import com.raltevo.android.vhbuildertools.platform.Widget
import com.raltevo.android.vhbuildertools.platform.localSharedViewModelStoreOwner
import com.gallazo.library.experience.ControlPlane

/**
 * Control plane toggle widget that supports biometrics
 */
internal class BiometricsToggleWidget : Widget {
    override val contentKey: ControlPlane.ContentKey.BiometricsToggle = ControlPlane.ContentKey.BiometricsToggle

    @Composable
    override fun Content(modifier: Modifier) {
        // Taken from the shared store owner, so other screens that use that owner see the same
        // instance and the same biometricsEnabled flow.
        val signOnState: TestCredsState = hiltViewModel(localSharedViewModelStoreOwner.current)
        val viewModel: BiometricChoiceViewModel = hiltViewModel()

        // Kept as a State rather than a delegated value, because SettingsToggle takes the State
        // itself and onClick reads its value at the moment of the tap.
        val currentState = signOnState.biometricsEnabled.collectAsState()
        val verifying by viewModel.showVerifyingFlow.collectAsState()
        val delegate = localProgressDelegate.current

        // The dialog is emitted only while showVerifyingFlow is true and is drawn in addition to
        // the toggle.
        if (verifying) {
            ConfirmationDialog(
                title = "Disable biometrics",
                message = "Are you sure you want to disable biometrics?",
                onDismissClick = { viewModel.setVerifying(false) },
                onConfirmClick = { viewModel.runAuthenticationWithProgress(delegate) }
            )
        }

        // Read once and kept for the lifetime of this composition
        val signOnWithBiometrics = remember {
            // If eligibility changes after the first composition, the toggle's enabled flag stays
            // as it was until the widget leaves composition.
            signOnState.canEnableBiometrics()
        }

        // onClick passes the checked value as it stands at the tap, before any change.
        SettingsToggle(
            "Sign on with biometrics",
            checked = currentState,
            enabled = signOnWithBiometrics,
            testTagContainer = "app_settings_biometrics",
            testTagToggle = "app_settings_biometric_toggle",
            onClick = { viewModel.onBiometricToggled(currentState.value) },
        )
    }
}
