package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.progress.ProgressIndicator

@Composable
fun WfProgressSpinner() {
    // Close requests do nothing here, so removing the spinner is the caller's job.
    ProgressIndicator(
        onClose = {},
        type = SpinnerType.Default
    )
}

/** The spinner under the name screens call it by. */
@Composable
fun ProgressSpinner() = WfProgressSpinner()
