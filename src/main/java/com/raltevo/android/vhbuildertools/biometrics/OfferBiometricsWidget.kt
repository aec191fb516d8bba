package com.raltevo.android.vhbuildertools.biometrics

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.auth.AuthStrings
import com.raltevo.android.vhbuildertools.logging2.LocalAnalytics
import com.raltevo.android.vhbuildertools.ui.Widget

/**
 * Same content and handlers as SetupBiometricsScreen, but isFirstTimeUser comes from the
 * constructor rather than a route argument.
 */
class OfferBiometricsWidget(private val isFirstTimeUser: Boolean) : Widget {
    @Composable
    override fun Content(modifier: Modifier) {
        LocalAnalytics.current.registerAlarm(AuthStrings.biometricChoiceReminderShown, "", "")
        // hiltViewModel scopes the view model to the nearest ViewModelStoreOwner, such as the back
        // stack entry.
        val vm: BiometricChoiceViewModel = hiltViewModel()
        OfferBiometricsContent(
            isFirstTimeUser = isFirstTimeUser,
            onEnable = { vm.cancelWithRecord(AuthStrings.biometricChoiceReminderShown) },
            onSkip = { vm.onContinueClicked() },
            onLater = { vm.skipBiometricChoice(AuthStrings.biometricChoiceReminderShown) },
        )
    }
}
