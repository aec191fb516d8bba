package com.raltevo.android.vhbuildertools.p9

import android.content.Context
import dagger.hilt.EntryPoints
import dagger.hilt.android.EntryPointAccessors

// Hilt's entry-point lookups (dagger.hilt / dagger.hilt.android) under shortened names: thin
// forwarders.

object a {
    /** EntryPointAccessors.fromApplication */
    @JvmStatic
    fun <T : Any> a(context: Context, entryPoint: Class<T>): T = EntryPointAccessors.fromApplication(context, entryPoint)

    /** EntryPoints.get, for a component or a component manager */
    @JvmStatic
    fun <T : Any> a(component: Any, entryPoint: Class<T>): T = EntryPoints.get(component, entryPoint)
}
