package com.raltevo.android.vhbuildertools.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/**
 * A message with one button. A blank title shows none; the button and a dismiss request (back, a
 * tap outside) both call onDismiss. The parts are tagged testTagPrefix + title/message/button.
 */
@Composable
fun InfoDialog(
    title: String = "",
    message: String,
    buttonText: String = "OK",
    testTagPrefix: String = "",
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss, modifier = Modifier.testTag(testTagPrefix + "button")) { Text(buttonText) }
        },
        title = if (title.isBlank()) null else {
            { Text(title, Modifier.testTag(testTagPrefix + "title")) }
        },
        text = { Text(message, Modifier.testTag(testTagPrefix + "message")) },
    )
}
