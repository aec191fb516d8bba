package com.raltevo.android.vhbuildertools.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import com.raltevo.android.vhbuildertools.navigation.sizeInForMaxWidth

/** A modal over the screen; its content gets the dismiss action (the same as onDismissRequest). */
@Composable
fun ScreenAdaptiveModal(
    onDismissRequest: () -> Unit,
    content: @Composable ColumnScope.(dismiss: () -> Unit) -> Unit,
) = Dialog(onDismissRequest = onDismissRequest) {
    Surface(modifier = Modifier.sizeInForMaxWidth()) {
        Column { content(onDismissRequest) }
    }
}
