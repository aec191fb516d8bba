/*
 * Resolves a ViewModel from a Java Class inside a composable by converting it to a KClass and
 * handing off to ComposeViewModels.resolve. Defaults take the owner from ViewModelStoreOwnerLocal,
 * throwing IllegalStateException when none is found, and the extras from that owner's
 * defaultViewModelCreationExtras, or CreationExtras.Empty when the owner has no default factory.
 */
package com.raltevo.android.vhbuildertools.viewmodelcompose

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal object ClassViewModelResolver {
    @Composable
    public fun <VM : ViewModel> resolveFromJavaClass(
        modelClass: Class<VM>,
        viewModelStoreOwner: ViewModelStoreOwner = ViewModelStoreOwnerLocal.current
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"),
        key: String? = null,
        factory: ViewModelProvider.Factory? = null,
        extras: CreationExtras
                = (viewModelStoreOwner as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: androidx.lifecycle.viewmodel.CreationExtras.Empty,
    ): VM {
        return ComposeViewModels.resolve(
            viewModelStoreOwner,
            modelClass.kotlin,
            key,
            factory,
            extras
        )
    }
}
