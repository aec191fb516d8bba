package com.raltevo.android.vhbuildertools.v5

// Moshi's null-handling adapters (com.squareup.moshi.internal) under shortened names.

typealias a = com.squareup.moshi.internal.NonNullJsonAdapter<*>
typealias b = com.squareup.moshi.internal.NullSafeJsonAdapter<*>
