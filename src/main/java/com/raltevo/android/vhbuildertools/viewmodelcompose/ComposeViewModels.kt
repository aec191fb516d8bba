/*
 * Public entry points for getting a ViewModel: resolve works with an explicit owner and needs no
 * composition, while fromJavaClass and fromKotlinClass are composables that fill in the owner and
 * extras defaults. Both composables end in resolve through different paths, fromJavaClass via
 * ClassViewModelResolver and fromKotlinClass via ViewModelResolver.resolveWithDefaults, and
 * resolve then calls ViewModelResolver.resolveFromStore. A missing owner fails with
 * IllegalStateException at default evaluation, before any resolver runs. @JvmStatic lets Java
 * callers use these as static methods.
 */
package com.raltevo.android.vhbuildertools.viewmodelcompose

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

object ComposeViewModels {
    @JvmStatic
    public fun <VM : ViewModel> resolve(
        viewModelStoreOwner: ViewModelStoreOwner,
        modelClass: KClass<VM>,
        key: String?,
        factory: ViewModelProvider.Factory?,
        extras: CreationExtras
    ): VM {
        // All resolution paths converge here, so choosing the factory and key happens only in
        // resolveFromStore.
        val resolver = ViewModelResolver
        return resolver.resolveFromStore(viewModelStoreOwner, modelClass, key, factory, extras)
    }

    @JvmStatic
    @Composable
    public fun <VM : ViewModel> fromJavaClass(
        modelClass: Class<VM>,
        viewModelStoreOwner1: ViewModelStoreOwner = ViewModelStoreOwnerLocal.current
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"),
        key: String? = null,
        factory: ViewModelProvider.Factory? = null,
        extras: CreationExtras =
            (viewModelStoreOwner1 as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras
                ?: androidx.lifecycle.viewmodel.CreationExtras.Empty,
    ): VM {
        // The already-evaluated owner and extras are passed explicitly, so the callee's own
        // defaults are not evaluated again.
        val resolver = ClassViewModelResolver
        return resolver.resolveFromJavaClass(modelClass, viewModelStoreOwner1, key, factory, extras)
    }

    @JvmStatic
    @Composable
    public fun <VM : ViewModel> fromKotlinClass(
        modelClass: KClass<VM>,
        viewModelStoreOwner1: ViewModelStoreOwner = ViewModelStoreOwnerLocal.current
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"),
        key: String? = null,
        factory: ViewModelProvider.Factory? = null,
        extras: CreationExtras =
            (viewModelStoreOwner1 as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras
                ?: androidx.lifecycle.viewmodel.CreationExtras.Empty,
    ): VM {
        // The KClass goes straight through; resolveWithDefaults forwards to resolve with no
        // further conversion.
        return ViewModelResolver.resolveWithDefaults(modelClass, viewModelStoreOwner1, key, factory, extras)
    }
}
