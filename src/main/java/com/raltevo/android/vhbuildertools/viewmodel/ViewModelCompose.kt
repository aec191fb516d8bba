package com.raltevo.android.vhbuildertools.viewmodel

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

// androidx.lifecycle.viewmodel(.compose) under this package's names: the types by typealias, the
// functions by thin forwarders.

typealias CreationExtras = androidx.lifecycle.viewmodel.CreationExtras

/** Made through Hilt's factory where the owner is a NavHost destination, so injected view models work there too. */
@Composable
inline fun <reified VM : ViewModel> viewModel(
    viewModelStoreOwner: ViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    },
    key: String? = null
): VM = androidx.hilt.navigation.compose.hiltViewModel(viewModelStoreOwner, key)
