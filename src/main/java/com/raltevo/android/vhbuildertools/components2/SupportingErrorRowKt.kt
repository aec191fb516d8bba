/*
 * Turns an optional error message into the optional supportingText slot of a text field. With no
 * message the slot is null; with a message it is a row holding the error icon and then the text.
 * Returning null rather than an empty lambda matters because AccountSelector treats any non-null
 * slot as an error.
 */
package com.raltevo.android.vhbuildertools.components2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import com.gallazo.vanmo.corelibrary.R

@Composable
fun errorRow(message: AnnotatedString?): (@Composable () -> Unit)? {
    if (message == null) return null
    return {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.edit_error),
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 4.dp)
            )
            Text(text = message)
        }
    }
}

/**
 * The text is wrapped without styling, and a null message passes through as a null slot.
 */
@Composable
fun errorRowForText(message: String?): (@Composable () -> Unit)? =
    message?.let { errorRow(buildAnnotatedString { append(message) }) }
