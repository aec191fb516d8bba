/*
 * Maps the "disabled_logs" JSON key to a list of strings and keeps shared mutable static integers
 * in its companion.
 */
package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

data class DisabledLogs(
    @SerializedName("disabled_logs")
    val disabledLogs: List<String> = emptyList()
) {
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
        fun twentyFiveValue(): Int {
            return 25
        }

        // Shared mutable values, exposed as public static fields
        @JvmField
        var seedValue: Int = 38
        /**
         * Initial values come from zeroValue(), oneValue() and twoValue() in declaration order, so
         * this starts at 0, addend at 1 and modulusValue at 2.
         */
        @JvmField
        var expectedRemainder: Int = zeroValue()
        @JvmField
        var addend: Int = oneValue()
        @JvmField
        var modulusValue: Int = twoValue()
    }

}
