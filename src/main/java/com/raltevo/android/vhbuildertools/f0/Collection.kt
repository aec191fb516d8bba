package com.raltevo.android.vhbuildertools.f0

// androidx.compose.runtime.collection under shortened names.

typealias MutableVector<T> = androidx.compose.runtime.collection.MutableVector<T>
