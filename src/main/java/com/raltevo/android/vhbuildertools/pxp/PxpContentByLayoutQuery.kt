/*
 * Describes one GraphQL query that fetches the content assigned to named layouts for a given
 * company and user. The data class holds the three variables. The overridden members hand over the
 * response parser, the operation text and the variable writer. The nested classes mirror the
 * response shape.
 */
package com.raltevo.android.vhbuildertools.pxp

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.raltevo.android.vhbuildertools.adapter.Data_ResponseAdapter
import com.raltevo.android.vhbuildertools.adapter.PxpContentByLayoutQuery_VariablesAdapter
import java.io.IOException

data class PxpContentByLayoutQuery(
    val companyId: String,
    val userId: String,
    val layoutNames: List<String>
) : com.raltevo.android.vhbuildertools.g3.q<PxpContentByLayoutQuery.Data> {
    /**
     * Response JSON is read by Data_ResponseAdapter through obj(), which handles the enclosing
     * object.
     */
    override fun a(): Adapter<Data> = Data_ResponseAdapter.obj()

    override fun name(): String = "PxpContentByLayout"

    override fun b(): String = PXP_CONTENT_BY_LAYOUT_QUERY

    @Throws(IOException::class)
    override fun c(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        PxpContentByLayoutQuery_VariablesAdapter.write(writer, this, customScalarAdapters, withDefaultValues)
    }

    /**
     * Every field down the tree is nullable, list elements included, so readers must check each
     * level.
     */
    data class Data(val getContentByLayout: GetContentByLayout?) : Query.Data

    data class GetContentByLayout(
        val ruleName: String?,
        val productVersion: String?,
        val layouts: List<Layout?>?,
        val user: User?
    )

    data class Layout(
        val layoutName: String?,
        val content: List<Content?>?
    )

    data class Content(
        val contentName: String?,
        val tag: String?,
        val url: String?,
        val scope: String?,
        val remoteKey: String?,
        val component: String?,
        val contexts: List<String?>?,
        val providedLayouts: List<String?>?,
        val entitlements: List<String?>?
    )

    data class User(val productEntitlements: List<String?>?)

    companion object {
        /**
         * This is a getter, so the string is rebuilt on every read. clientId, deviceType and
         * channel are written into it, leaving companyId, userId and layoutNames (a non-null list
         * of non-null strings) as the only variables.
         */
        val PXP_CONTENT_BY_LAYOUT_QUERY: String
            get() = "query PxpContentByLayout(${'$'}companyId: String!, ${'$'}userId: String!, ${'$'}layoutNames: [String!]!) { getContentByLayout(queryInput: { companyId: ${'$'}companyId userId: ${'$'}userId clientId: \"CEOM\" deviceType: \"mobile\" channel: \"mobile-native\" layoutNames: ${'$'}layoutNames } ) { ruleName productVersion layouts { layoutName content { contentName tag url scope remoteKey component contexts providedLayouts entitlements } } user { productEntitlements } } }"
    }
}
