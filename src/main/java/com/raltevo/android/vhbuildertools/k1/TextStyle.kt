package com.raltevo.android.vhbuildertools.k1

import androidx.compose.ui.text.style.TextAlign

// androidx.compose.ui.text.style under shortened names: the companions' constants by thin
// forwarders.

/** TextDecoration's companion */
object TextDecoration {
    /** Underline */
    fun d() = androidx.compose.ui.text.style.TextDecoration.Underline
}

/** TextAlign, with its companion as b */
object j {
    val b = TextAligns
}

object TextAligns {
    /** Center */
    fun a() = TextAlign.Center

    /** Start */
    fun f() = TextAlign.Start
}
