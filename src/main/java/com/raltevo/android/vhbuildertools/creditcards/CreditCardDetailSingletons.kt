/*
 * Holds a composable bottom-sheet body that callers run inside a ColumnScope, passing a dismiss
 * callback that infoBottomSheet receives after the localized title and body strings.
 */
package com.raltevo.android.vhbuildertools.creditcards

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.raltevo.android.vhbuildertools.message.infoBottomSheet
import com.gallazo.vanmo.accounts.R

object CreditCardDetailSingletons {

    // Modal content explaining the outstanding balance
    val screenContent: @Composable ColumnScope.(() -> Unit) -> Unit = {
        dismiss ->
       infoBottomSheet(
        stringResource(R.string.outstanding_balance),
        stringResource(R.string.bottom_sheet_outstanding_balance),
        dismiss
        )
    }
}
