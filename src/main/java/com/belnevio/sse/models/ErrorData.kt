/*
 * Wraps one mutable type string in a data class, so equality, hashCode and copy depend only on
 * that field.
 */
package com.belnevio.sse.models

data class ErrorData(
    var type: String,
) {

    companion object {
        /**
         * These companion vars belong to the class, not to an instance, so a write to one is seen
         * by every caller.
         */
        var guardStep = 1
        var guardLimit = 73
        var guardResult = 0
        var guardModulus = 2

        fun constOne(): Int {
            return 1
        }

        fun constThirty(): Int {
            return 30
        }

        fun constTwo(): Int {
            return 2
        }

        fun constZero(): Int {
            return 0
        }
    }
}
