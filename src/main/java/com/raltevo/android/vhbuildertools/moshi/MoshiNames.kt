package com.raltevo.android.vhbuildertools.moshi

import java.lang.reflect.Type
import javax.inject.Inject
import kotlin.reflect.KType
import okio.BufferedSource
import com.squareup.moshi.adapter as adapterFor

// com.squareup.moshi under shortened names: the types and annotations by typealias; Moshi and
// JsonAdapter, whose members are renamed (adapter = c, toJson = i, fromJson = c / a), by thin
// adapters around the real ones.

typealias Moshi = com.squareup.moshi.Moshi
typealias JsonAdapter<T> = com.squareup.moshi.JsonAdapter<T>
typealias Types = com.squareup.moshi.Types
typealias g = com.squareup.moshi.Json
typealias f = com.squareup.moshi.FromJson
typealias y = com.squareup.moshi.ToJson

/** Moshi, with adapter(type) also as c(type) */
class v @Inject constructor(val moshi: Moshi) {
    fun <T> adapter(type: Class<T>): JsonAdapter<T> = moshi.adapter(type)

    fun <T> adapter(type: Type): JsonAdapter<T> = moshi.adapter(type)

    fun <T> c(type: Class<T>): Adapter<T> = Adapter(moshi.adapter(type))

    /** JsonAdapter: toJson(value) = i, fromJson(string) = c, fromJson(source) = a */
    class Adapter<T>(val adapter: JsonAdapter<T>) {
        fun i(value: T): String = adapter.toJson(value)

        fun c(json: String): T? = adapter.fromJson(json)

        fun a(source: BufferedSource): T? = adapter.fromJson(source)
    }
}

/** The adapter for a Kotlin type */
@OptIn(ExperimentalStdlibApi::class)
fun <T> v.a(ktype: KType): v.Adapter<T> = v.Adapter(moshi.adapterFor(ktype))

/** The adapter for a Kotlin type */
object A {
    @OptIn(ExperimentalStdlibApi::class)
    @JvmStatic fun <T> a(moshi: v, ktype: KType): v.Adapter<T> = moshi.a(ktype)
}
