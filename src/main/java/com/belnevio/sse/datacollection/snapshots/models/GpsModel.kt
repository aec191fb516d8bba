/*
 * Holds a location reading as nullable strings, each defaulting to "0.0" except provider, which
 * defaults to "none", and returns itself from cast() to meet IDataModel; the companion carries
 * mutable static integers and constant-returning functions.
 */
package com.belnevio.sse.datacollection.snapshots.models

import com.belnevio.sse.datacollection.IDataModel

data class GpsModel(
    val latitude: String? = "0.0",
    val longitude: String? = "0.0",
    val provider: String? = "none",
    val accuracy: String? = "0.0",
    val altitude: String? = "0.0",
    val speed: String? = "0.0"
) : IDataModel {
    override fun cast() = this

    companion object {
        // Public mutable static counters
        @JvmField
        var stateB = 1 - 1
        @JvmField
        var stateA = 9 / 9
        @JvmField
        var stateC: Int = 48 - 2
        /**
         * Reads stateC, so it must stay declared after it; with stateC at 46, 46 / 46 + 46 / 46
         * gives 2.
         */
        @JvmField
        var stateD: Int = stateC / stateC + stateC / stateC
        @JvmStatic
        fun getOne() = 1
        @JvmStatic
        fun getZero() = 0
        @JvmStatic
        fun getTwentyFive() = 25
        @JvmStatic
        fun getTwo() = 2
    }
}
