/*
 * Maps a JSON object with keys "type" and "data" onto a type string that satisfies
 * IApplicationObject and an optional CustomLogAppObjData payload, which stays null when absent.
 * The companion exposes fixed integers through JVM static functions and mutable JVM static fields
 * shared by all callers.
 */
package com.belnevio.sse.models.appobjects

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.models.IApplicationObject
import com.belnevio.sse.models.appobjectdata.CustomLogAppObjData

data class CustomApplicationObject(
    @SerializedName("type")
    override var type: String,
    @SerializedName("data")
    var data: CustomLogAppObjData? = null
) : IApplicationObject {

    companion object {
        @JvmStatic
        fun constantOne(): Int {
            return 1
        }
        @JvmStatic
        fun constantTwo(): Int {
            return 2
        }
        @JvmStatic
        fun constantZero(): Int {
            return 0
        }
        @JvmStatic
        fun constant96(): Int {
            return 96
        }
        @JvmField
        var scratchA: Int = 24
        /**
         * Seeded from constantOne() when the companion initializes, so it starts at 1, as scratchC
         * starts at 2 and scratchD at 0.
         */
        @JvmField
        var scratchB: Int = constantOne()
        @JvmField
        var scratchC: Int = constantTwo()
        @JvmField
        var scratchD: Int = constantZero()
    }
}
