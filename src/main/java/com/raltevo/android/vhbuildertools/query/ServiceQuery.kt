package com.raltevo.android.vhbuildertools.query

import com.raltevo.android.vhbuildertools.json.RequestWriter
import com.raltevo.android.vhbuildertools.json.ResponseReader
import org.json.JSONObject

/** A query posted as {"query", "variables"}; its answer is {"data", "errors"}. */
interface ServiceQuery<U> {
    val document: String
    val variables: Map<String, Any?>
    fun parse(data: JSONObject): U
}

class QueryResult<U>(val data: U?, val errors: List<QueryError>?)

class QueryError(val message: String)

object QueryExecutor {
    fun <U> write(query: ServiceQuery<U>, writer: RequestWriter) {
        writer.write(JSONObject().put("query", query.document).put("variables", JSONObject(query.variables)))
    }

    fun <U> read(query: ServiceQuery<U>, reader: ResponseReader): QueryResult<U> {
        val root = reader.readObject()
        val errors = root.optJSONArray("errors")?.let { array ->
            (0 until array.length()).map { QueryError(array.getJSONObject(it).optString("message")) }
        }
        return QueryResult(root.optJSONObject("data")?.let { query.parse(it) }, errors)
    }
}
