package com.raltevo.android.vhbuildertools.adapter

import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.raltevo.android.vhbuildertools.pxp.PxpContentByLayoutQuery

/**
 * Writes the query's variables ($companyId, $userId, $layoutNames), as Apollo's code generator
 * makes it. None of them has a default value, so withDefaultValues changes nothing.
 */
object PxpContentByLayoutQuery_VariablesAdapter {
    fun write(
        writer: JsonWriter,
        value: PxpContentByLayoutQuery,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        writer.name("companyId")
        StringAdapter.toJson(writer, customScalarAdapters, value.companyId)
        writer.name("userId")
        StringAdapter.toJson(writer, customScalarAdapters, value.userId)
        writer.name("layoutNames")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.layoutNames)
    }
}
