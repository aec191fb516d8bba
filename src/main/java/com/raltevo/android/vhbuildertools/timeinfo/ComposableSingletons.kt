package com.raltevo.android.vhbuildertools.timeinfo

import com.raltevo.android.vhbuildertools.E.g
import com.raltevo.android.vhbuildertools.d0.l
import com.raltevo.android.vhbuildertools.l0.d

/**
 * The key -1243453424 passed to d.b must stay equal to the key drawContent passes to o.W.
 */
object ComposableSingletons {
    // Sheet body, created once and reused on every composition
    @Suppress("UNCHECKED_CAST")
    val content: Function3<g, l, Int, Unit> = d.b(
        -1243453424,
        false,
        BottomSheetContent
    ) as Function3<g, l, Int, Unit>
}
