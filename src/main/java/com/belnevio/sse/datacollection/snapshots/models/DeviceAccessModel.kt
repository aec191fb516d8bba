/*
 * Carries three optional strings that Gson maps to the snake_case JSON keys named in each
 * SerializedName; the companion adds mutable static integers and constant-returning functions for
 * Java callers.
 */
package com.belnevio.sse.datacollection.snapshots.models

import com.google.gson.annotations.SerializedName

data class DeviceAccessModel(
    @SerializedName("fp_status")
    val fpStatus: String? = null,
    @SerializedName("fp_checked_at")
    val fpCheckedAt: String? = null,
    @SerializedName("fp_set_changed")
    val fpSetChanged: String? = null
) {
    companion object {
        // Public mutable static counters
        @JvmField
        var stateA = 8 * 11 - 1
        @JvmField
        var stateB = 10 / 10
        @JvmField
        var stateD = 0
        @JvmField
        var stateC = 1 + 1
        @JvmStatic
        fun getZero() = 0
        @JvmStatic
        fun getOne() = 1
        @JvmStatic
        fun getTwo() = 2
        @JvmStatic
        fun getNinetyOne() = 91
    }
}
