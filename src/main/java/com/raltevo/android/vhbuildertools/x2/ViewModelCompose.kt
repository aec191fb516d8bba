package com.raltevo.android.vhbuildertools.x2

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

// androidx.lifecycle.viewmodel.compose under shortened names: thin forwarders.

/** LocalViewModelStoreOwner: current = c */
object b {
    @Composable
    fun c(): ViewModelStoreOwner? = LocalViewModelStoreOwner.current
}

/** ViewModelKt: viewModel(modelClass, owner, key, factory, extras) = b */
object d {
    @Composable
    fun <VM : ViewModel> b(
        modelClass: Class<VM>,
        viewModelStoreOwner: ViewModelStoreOwner,
        key: String?,
        factory: ViewModelProvider.Factory?,
        extras: CreationExtras
    ): VM = viewModel(modelClass, viewModelStoreOwner, key, factory, extras)
}
