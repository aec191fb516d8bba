package com.raltevo.android.vhbuildertools.O8

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.DialogProperties
import com.raltevo.android.vhbuildertools.Y7.OneActionDialogs

/** The deposit's one-action notices: CheckDeletedNotice tells that the check was deleted. */
object DepositNotices {
    @Composable
    fun CheckDeletedNotice(onDismiss: () -> Unit) = OneActionDialogs.MessageDialog("The check was deleted.", DialogProperties(), "OK", onDismiss)
}
