/*
 * Serializable payload of a content type, a ConfirmationData body and an optional priority, with
 * companion functions returning fixed integers.
 */
package com.belnevio.sse.models

import java.io.Serializable

/**
 * Serializing this object succeeds only if the ConfirmationData it holds is also serializable;
 * priority may be null.
 */
data class CustomerMessageData(
    val contentType: String,
    val data: ConfirmationData,
    val priority: String?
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
        fun seventyTwoValue(): Int {
            return 72
        }
    }
}
