package com.raltevo.android.vhbuildertools.messagecenter4

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

internal object ServiceUpdatesDetailComposables {
    /**
     * Content lambda for the service updates detail view; it ignores the scaffold padding.
     */
    val lambda: @Composable (PaddingValues) -> Unit =
        @Composable {
            showServiceUpdatesDetailView()
        }
}
