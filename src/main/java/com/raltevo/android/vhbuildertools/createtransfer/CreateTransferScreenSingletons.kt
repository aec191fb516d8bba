/*
 * Defines composable lambdas that the transfer creation screen can use as slot content: one info
 * icon and three text labels. Each lambda is held in an object field, so every read returns the
 * same instance. When the change flags and the composer allow it, a lambda skips itself. Otherwise
 * it wraps its drawing in optional trace events. The three labels also build a modifier from a tag
 * string formatted with the current LocalTestTagPrefix value.
 */
package com.raltevo.android.vhbuildertools.createtransfer

import androidx.compose.ui.platform.q
import com.raltevo.android.vhbuildertools.lambdas.ComposableLambdaKt
import com.raltevo.android.vhbuildertools.material.IconKt
import com.raltevo.android.vhbuildertools.material.TextKt
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.res.PainterResources
import com.raltevo.android.vhbuildertools.res.StringResolver
import com.raltevo.android.vhbuildertools.runtime.Composer
import com.raltevo.android.vhbuildertools.runtime.ComposerKt
import com.raltevo.android.vhbuildertools.ui.Modifier
import com.gallazo.vanmo.transfers.R

/**
 * The fields are initialised once with the object, so recompositions that read them get identical
 * lambda objects rather than new ones.
 */
object CreateTransferScreenSingletons {
    // Info icon next to the transfer date.
    val infoIcon: Function2<Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(-907155504, false) { composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && composer.getSkipping()) {
            // The lambda skips only when the low two flag bits equal 2 and the composer permits
            // skipping. For example, changed = 2 skips, while changed = 3 or changed = 0 draws the
            // icon again.
            composer.skipToGroupEnd()
        } else {
            // The key passed to traceEventStart is the same one given to composableLambdaInstance,
            // so trace events can be matched to this lambda.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -907155504, changed, -1,
                    "com.examplebank.vanmo.transfers.screens.ComposableSingletons\$CreateTransferScreenKt.lambda\$-907155504.<anonymous> (CreateTransferScreen.kt:476)"
                )
            }
            // The content description comes from time_info_content_description, so accessibility
            // services announce the icon with that text instead of treating it as unlabeled.
            IconKt.Icon(
                PainterResources.painterResource(R.drawable.info_icon, composer, 0),
                StringResolver.stringResource(R.string.time_info_content_description, composer, 0),
                null, 0L, composer, 0, 12
            )
            // The end call has the same guard as the start, so an event is closed only while
            // tracing is in progress.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    } as Function2<Composer, Int, Unit>

    // Label of the optional description field, tagged for UI tests.
    val descriptionLabel: Function2<Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(2034490163, false) { composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && composer.getSkipping()) {
            // The skip rule is the same as for the icon: the low two flag bits must equal 2 and
            // the composer must allow skipping.
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    2034490163, changed, -1,
                    "com.examplebank.vanmo.transfers.screens.ComposableSingletons\$CreateTransferScreenKt.lambda\$2034490163.<anonymous> (CreateTransferScreen.kt:553)"
                )
            }
            // The current LocalTestTagPrefix value is passed as the only format argument of the tag
            // string. Because it is read inside this lambda, the tag follows that local rather
            // than a value fixed at creation.
            val modifier = q.a(
                Modifier.Companion,
                StringResolver.formattedStringResource(
                    R.string.test_tag_description,
                    arrayOf<Any?>(composer.consume(LocalTestTagPrefix.getLocal())), composer, 0
                )
            )
            // The visible text comes from description_optional. Only this text and the tag
            // modifier are specific to this label; the remaining positional arguments are null or
            // zero.
            TextKt.Text(
                StringResolver.stringResource(R.string.description_optional, composer, 0),
                modifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 0, 0, 131068
            )
            // This closes the trace event opened above, under the same guard.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    } as Function2<Composer, Int, Unit>

    // Label of the date field, tagged for UI tests.
    val dateLabel: Function2<Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(687124950, false) { composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    687124950, changed, -1,
                    "com.examplebank.vanmo.transfers.screens.ComposableSingletons\$CreateTransferScreenKt.lambda\$687124950.<anonymous> (CreateTransferScreen.kt:437)"
                )
            }
            // The tag is built the same way as for the description label, but with test_tag_date
            // as the format string and the same prefix as its only argument.
            val modifier = q.a(
                Modifier.Companion,
                StringResolver.formattedStringResource(
                    R.string.test_tag_date,
                    arrayOf<Any?>(composer.consume(LocalTestTagPrefix.getLocal())), composer, 0
                )
            )
            // The label text comes from the date resource, and the modifier built just above is
            // attached to it.
            TextKt.Text(
                StringResolver.stringResource(R.string.date, composer, 0),
                modifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 0, 0, 131068
            )
            // The trace end is guarded like the start.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    } as Function2<Composer, Int, Unit>

    // Label of the transfer amount field, tagged for UI tests.
    val amountLabel: Function2<Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(987154668, false) { composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    987154668, changed, -1,
                    "com.examplebank.vanmo.transfers.screens.ComposableSingletons\$CreateTransferScreenKt.lambda\$987154668.<anonymous> (CreateTransferScreen.kt:404)"
                )
            }
            // Here the tag modifier is built inline inside the Text arguments. The prefix is still
            // consumed inside this lambda, so it follows the current local just as in the other
            // labels.
            TextKt.Text(
                StringResolver.stringResource(R.string.transfer_amount, composer, 0),
                q.a(
                    Modifier.Companion,
                    StringResolver.formattedStringResource(
                        R.string.test_tag_amount,
                        arrayOf<Any?>(composer.consume(LocalTestTagPrefix.getLocal())), composer, 0
                    )
                ),
                0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 0, 0, 131068
            )
            // This closes the amount label's trace event when tracing is active.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    } as Function2<Composer, Int, Unit>
}
