/*
 * Describes a change from fromVersion to an optional toVersion for Gson, mapped to the keys
 * from_version and to_version, and fills the type property required by IAppObjectData.
 */
package com.belnevio.sse.models.appobjectdata

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.models.IAppObjectData

data class DeltaAppObjData(
    override var type: String?,
    @SerializedName("from_version")
    val fromVersion: String,
    @SerializedName("to_version")
    val toVersion: String? = null
) : IAppObjectData {
    /**
     * These members are static on the JVM, so Gson by default skips them, and the mutable ints are
     * shared by every instance.
     */
    companion object {
        @JvmField
        var stepOffset: Int = 2
        @JvmField
        var guardState: Int = 0
        @JvmField
        var divisorGuard: Int = 1
        @JvmField
        var guardValue: Int = 97

        @JvmStatic
        fun constantTwo(): Int {
            return 2
        }

        @JvmStatic
        fun constantZero(): Int {
            return 0
        }

        @JvmStatic
        fun constantOne(): Int {
            return 1
        }

        @JvmStatic
        fun constantFortyFour(): Int {
            return 44
        }

    }
}
