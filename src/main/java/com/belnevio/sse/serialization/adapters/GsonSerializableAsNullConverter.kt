/*
 * Lets a class choose which of its null fields still appear in JSON, by marking them with
 * SerializeNull. For any type whose own declared fields include such a mark, the factory wraps
 * Gson's normal adapter: that adapter builds a JSON tree, null entries for unmarked fields are
 * removed, and the rest is written with null output forced on. Types with no marked field, and all
 * reading, get Gson's usual handling.
 */
package com.belnevio.sse.serialization.adapters

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.belnevio.sse.serialization.annotations.SerializeNull

public class GsonSerializableAsNullConverter : TypeAdapterFactory {
    override fun <T> create(
        gson: Gson,
        type: TypeToken<T>
    ): TypeAdapter<T>? {
        val declaredFields = type.rawType.declaredFields
        val allNamesToSerialize = ArrayList<String>()
        val allNamesToNotSerialize = ArrayList<String>()
        declaredFields.forEach { field ->
            val annotations = field.declaredAnnotations
            // The key is the SerializedName value when present, else the field name, so the lists
            // match the tree's keys in those cases.
            val name = (annotations.firstOrNull { it is SerializedName } as? SerializedName)
                ?.value ?: field.name
            if (annotations.any { it is SerializeNull }) {
                allNamesToSerialize.add(name)
            } else {
                allNamesToNotSerialize.add(name)
            }
        }
        val fieldsToSerialize = declaredFields
            .filter { field ->
                field.declaredAnnotations.any { it is SerializeNull }
            }
        val fieldsToSerializeNames = fieldsToSerialize
            .map { field ->
                field.declaredAnnotations.filterIsInstance<SerializedName>()
                    .firstOrNull()?.value ?: field.name
            }

        // Returning null makes Gson try the next factory, so types without marked fields are
        // unaffected.
        if (allNamesToSerialize.isEmpty())
            return null

        return object : TypeAdapter<T>() {
            /**
             * The delegate skips this factory, so serializing inside write does not call back into
             * it.
             */
            val delegateAdapter = gson.getDelegateAdapter(
                this@GsonSerializableAsNullConverter,
                type
            )
            val elementAdapter = gson.getAdapter(JsonElement::class.java)

            override fun write(writer: JsonWriter, value: T?) {
                if (value == null) {
                    writer.nullValue()
                    return
                }
                // Example: marked a and unmarked b both null give {a:null,b:null}; b is removed,
                // so {"a":null} is written.
                val tree = delegateAdapter.toJsonTree(value).asJsonObject
                val origSerializeNulls = writer.serializeNulls
                writer.serializeNulls = true
                // Null fields without @SerializeNull are dropped; the remaining nulls are written out
                allNamesToNotSerialize.filter { tree[it] is JsonNull }.forEach { tree.remove(it) }
                elementAdapter.write(writer, tree)
                // Restores the caller's setting so later values keep their own null handling.
                writer.serializeNulls = origSerializeNulls
            }

            override fun read(reader: JsonReader): T? = delegateAdapter.read(reader)
        }
    }
}
