package com.raltevo.android.vhbuildertools.locals

/** The host's ViewModelStoreOwner under the name app-wide view models are read by. */
val LocalAppViewModelStoreOwner get() = com.raltevo.android.vhbuildertools.navigation.LocalNavViewModelStoreOwner
