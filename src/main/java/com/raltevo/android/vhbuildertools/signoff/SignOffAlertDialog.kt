/*
 * Shows a "Sign off" confirmation dialog and forwards its dismiss and confirm callbacks to the
 * view model's decline and confirm methods. When no view model is passed, it gets one from Hilt.
 */
package com.raltevo.android.vhbuildertools.signoff

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.navigation.ConfirmationDialog

/**
 * SignOffWidget uses this as the sign-off button's test tag.
 */
internal const val tag = "Signoff"

@Composable
fun SignOffAlertDialog(viewModel: SignOffViewModel = hiltViewModel<SignOffViewModel>()) {
    // Dismissing the dialog counts as declining, so it also hides the dialog and logs a "No"
    // answer.
    ConfirmationDialog(
        title = "Sign off",
        message = "Are you sure you want to sign off?",
        onDismissClick = { onDeclineClicked(viewModel) },
        onConfirmClick = { onConfirmClicked(viewModel) },
    )
}

private fun onDeclineClicked(viewModel: SignOffViewModel) {
    viewModel.declineSignOff()
}

private fun onConfirmClicked(viewModel: SignOffViewModel) {
    viewModel.confirmSignOff()
}
