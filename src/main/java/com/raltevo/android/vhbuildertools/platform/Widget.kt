package com.raltevo.android.vhbuildertools.platform

/** The widget type under the name this package's callers import. */
typealias Widget = com.raltevo.android.vhbuildertools.widget.Widget

/** The host's ViewModelStoreOwner, under the name widgets share view models by. */
val localSharedViewModelStoreOwner get() = com.raltevo.android.vhbuildertools.navigation.LocalNavViewModelStoreOwner
