/*
 * Carries a custom log event for Gson: a name defaulting to CustomEvent, a time string under the
 * JSON key occurred_at, and string variables.
 */
package com.belnevio.sse.models.appobjectdata

import com.google.gson.annotations.SerializedName

data class CustomLogAppObjData(
    val name: String = "CustomEvent",
    @SerializedName("occurred_at")
    val occurredAt: String,
    val vars: Map<String, String>
) {
    /**
     * These mutable members are static on the JVM, so Gson by default leaves them out of the
     * serialized JSON.
     */
    companion object {
        @JvmField
        var modulus: Int = 2
        @JvmField
        var guardValue: Int = 67
        @JvmField
        var flipState: Int = 0
        @JvmField
        var stepOffset: Int = 1

        @JvmStatic
        fun constantZero(): Int {
            return 0
        }

        @JvmStatic
        fun constantTwo(): Int {
            return 2
        }

        @JvmStatic
        fun constantOne(): Int {
            return 1
        }

        @JvmStatic
        fun constantEightyFive(): Int {
            return 85
        }

    }
}
