package com.raltevo.android.vhbuildertools.message

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.navigation.BottomSheetHeader

/** An explanation sheet's content: its title with a close button, then the text. */
@Composable
fun infoBottomSheet(title: String, body: String, onDismiss: () -> Unit) {
    BottomSheetHeader(title = title, onDismiss = onDismiss)
    Text(
        text = body,
        modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 64.dp),
        fontSize = 16.sp
    )
}
