package com.raltevo.android.vhbuildertools.widgets

/** The widget type under the name this package's callers import. */
typealias Widget = com.raltevo.android.vhbuildertools.widget.Widget

/** The host's ViewModelStoreOwner under the name app-wide view models are read by. */
val LocalAppViewModelStoreOwner get() = com.raltevo.android.vhbuildertools.navigation.LocalNavViewModelStoreOwner
