/*
 * Keeps three composable lambdas as singleton instances, so the same lambda objects are reused
 * across compositions instead of being rebuilt. Each one is wrapped by composableLambdaInstance
 * with an integer key and a false flag. Each object's invoke works in the same order. It first
 * checks the changed bitmask and the composer to decide whether to skip. It then brackets its body
 * with trace events while tracing is active. Only the second lambda emits content, a
 * DevConsoleButton. The bodies of the other two contain nothing between their trace calls.
 */
package com.raltevo.android.vhbuildertools.navigation

import com.raltevo.android.vhbuildertools.composable.composableLambdaInstance
import com.raltevo.android.vhbuildertools.devconsole2.DevConsoleButton
import com.raltevo.android.vhbuildertools.layout.PaddingValues
import com.raltevo.android.vhbuildertools.runtime.Composer
import com.raltevo.android.vhbuildertools.runtime.isTraceInProgress
import com.raltevo.android.vhbuildertools.runtime.traceEventEnd
import com.raltevo.android.vhbuildertools.runtime.traceEventStart

object ScreenTemplateSingletons {
    /**
     * The key matches the one TemplateLambda1 passes to traceEventStart, so the wrapper and its
     * trace event share an identifier.
     */
    val templateLambda1: Function3<PaddingValues, Composer, Int, Unit> = composableLambdaInstance(
        -1177955509,
        false,
        TemplateLambda1
    )

    val templateLambda2: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1443041374,
        false,
        TemplateLambda2
    )

    /**
     * Private, and its lambda body emits nothing besides trace events.
     */
    private val templateLambda3: Function3<PaddingValues, Composer, Int, Unit> = composableLambdaInstance(
        1393621160,
        false,
        TemplateLambda3
    )

    private object TemplateLambda1 : Function3<PaddingValues, Composer, Int, Unit> {
        override fun invoke(paddingValues: PaddingValues, composer: Composer, changed: Int) {
            // Skips only when bit 0x10 is set, bit 0x01 is clear and the composer allows skipping;
            // for example, changed = 0x10 masks to 16 and may skip, while changed = 0x11 masks to
            // 17 and runs.
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
                return
            }

            if (isTraceInProgress()) {
                traceEventStart(
                    -1177955509,
                    changed,
                    -1,
                    "com.gallazo.library.components.ComposableSingletons\$VanMoScreenTemplateKt.lambda\$-1177955509.<anonymous> (VanMoScreenTemplate.kt:73)"
                )
            }

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    private object TemplateLambda2 : Function2<Composer, Int, Unit> {
        override fun invoke(composer: Composer, changed: Int) {
            // With a two-bit mask, changed = 2 masks to 2 and may skip, while changed = 3 masks to
            // 3 and always runs the body.
            if ((changed and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
                return
            }

            // The start and end trace calls each check isTraceInProgress separately.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1443041374,
                    changed,
                    -1,
                    "com.gallazo.library.components.ComposableSingletons\$VanMoScreenTemplateKt.lambda\$-1443041374.<anonymous> (VanMoScreenTemplate.kt:118)"
                )
            }

            // This is the only content emitted by any of the three lambdas; 0 is passed as its
            // changed flags.
            DevConsoleButton(composer, 0)

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    private object TemplateLambda3 : Function3<PaddingValues, Composer, Int, Unit> {
        override fun invoke(paddingValues: PaddingValues, composer: Composer, changed: Int) {
            // Same skip rule as TemplateLambda1: bit 0x10 set, bit 0x01 clear, and the composer
            // skipping.
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
                return
            }

            if (isTraceInProgress()) {
                traceEventStart(
                    1393621160,
                    changed,
                    -1,
                    "com.gallazo.library.components.ComposableSingletons\$VanMoScreenTemplateKt.lambda\$1393621160.<anonymous> (VanMoScreenTemplate.kt:296)"
                )
            }

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
