/*
 * Shows the biometrics offer as a widget. It logs a reminder-shown event when it enters
 * composition, then renders OfferBiometricsContent wired to a Hilt BiometricChoiceViewModel.
 * Enable continues the choice, while skip and later both pass the same reminder event string to
 * the view model.
 */
package com.raltevo.android.vhbuildertools.biometrics

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.auth.AuthStrings
import com.gallazo.library.experience.ControlPlane
import com.raltevo.android.vhbuildertools.logging.LocalLogManager
import com.raltevo.android.vhbuildertools.ui.Widget

class OfferBiometricsWidget(private val isFirstTimeUser: Boolean) : Widget {
    // A sign-on precondition, shown from the PreconditionStack rather than placed by the control plane
    override val contentKey: ControlPlane.ContentKey = ControlPlane.ContentKey.Undefined

    @Composable
    override fun Content(modifier: Modifier) {
        val logManager = LocalLogManager.current
        // The Unit key runs the log once each time the widget enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            logManager.logEvent(AuthStrings.biometricChoiceReminderShown, emptyMap())
        }
        val vm: BiometricChoiceViewModel = hiltViewModel()
        OfferBiometricsContent(
            isFirstTimeUser = isFirstTimeUser,
            onEnable = { vm.onContinueClicked() },
            onSkip = { vm.cancelWithRecord(AuthStrings.biometricChoiceReminderShown) },
            onLater = { vm.skipBiometricChoice(AuthStrings.biometricChoiceReminderShown) },
        )
    }
}
