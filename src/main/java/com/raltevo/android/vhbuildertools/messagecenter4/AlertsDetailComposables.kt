package com.raltevo.android.vhbuildertools.messagecenter4

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

internal object AlertsDetailComposables {
    /**
     * Content lambda for the alerts detail view; it ignores the scaffold padding.
     */
    val lambda: @Composable (PaddingValues) -> Unit =
        @Composable {
            showAlertsDetailView()
        }
}
