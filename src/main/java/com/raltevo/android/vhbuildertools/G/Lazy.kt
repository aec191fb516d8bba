package com.raltevo.android.vhbuildertools.G

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// androidx.compose.foundation.lazy under shortened names: the types by typealias, the composables
// by thin forwarders.

typealias LazyItemScope = androidx.compose.foundation.lazy.LazyItemScope
typealias c = androidx.compose.foundation.lazy.LazyItemScope
typealias LazyListState = androidx.compose.foundation.lazy.LazyListState
typealias A = androidx.compose.foundation.lazy.LazyListState

@Composable
fun LazyColumn(modifier: Modifier = Modifier, content: LazyListScope.() -> Unit) =
    androidx.compose.foundation.lazy.LazyColumn(modifier, content = content)
