package com.raltevo.android.vhbuildertools.O8

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.raltevo.android.vhbuildertools.bottomsheets.RejectDepositComposables
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.navigation.WfConfirmationDialogButton

/** Asks for the reason a deposit is rejected (it may be left empty); Reject hands it on. */
@Composable
fun RejectDepositDialog(onDismiss: () -> Unit, onSubmit: (String) -> Unit) {
    var reason by remember { mutableStateOf("") }
    val prefix = LocalTestTagPrefix.current
    AlertDialog(
        onDismissRequest = onDismiss,
        title = RejectDepositComposables.rejectReason,
        text = {
            OutlinedTextField(reason, { reason = it }, Modifier.testTag(prefix + "rejectreasonfield"), label = { Text("Reason") })
        },
        confirmButton = {
            WfConfirmationDialogButton({ onSubmit(reason) }, "Reject", Modifier.testTag(prefix + "rejectconfirmbutton"), enabled = true)
        },
        dismissButton = {
            WfConfirmationDialogButton(onDismiss, "Cancel", Modifier.testTag(prefix + "rejectcancelbutton"), enabled = true)
        },
    )
}
