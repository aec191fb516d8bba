package com.raltevo.android.vhbuildertools.q0

import androidx.compose.runtime.Composer
import androidx.compose.ui.materialize

// androidx.compose.ui under shortened names: the types by typealias, the renamed members by thin
// forwarders.

typealias Modifier = androidx.compose.ui.Modifier
typealias l = androidx.compose.ui.Modifier
typealias Alignment = androidx.compose.ui.Alignment

/** Alignment.Companion */
object e {
    val a: e get() = this
    val a_4: e get() = this

    /** CenterHorizontally */
    fun g(): androidx.compose.ui.Alignment.Horizontal = Alignment.CenterHorizontally

    /** End */
    fun j(): androidx.compose.ui.Alignment.Horizontal = Alignment.End

    /** Start */
    fun k(): androidx.compose.ui.Alignment.Horizontal = Alignment.Start

    /** Top */
    fun l(): androidx.compose.ui.Alignment.Vertical = Alignment.Top

    /** TopStart */
    fun o(): Alignment = Alignment.TopStart
}

/** ComposedModifier */
object k {
    /** composer.materialize(modifier) */
    @JvmStatic fun e(composer: Composer, modifier: Modifier): Modifier = composer.materialize(modifier)
}
