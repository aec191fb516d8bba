package com.raltevo.android.vhbuildertools.progress

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.window.Dialog
import com.raltevo.android.vhbuildertools.navigation.SpinnerType

/** The blocking progress spinner: a spinner over the screen; onClose is asked when dismissed. */
@Composable
fun ProgressIndicator(onClose: () -> Unit, type: SpinnerType) {
    Dialog(onDismissRequest = onClose) {
        CircularProgressIndicator(modifier = Modifier.testTag("progress_${type.name}"))
    }
}
