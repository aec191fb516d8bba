package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Tells that no more web tabs can be opened; its one button dismisses it. */
@Composable
fun maxTabsDialog(text: String, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { WfConfirmationDialogButton(onClick = onDismiss, label = "OK", enabled = true) },
        text = { Text(text) }
    )
}
