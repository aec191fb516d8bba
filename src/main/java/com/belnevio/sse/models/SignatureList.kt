/*
 * Pairs a mutable type string with its SignatureData. The companion holds shared numeric values.
 */
package com.belnevio.sse.models

data class SignatureList (
    var type: String,
    var data: SignatureData
) {
    companion object {
        @JvmStatic
        fun getOne(): Int {
            return 1
        }
        @JvmStatic
        fun getTwo(): Int {
            return 2
        }
        @JvmField
        var stateValue: Int = 42
        @JvmField
        var stepOne: Int = 1
        @JvmField
        var modulus: Int = 2
        @JvmField
        var modulusResult: Int = 0
        @JvmStatic
        fun getNinety(): Int {
            return 90
        }
    }
}
