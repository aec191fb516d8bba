package com.raltevo.android.vhbuildertools.u

// androidx.collection under shortened names.

typealias g0<E> = androidx.collection.ScatterSet<E>
