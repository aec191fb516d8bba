/*
 * Serializes each value by its runtime class instead of its declared type, so interface-typed
 * values write their implementation's fields; a missing value, type or context gives JSON null.
 */
package com.belnevio.sse.serialization.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

public class InterfaceSerializer<T> : JsonSerializer<T> {
    override fun serialize(
        src: T?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement =
        if (src != null && context != null && typeOfSrc != null) {
            context.serialize(src, src::class.java)
        } else {
            JsonNull.INSTANCE
        }
}
