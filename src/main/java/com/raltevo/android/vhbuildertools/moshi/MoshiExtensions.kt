package com.raltevo.android.vhbuildertools.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.NonNullJsonAdapter
import com.squareup.moshi.internal.NullSafeJsonAdapter
import kotlin.ExperimentalStdlibApi
import kotlin.reflect.KType
import kotlin.reflect.javaType

/**
 * A wrapper function around moshi's adapter function API.
 *
 * Looks up the adapter for the Java type of [ktype]. The adapter is wrapped with nullSafe() when [ktype] is
 * marked nullable and with nonNull() otherwise. Adapters that are already such wrappers are returned unchanged.
 * */
@ExperimentalStdlibApi
fun <T> Moshi.adapter(ktype: KType): JsonAdapter<T> {
    // Kotlin nullability is lost when converting to a Java type, so it is restored below from
    // isMarkedNullable instead of from the adapter lookup.
    val uncheckedAdapter =
        adapter<T>(ktype.javaType)
    return when (uncheckedAdapter) {
        is NullSafeJsonAdapter<*> -> uncheckedAdapter
        is NonNullJsonAdapter<*> -> uncheckedAdapter
        else -> if (ktype.isMarkedNullable) {
            uncheckedAdapter.nullSafe()
        } else {
            uncheckedAdapter.nonNull()
        }
    }
}
