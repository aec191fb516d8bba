/*
 * Provides two item lambdas for the transfers lazy list, stored as object fields so each read
 * returns the same instance. Both lambdas receive a LazyItemScope they ignore. Each one skips when
 * its change flags and the composer allow it, and wraps its content in optional trace events. One
 * draws the transfers header and the other ends the list with a spacer.
 */
package com.raltevo.android.vhbuildertools.createtransfer

import androidx.compose.foundation.layout.A
import com.raltevo.android.vhbuildertools.foundation.SpacerKt
import com.raltevo.android.vhbuildertools.lambdas.ComposableLambdaKt
import com.raltevo.android.vhbuildertools.lazy.LazyItemScope
import com.raltevo.android.vhbuildertools.navigation.TransfersHeader
import com.raltevo.android.vhbuildertools.runtime.Composer
import com.raltevo.android.vhbuildertools.runtime.ComposerKt
import com.raltevo.android.vhbuildertools.ui.Modifier
import com.raltevo.android.vhbuildertools.unit.Dp

object TransfersScreenSingletons {
    // First item of the transfers list.
    val headerItem: Function3<LazyItemScope, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(50343310, false) { _: LazyItemScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.getSkipping()) {
            // The mask 0x11 tests bits 0 and 4. For example, changed = 16 skips when the composer
            // allows it, while changed = 17 or changed = 0 composes the header again.
            composer.skipToGroupEnd()
        } else {
            // The trace key matches the key passed to composableLambdaInstance.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    50343310, changed, -1,
                    "com.examplebank.vanmo.transfers.screens.ComposableSingletons\$TransfersScreenKt.lambda\$50343310.<anonymous> (TransfersScreen.kt:196)"
                )
            }
            // No data from the list item reaches the header; only the composer and zero flags are
            // passed.
            TransfersHeader.Content(composer, 0)
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    } as Function3<LazyItemScope, Composer, Int, Unit>

    // Spacer with 16 dp bottom padding at the end of the list.
    val bottomSpacerItem: Function3<LazyItemScope, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(-602228782, false) { _: LazyItemScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.getSkipping()) {
            // The skip rule is the same as for the header item: the value of changed and 0x11 must
            // equal 16 and the composer must allow skipping.
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -602228782, changed, -1,
                    "com.examplebank.vanmo.transfers.screens.ComposableSingletons\$TransfersScreenKt.lambda\$-602228782.<anonymous> (TransfersScreen.kt:308)"
                )
            }
            // Of the four float arguments, only the fourth, Dp.of(16), is nonzero, and the
            // modifier starts from Modifier.Companion, so nothing else shapes this spacer.
            SpacerKt.Spacer(A.m(Modifier.Companion, 0.0f, 0.0f, 0.0f, Dp.of(16), 7, null), composer, 6)
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    } as Function3<LazyItemScope, Composer, Int, Unit>
}
