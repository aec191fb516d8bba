/*
 * Holds one shared composable lambda that shows AmountAvailableBottomSheet in a column scope and
 * passes the dismiss callback straight through.
 */
package com.raltevo.android.vhbuildertools.cashaccounts

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

object CashAccountDetailsSingletons {

    val adaptiveModal: @Composable ColumnScope.(dismiss: () -> Unit) -> Unit =
        { dismiss ->
            AmountAvailableBottomSheet(dismiss)
        }
}
