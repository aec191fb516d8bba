package com.raltevo.android.vhbuildertools.E

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// androidx.compose.foundation.layout under shortened names: the types by typealias, the composables
// by thin forwarders.

typealias ColumnScope = androidx.compose.foundation.layout.ColumnScope
typealias g = androidx.compose.foundation.layout.ColumnScope
typealias PaddingValues = androidx.compose.foundation.layout.PaddingValues
typealias E = androidx.compose.foundation.layout.PaddingValues

@Composable
fun Spacer(modifier: Modifier) = androidx.compose.foundation.layout.Spacer(modifier)
