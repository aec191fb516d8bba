/*
 * Converts between JSON text and objects through one Gson instance, which is held in the companion
 * object and shared by every instance. Deserialization passes the caller's Type to Gson, so
 * generic targets keep their type arguments.
 */
package com.belnevio.sse.serialization

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.belnevio.sse.models.IApplicationObject
import com.belnevio.sse.serialization.adapters.InterfaceSerializer
import java.lang.reflect.Type

class GsonSerializerImpl : IJsonSerializer {
    override fun <T> deserialize(
        json: String,
        type: Type
    ): T = gson.fromJson(json, type)

    override fun <T> serialize(
        obj: T,
        type: Type
    ): String = gson.toJson(obj)

    /**
     * Gson leaves HTML characters unescaped, writes null fields, and routes IApplicationObject
     * values through InterfaceSerializer.
     */
    companion object {
        // Shared Gson instance for all serializer instances
        internal val gson: Gson =
            GsonBuilder()
                .disableHtmlEscaping()
                .serializeNulls()
                .registerTypeAdapter(
                    IApplicationObject::class.java,
                    InterfaceSerializer<IApplicationObject>()
                )
                .create()
    }
}
