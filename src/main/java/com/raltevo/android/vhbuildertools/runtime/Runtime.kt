package com.raltevo.android.vhbuildertools.runtime

import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.StateFlow
import androidx.compose.runtime.collectAsState as collect

// androidx.compose.runtime under this package's names: the types by typealias, the functions by
// thin forwarders.

typealias State<T> = androidx.compose.runtime.State<T>

@Composable
fun <T> StateFlow<T>.collectAsState(): State<T> = collect()
