/*
 * Gson-mapped payload carrying a version string and a list of objects, each tagged with a type
 * string.
 */
package com.belnevio.sse.models

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("version") var version: String,
    @SerializedName("objs") var objs: List<Obj>
) {
    /**
     * The data field stays a raw JsonElement, so any JSON shape parses whatever the type says.
     */
    data class Obj(
        @SerializedName("type") var type: String,
        @SerializedName("data") var data: JsonElement
    )
}
