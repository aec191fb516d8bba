/*
 * Looks up or creates a ViewModel in an owner's ViewModelStore. resolveFromStore builds a
 * ViewModelProvider from the best available factory and fetches the instance by key or by class;
 * resolveWithDefaults is the composable form that fills in owner and extras and loops back through
 * ComposeViewModels.resolve into resolveFromStore.
 */
package com.raltevo.android.vhbuildertools.viewmodelcompose

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

internal object ViewModelResolver {
    fun <VM : ViewModel> resolveFromStore(
        viewModelStoreOwner: ViewModelStoreOwner,
        modelClass: KClass<VM>,
        key: String?,
        factory: ViewModelProvider.Factory?,
        extras: CreationExtras
    ): VM {
        val viewModelStore = viewModelStoreOwner.viewModelStore
        // Factory precedence: an explicit factory wins, then the owner's default factory, then
        // whatever ViewModelProvider.create picks for a bare owner. The given extras are used only
        // in the first two branches.
        val provider = when {
            factory != null -> {
                ViewModelProvider.create(viewModelStore, factory, extras)
            }

            viewModelStoreOwner is HasDefaultViewModelProviderFactory -> {
                ViewModelProvider.create(
                    viewModelStore,
                    viewModelStoreOwner.defaultViewModelProviderFactory,
                    extras
                )
            }

            else -> {
                // Only the owner is passed here, so the factory and extras arguments of this
                // overload keep their library defaults.
                ViewModelProvider.create(viewModelStoreOwner)
            }
        }
        val modelClass1 = modelClass
        // With a key, the same key returns the instance already stored under it; without one, the
        // provider keys the instance by the class, so two different keys give two separate
        // instances of the same class in one store.
        return if (key != null) {
            provider.get(key, modelClass1)
        } else {
            provider.get(modelClass1)
        }
    }

    @Composable
    fun <VM : ViewModel> resolveWithDefaults(
        modelClass: KClass<VM>,
        viewModelStoreOwner: ViewModelStoreOwner = ViewModelStoreOwnerLocal.current
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"),
        key: String? = null,
        factory: ViewModelProvider.Factory? = null,
        extras: CreationExtras =
            (viewModelStoreOwner as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras
                ?: androidx.lifecycle.viewmodel.CreationExtras.Empty,
    ): VM {
        // Owner and extras are already resolved here, so resolve gets explicit values and needs no
        // composition context.
        return ComposeViewModels.resolve(
            viewModelStoreOwner,
            modelClass,
            key,
            factory,
            extras
        )
    }
}
