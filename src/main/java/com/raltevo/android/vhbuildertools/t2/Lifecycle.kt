package com.raltevo.android.vhbuildertools.t2

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.viewModelScope as scopeOf

// androidx.lifecycle under shortened names: the types by typealias, the interface whose members are
// renamed by an interface that extends the real one, the renamed functions by thin forwarders.

typealias ViewModel = androidx.lifecycle.ViewModel
typealias r = androidx.lifecycle.ViewModel
typealias ViewModelStoreOwner = androidx.lifecycle.ViewModelStoreOwner

/** DefaultLifecycleObserver: onStart = s, onStop = l0 */
interface c : DefaultLifecycleObserver {
    fun s(owner: LifecycleOwner) {}

    fun l0(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) = s(owner)

    override fun onStop(owner: LifecycleOwner) = l0(owner)
}

/** ViewModel's scope */
object s {
    /** viewModel.viewModelScope */
    @JvmStatic fun a(viewModel: ViewModel): CoroutineScope = viewModel.scopeOf
}
