package com.raltevo.android.vhbuildertools.q2

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry

// androidx.hilt.navigation.compose under shortened names: thin forwarders.

@Composable
inline fun <reified VM : ViewModel> hiltViewModel(
    viewModelStoreOwner: ViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    },
    key: String? = null
): VM = androidx.hilt.navigation.compose.hiltViewModel(viewModelStoreOwner, key)

/** Hilt's factory for a navigation back-stack entry; other owners have none. */
@Composable
fun createHiltViewModelFactory(viewModelStoreOwner: ViewModelStoreOwner): ViewModelProvider.Factory? =
    if (viewModelStoreOwner is NavBackStackEntry) HiltViewModelFactory(LocalContext.current, viewModelStoreOwner) else null

object ViewModelFactoryProvider {
    @Composable
    fun createFactory(viewModelStoreOwner: ViewModelStoreOwner): ViewModelProvider.Factory? =
        createHiltViewModelFactory(viewModelStoreOwner)
}

/** createHiltViewModelFactory */
object a {
    @Composable
    fun a(viewModelStoreOwner: ViewModelStoreOwner): ViewModelProvider.Factory? = createHiltViewModelFactory(viewModelStoreOwner)
}
