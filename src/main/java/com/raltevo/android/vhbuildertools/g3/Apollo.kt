package com.raltevo.android.vhbuildertools.g3

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.ObjectAdapter
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import java.security.MessageDigest
import com.apollographql.apollo3.api.obj as objectAdapter

// Apollo's GraphQL api (com.apollographql.apollo3.api) under shortened names: the types by
// typealias, Query and Operation.Data, whose members are renamed, by interfaces that extend the
// real ones.

typealias a<T> = Adapter<T>
typealias e = CustomScalarAdapters

fun <T> a<T>.obj(buffered: Boolean = false): ObjectAdapter<T> = objectAdapter(buffered)

/** Operation */
class n {
    /** Operation.Data */
    interface a : Query.Data
}

/** Query: adapter = a, document = b, serializeVariables = c */
interface q<D : Query.Data> : Query<D> {
    fun a(): Adapter<D>

    fun b(): String

    fun c(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean)

    override fun adapter(): Adapter<D> = a()

    override fun document(): String = b()

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) =
        c(writer, customScalarAdapters, false)

    /** The operation id: the SHA-256 of the document, as Apollo's code generator makes it. */
    override fun id(): String =
        MessageDigest.getInstance("SHA-256").digest(b().toByteArray()).joinToString("") { "%02x".format(it) }

    /** The root field, with no compiled selections (they serve only Apollo's normalized cache). */
    override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()
}
