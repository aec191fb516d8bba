package com.raltevo.android.vhbuildertools.Y7

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.navigation.ConfirmationDialog
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.navigation.ProgressSpinner
import com.raltevo.android.vhbuildertools.navigation.wizardScreen

// The kit's screen pieces under the short names the deposit's check-details screen calls.

/** The banner severities. */
typealias Z1 = com.raltevo.android.vhbuildertools.navigation.AlertType

/** wizardScreen: x(title, page tag, back, close, showActions = its back button, content). */
object u2 {
    @Composable
    fun x(
        title: String,
        contentDescription: String,
        onBackPress: () -> Unit,
        onCloseClick: () -> Unit,
        showActions: Boolean,
        onContentUpdate: @Composable (PaddingValues) -> Unit,
    ) = wizardScreen(title, contentDescription, showBackButton = showActions, onBackClick = onBackPress, onCloseClick = onCloseClick,
        content = onContentUpdate)
}

/** ProgressSpinner */
object g1 {
    @Composable
    fun c() = ProgressSpinner()
}

/** ConfirmationDialog: c(title, message, confirm, dismiss). */
object K2 {
    @Composable
    fun c(title: String, message: String, onPrimaryAction: () -> Unit, onDismiss: () -> Unit) =
        ConfirmationDialog(title = title, message = message, onDismissClick = onDismiss, onConfirmClick = onPrimaryAction)
}

/** The test-tag prefix local: c().d(prefix) provides it. */
object C {
    fun c() = TestTagPrefix

    object TestTagPrefix {
        fun d(prefix: String) = LocalTestTagPrefix provides prefix
    }
}
