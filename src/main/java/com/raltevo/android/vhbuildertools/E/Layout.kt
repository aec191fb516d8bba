package com.raltevo.android.vhbuildertools.E

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

// androidx.compose.foundation.layout under shortened names: the types by typealias, the composables
// by thin forwarders.

typealias ColumnScope = androidx.compose.foundation.layout.ColumnScope
typealias g = androidx.compose.foundation.layout.ColumnScope
typealias PaddingValues = androidx.compose.foundation.layout.PaddingValues
typealias E = androidx.compose.foundation.layout.PaddingValues

@Composable
fun Spacer(modifier: Modifier) = androidx.compose.foundation.layout.Spacer(modifier)

/** SizeKt: r = size, i = height. */
object G {
    fun r(modifier: Modifier, size: Dp) = modifier.size(size)
    fun i(modifier: Modifier, height: Dp) = modifier.height(height)
}
