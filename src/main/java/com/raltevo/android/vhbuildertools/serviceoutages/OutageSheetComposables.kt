/*
 * Supplies a card content lambda that ignores its scope and callback and only shows
 * OutageBottomSheet.
 */
package com.raltevo.android.vhbuildertools.serviceoutages

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.ui.CardScope

object OutageSheetComposables {

    val contentLambda: @Composable (CardScope, () -> Unit) -> Unit =
        { _, _ ->
            OutageBottomSheet()
        }

}
