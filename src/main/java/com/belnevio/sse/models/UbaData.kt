/*
 * Wraps a raw Gson JsonElement read from the JSON key b_payload, leaving its structure unparsed.
 */
package com.belnevio.sse.models

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * As a JsonElement, payload can hold any JSON value: an object, an array, a primitive or JSON
 * null.
 */
data class UbaData(@SerializedName("b_payload") val payload: JsonElement) {
    companion object {
        /**
         * These are mutable statics shared across the whole process.
         */
        @JvmField
        var guardValue: Int = 88
        @JvmField
        var guardResult: Int = 0
        @JvmField
        var guardModulus: Int = 2
        @JvmField
        var guardStep: Int = 1
        @JvmStatic
        fun getFifty(): Int {
            return 50
        }
        @JvmStatic
        fun getOne(): Int {
            return 1
        }
        @JvmStatic
        fun getTwo(): Int {
            return 2
        }
    }
}
