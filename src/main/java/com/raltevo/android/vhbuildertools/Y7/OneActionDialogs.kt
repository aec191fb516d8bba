package com.raltevo.android.vhbuildertools.Y7

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.window.DialogProperties
import com.raltevo.android.vhbuildertools.navigation.WfConfirmationDialogButton
import com.raltevo.android.vhbuildertools.navigation.getPositiveButtonTag

/**
 * The splash's one-action dialogs, with the confirmation dialog's action button: TitledDialog shows
 * a title and a styled message, MessageDialog a message alone; each closes only through its action (the properties
 * passed keep back and outside taps from it).
 */
object OneActionDialogs {
    @Composable
    fun TitledDialog(title: String, message: AnnotatedString, properties: DialogProperties, actionLabel: String, onAction: () -> Unit) =
        dialog(title, { Text(message) }, properties, actionLabel, onAction)

    @Composable
    fun MessageDialog(message: String, properties: DialogProperties, actionLabel: String, onAction: () -> Unit) =
        dialog(null, { Text(message) }, properties, actionLabel, onAction)

    @Composable
    private fun dialog(title: String?, text: @Composable () -> Unit, properties: DialogProperties, actionLabel: String, onAction: () -> Unit) =
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                WfConfirmationDialogButton(onClick = onAction, label = actionLabel, modifier = Modifier.testTag(getPositiveButtonTag()), enabled = false)
            },
            title = title?.let { { Text(it) } },
            text = text,
            properties = properties
        )
}
