/*
 * Serializable message pairing a type string with a CustomerMessageData payload, with companion
 * functions returning fixed integers.
 */
package com.belnevio.sse.models

import java.io.Serializable

data class CustomerMessage(
    val type: String,
    val data: CustomerMessageData
) : Serializable {
    companion object {
        @JvmStatic
        fun zeroValue(): Int {
            return 0
        }

        @JvmStatic
        fun oneValue(): Int {
            return 1
        }

        @JvmStatic
        fun twoValue(): Int {
            return 2
        }

        @JvmStatic
        fun twelveValue(): Int {
            return 12
        }
    }
}
