package com.raltevo.android.vhbuildertools.lifecycle

import android.view.View
import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.findViewTreeViewModelStoreOwner as findOwner
import androidx.lifecycle.viewModelScope as scopeOf

// androidx.lifecycle under this package's names: the types by typealias, the functions by thin
// forwarders.

typealias ViewModel = androidx.lifecycle.ViewModel
typealias ViewModelStoreOwner = androidx.lifecycle.ViewModelStoreOwner

fun View.findViewTreeViewModelStoreOwner(): ViewModelStoreOwner? = findOwner()

val ViewModel.viewModelScope: CoroutineScope get() = scopeOf
