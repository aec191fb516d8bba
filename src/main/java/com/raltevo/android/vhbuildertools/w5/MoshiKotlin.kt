package com.raltevo.android.vhbuildertools.w5

// moshi-kotlin (com.squareup.moshi.kotlin.reflect) under shortened names.

typealias b = com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
