package com.raltevo.android.vhbuildertools.timeinfo

import androidx.compose.foundation.layout.A
import androidx.compose.foundation.layout.d
import androidx.compose.foundation.layout.i
import androidx.compose.ui.platform.q
import com.raltevo.android.vhbuildertools.E.g
import com.raltevo.android.vhbuildertools.Y7.C
import com.raltevo.android.vhbuildertools.Z.t1
import com.raltevo.android.vhbuildertools.Z0.E
import com.raltevo.android.vhbuildertools.d0.I1
import com.raltevo.android.vhbuildertools.d0.l
import com.raltevo.android.vhbuildertools.d0.o
import com.raltevo.android.vhbuildertools.d1.B
import com.raltevo.android.vhbuildertools.n1.h
import com.raltevo.android.vhbuildertools.q0.e
import com.raltevo.android.vhbuildertools.q0.k
import com.gallazo.vanmo.transfers.R

internal object BottomSheetContent : Function3<g, l, Int, Unit> {

    override fun invoke(scope: g, composer: l, changed: Int) {
        scope.drawContent(composer, changed)
    }

    fun g.drawContent(composer: l, changed: Int) {
        // Mask 0x11 keeps bits 0 and 4, so the test holds only when bit 4 is set and bit 0 is
        // clear. For example, changed = 0x10 gives 16 and can return early, while 0x11 gives 17
        // and always draws.
        if ((changed and 0x11) == 16 && composer.i()) {
            composer.J()
            return
        }
        if (o.O()) {
            o.W(
                -1243453424, changed, -1,
                "com.example.mobile.transfers.screens.bottomsheets.ComposableSingletons\$TimeInfoBottomSheetKt.lambda\$-1243453424.<anonymous> (TimeInfoBottomSheet.kt:50)"
            )
        }
        val companion = com.raltevo.android.vhbuildertools.q0.l.a_4
        val horizontalPadding = h.g(16f)
        val spacing = 24f
        // The padding is 16 horizontally and 24 vertically. The same 24 is the gap between rows on
        // the next line, so changing spacing moves both.
        val paddedModifier = A.j(companion, horizontalPadding, h.g(spacing))
        val measurePolicy = i.a(d.a.n(h.g(spacing)), e.a_4.k(), composer, 6)
        val compositeKeyHash = com.raltevo.android.vhbuildertools.d0.h.a(composer, 0)
        val localMap = composer.q()
        val materialized = k.e(composer, paddedModifier)
        val node = com.raltevo.android.vhbuildertools.O0.g.h1
        val constructor = node.a()

        // Emit the column layout node
        if (composer.j() == null) {
            com.raltevo.android.vhbuildertools.d0.h.c()
        }
        // The calls from G() here through u() at the end must stay in this order, and every row
        // below must be emitted between them.
        composer.G()
        if (composer.f()) {
            composer.I(constructor)
        } else {
            composer.r()
        }
        val updater = I1.a(composer)
        I1.c(updater, measurePolicy, node.c())
        I1.c(updater, localMap, node.e())
        val setHash = node.b()
        // The hash is rewritten only when updater.f() holds or the stored value differs from
        // compositeKeyHash, so an unchanged hash is left alone.
        if (updater.f() || updater.B() != compositeKeyHash) {
            updater.s(compositeKeyHash)
            updater.n(compositeKeyHash, setHash)
        }
        I1.c(updater, materialized, node.d())
        val columnScope = com.raltevo.android.vhbuildertools.E.h.a_4

        // "Immediately: ..." with the label in the emphasized weight
        composer.V(1823778877)
        val immediateBuilder = com.raltevo.android.vhbuildertools.Z0.d.b(0, 1, null)
        composer.V(1823780230)
        val fontWeights = B.I
        val immediateStyle = immediateBuilder.p(
            E(
                0L, 0L, fontWeights.h(), null, null, null, null, 0L, null, null, null, 0L, null, null, null,
                null, 65531, null
            )
        )
        // The finally guarantees that m(immediateStyle) closes the style opened by p even if the
        // resource lookup throws. Only the label and ": " get the emphasized weight. The value
        // appended at 104 is outside it.
        try {
            immediateBuilder.i(com.raltevo.android.vhbuildertools.U0.h.b(R.string.immediately, composer, 0))
            immediateBuilder.i(": ")
        } finally {
            immediateBuilder.m(immediateStyle)
        }
        composer.O()
        immediateBuilder.i(com.raltevo.android.vhbuildertools.U0.h.b(R.string.time_info_immediate, composer, 0))
        val immediateText = immediateBuilder.q()
        composer.O()
        // The test tag is formatted with the value read from C.c(), which showBottomSheet provides
        // as the screen id followed by "_".
        t1.c(
            immediateText,
            q.a(
                companion,
                com.raltevo.android.vhbuildertools.U0.h.c(
                    R.string.test_tag_immediate_text,
                    arrayOf<Any?>(composer.L(C.c())), composer, 0
                )
            ),
            0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            null, null, composer, 0, 0, 262140
        )

        // "Start of day: ..."
        composer.V(1823800193)
        val startBuilder = com.raltevo.android.vhbuildertools.Z0.d.b(0, 1, null)
        composer.V(1823801543)
        val startStyle = startBuilder.p(
            E(
                0L, 0L, fontWeights.h(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, null,
                65531, null
            )
        )
        // Same pattern as the immediate row: the label and ": " are bold, and the value is
        // appended after m closes the style.
        try {
            startBuilder.i(com.raltevo.android.vhbuildertools.U0.h.b(R.string.start_of_day, composer, 0))
            startBuilder.i(": ")
        } finally {
            startBuilder.m(startStyle)
        }
        composer.O()
        startBuilder.i(com.raltevo.android.vhbuildertools.U0.h.b(R.string.time_info_start_of_day, composer, 0))
        val startText = startBuilder.q()
        composer.O()
        t1.c(
            startText,
            q.a(
                companion,
                com.raltevo.android.vhbuildertools.U0.h.c(
                    R.string.test_tag_start_text,
                    arrayOf<Any?>(composer.L(C.c())), composer, 0
                )
            ),
            0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            null, null, composer, 0, 0, 262140
        )

        // "End of day: ..."
        composer.V(1823821533)
        val endBuilder = com.raltevo.android.vhbuildertools.Z0.d.b(0, 1, null)
        composer.V(1823822885)
        val endStyle = endBuilder.p(
            E(
                0L, 0L, fontWeights.h(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, null,
                65531, null
            )
        )
        // Same pattern again, with its own keys and builder so the three rows stay independent.
        try {
            endBuilder.i(com.raltevo.android.vhbuildertools.U0.h.b(R.string.end_of_day, composer, 0))
            endBuilder.i(": ")
        } finally {
            endBuilder.m(endStyle)
        }
        composer.O()
        endBuilder.i(com.raltevo.android.vhbuildertools.U0.h.b(R.string.time_info_end_of_day, composer, 0))
        val endText = endBuilder.q()
        composer.O()
        t1.c(
            endText,
            q.a(
                companion,
                com.raltevo.android.vhbuildertools.U0.h.c(
                    R.string.test_tag_end_text,
                    arrayOf<Any?>(composer.L(C.c())), composer, 0
                )
            ),
            0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            null, null, composer, 0, 0, 262140
        )

        // The note is a plain string passed to t1.b, so it has no label styling and no builder.
        t1.b(
            com.raltevo.android.vhbuildertools.U0.h.b(R.string.time_info_note, composer, 0),
            q.a(
                companion,
                com.raltevo.android.vhbuildertools.U0.h.c(
                    R.string.test_tag_note_text,
                    arrayOf<Any?>(composer.L(C.c())), composer, 0
                )
            ),
            0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            null, composer, 0, 0, 131068
        )
        composer.u()
        // Every o.W above has to be matched by o.V, and both are guarded by the same o.O() check.
        if (o.O()) {
            o.V()
        }
    }
}
