/*
 * Maps a JSON object with keys "type" and "data" onto a type string required by IApplicationObject
 * and an optional GdisAppObjData payload, null when not supplied. The companion holds mutable JVM
 * static integer fields, set to literals at class load and shared by every caller, plus two static
 * functions returning fixed values.
 */
package com.belnevio.sse.models.appobjects

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.models.IApplicationObject
import com.belnevio.sse.models.appobjectdata.GdisAppObjData

data class GdisApplicationObject(
    @SerializedName("type")
    override var type: String,
    @SerializedName("data")
    var data: GdisAppObjData? = null
) : IApplicationObject {

    companion object {
        @JvmField
        var scratchA: Int = 55
        @JvmField
        var scratchB: Int = 1
        @JvmField
        var scratchC: Int = 2
        @JvmField
        var scratchD: Int = 0

        @JvmStatic
        fun constant54():Int{
            return 54
        }

        @JvmStatic
        fun constantTwo():Int{
            return 2
        }
    }
}
