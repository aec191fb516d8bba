/*
 * Records a file's access status and the policy names applied to it. Identity depends on the
 * filename alone.
 */
package com.belnevio.sse.models

data class WhiteBoxPolicyLog(val filename: String, var accessStatus: String, val policies: List<String>) {

    // Logs are identified by their file name only.
    override fun equals(other: Any?): Boolean {
        // Logs with the same filename but different accessStatus or policies compare equal, so a
        // HashSet keeps only the first one added.
        if (other is WhiteBoxPolicyLog) {
            if (other.filename == this.filename) {
                return true
            }
        }
        return false
    }

    /**
     * Hashing only filename matches equals, which keeps equal logs in the same bucket.
     */
    override fun hashCode(): Int {
        return filename.hashCode()
    }

    companion object {
        @JvmStatic
        fun getOne(): Int {
            return 1
        }
        @JvmStatic
        fun getZero(): Int = 0
        @JvmStatic
        fun getTwo(): Int = 2
        @JvmField
        var checkValue: Int = 89
        @JvmField
        var checkResult: Int = 0
        @JvmField
        var checkStep: Int = 1
        @JvmField
        var checkModulus: Int = 2
        @JvmStatic
        fun getNinetySeven(): Int {
            return 97
        }
    }
}
