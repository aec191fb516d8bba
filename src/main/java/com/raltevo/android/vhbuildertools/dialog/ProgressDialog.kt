package com.raltevo.android.vhbuildertools.dialog

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

/**
 * What a screen shown in place of a failed load does with back: the loading it stands for is over,
 * so back leaves by onBack (to the screen the load started from) rather than to the loading step.
 */
object ProgressDialog {
    @Composable
    operator fun invoke(onBack: () -> Unit) = BackHandler(onBack = onBack)

    @Composable
    fun show(onBack: () -> Unit) = invoke(onBack)
}
