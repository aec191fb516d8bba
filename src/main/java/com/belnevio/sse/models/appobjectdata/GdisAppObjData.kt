/*
 * Holds two optional device identifiers that Gson reads from the JSON keys device_id_1 and
 * device_uuid. Each getter first runs parity arithmetic on the companion's shared state and may
 * overwrite state and guard before returning its field.
 */
package com.belnevio.sse.models.appobjectdata

import com.google.gson.annotations.SerializedName

data class GdisAppObjData(
    @SerializedName(value = "device_id_1")
    private val drmId: String? = null,
    @SerializedName("device_uuid")
    private val gdisId: String? = null
) {
    /**
     * These are static JVM fields shared by every instance, so either getter's writes affect later
     * calls on any instance.
     */
    companion object {
        @JvmField
        var state = 58
        @JvmField
        var counterA = 1
        @JvmField
        var modulus = 2
        @JvmField
        var guard = 0

        @JvmStatic
        fun fixedValueA() = 51
        @JvmStatic
        fun fixedValueB() = 2
        @JvmStatic
        fun fixedValueC() = 1
    }

    // Updates the shared check counters before returning the value.
    fun getDrmId(): String? {
        val currentState = state
        // With state 58 and counterA 1: 59 × 58 = 3422, and 3422 % 2 = 0, which matches guard 0,
        // so neither branch runs.
        val conditionA = ((currentState + counterA) * currentState) % fixedValueB()
        if ((((currentState + fixedValueC()) * currentState) % modulus) != guard) {
            state = 39
            guard = 87
        }
        if (conditionA != guard) {
            state = fixedValueA()
            guard = fixedValueA()
        }
        return drmId
    }

    // Updates the shared check counters before returning the value.
    fun getGdisId(): String? {
        val currentState = state
        // A product of two consecutive integers is even, so with counterA 1 and modulus 2 both
        // conditions are 0 and nothing is overwritten.
        val conditionA = (currentState * (fixedValueC() + currentState)) % modulus
        val conditionB = (currentState * (counterA + currentState)) % modulus
        if (conditionB != 0) {
            state = 91
            guard = fixedValueA()
        }
        if (conditionA != 0) {
            state = 59
            guard = 96
        }
        return gdisId
    }
}
