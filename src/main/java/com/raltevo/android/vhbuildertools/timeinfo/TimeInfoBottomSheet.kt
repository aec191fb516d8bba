package com.raltevo.android.vhbuildertools.timeinfo

import com.raltevo.android.vhbuildertools.U0.h
import com.raltevo.android.vhbuildertools.Y7.C
import com.raltevo.android.vhbuildertools.Y7.f
import com.raltevo.android.vhbuildertools.Y7.y0
import com.raltevo.android.vhbuildertools.Z.B0
import com.raltevo.android.vhbuildertools.d0.K0
import com.raltevo.android.vhbuildertools.d0.N0
import com.raltevo.android.vhbuildertools.d0.l
import com.raltevo.android.vhbuildertools.d0.o
import com.raltevo.android.vhbuildertools.d0.x
import com.raltevo.android.vhbuildertools.l0.d
import com.raltevo.android.vhbuildertools.theme.s
import com.gallazo.vanmo.transfers.R

object TimeInfoBottomSheet {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun showBottomSheet(onDismiss: Function0<Unit>, composer: l, changed: Int) {
        val restartComposer = composer.h(19665342)
        val dirty: Int
        // Bits 1 and 2 of changed are tested. When both are zero, dirty gets 4 if
        // restartComposer.D(onDismiss) is true and 2 otherwise, e.g. changed = 0 with D true gives
        // dirty = 4.
        if ((changed and 6) == 0) {
            dirty = (if (restartComposer.D(onDismiss)) 4 else 2) or changed
        } else {
            dirty = changed
        }
        // Only dirty values whose low two bits equal 2 can take this path. For example, dirty = 2
        // matches, while dirty = 4 gives 0 and always builds the sheet.
        if ((dirty and 3) == 2 && restartComposer.i()) {
            restartComposer.J()
        } else {
            if (o.O()) {
                o.W(
                    19665342, dirty, -1,
                    "com.example.mobile.transfers.screens.bottomsheets.TimeInfoBottomSheet (TimeInfoBottomSheet.kt:39)"
                )
            }
            s()
            val sheetState = B0.l(true, null, restartComposer, 6, 2)
            // Provide the screen id prefix to the sheet and its content
            x.a(
                C.c().d(h.b(R.string.screen_id_time_info_bottomsheet, restartComposer, 0) + "_"),
                d.d(-1978026754, true, { sheetComposer: l, sheetChanged: Int ->
                    if ((sheetChanged and 3) == 2 && sheetComposer.i()) {
                        sheetComposer.J()
                    } else {
                        if (o.O()) {
                            o.W(
                                -1978026754, sheetChanged, -1,
                                "com.example.mobile.transfers.screens.bottomsheets.TimeInfoBottomSheet.<anonymous> (TimeInfoBottomSheet.kt:43)"
                            )
                        }
                        // This reads the same resource as the provided prefix but without the
                        // trailing "_".
                        val screenId = h.b(R.string.screen_id_time_info_bottomsheet, sheetComposer, 0)
                        val style = f.Standard
                        y0.p(
                            screenId,
                            h.b(R.string.time, sheetComposer, 0),
                            sheetState,
                            style,
                            null,
                            onDismiss,
                            null,
                            ComposableSingletons.content,
                            sheetComposer,
                            12585984,
                            80
                        )
                        if (o.O()) {
                            o.V()
                        }
                    }
                }, restartComposer, 54) as Function2<l, Int, Unit>,
                restartComposer,
                K0.i or 0x30
            )
            if (o.O()) {
                o.V()
            }
        }
        // The re-run passes changed with bit 0 set, e.g. 0 becomes 1, and reuses the same
        // onDismiss.
        val scope = restartComposer.k()
        if (scope != null) {
            scope.a { nextComposer: l, _: Int ->
                showBottomSheet(onDismiss, nextComposer, N0.a(changed or 1))
            }
        }
    }
}
