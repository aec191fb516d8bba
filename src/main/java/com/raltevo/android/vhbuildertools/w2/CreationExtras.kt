package com.raltevo.android.vhbuildertools.w2

// androidx.lifecycle.viewmodel.CreationExtras under shortened names.

typealias CreationExtras = androidx.lifecycle.viewmodel.CreationExtras

/** CreationExtras.Empty */
object a {
    @JvmStatic val b: CreationExtras get() = androidx.lifecycle.viewmodel.CreationExtras.Empty
}
