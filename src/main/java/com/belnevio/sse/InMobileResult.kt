package com.belnevio.sse

import com.belnevio.InMobileException

/**
 * Represents the result of an InMobile operation.
 */
data class InMobileResult<out T>(
    val isSuccess: Boolean = false,
    val result: T? = null,
    val error: InMobileException? = null
) {
    /** Returns result or throws error if failure. */
    fun getOptionalOrThrow(): T? {
        // A failure with no error attached still throws; a success returns result even when it is
        // null.
        if (!isSuccess) throw error ?: IllegalArgumentException("Required value was null.")
        return result
    }

    /** Returns result or throws error if failure (non-null variant). */
    fun getResultOrThrow(): T {
        return if (isSuccess) {
            val resultValue = result
            // A success holding a null result still throws here, unlike getOptionalOrThrow.
            if (resultValue == null) {
                throw IllegalArgumentException("Required value was null.")
            }
            resultValue
        } else {
            val throwable = error
            if (throwable == null) {
                throw IllegalArgumentException("Required value was null.")
            }
            throw throwable
        }
    }

    /** Prefixes this result's error code with the other error's code. */
    fun prependError(other: InMobileException?) {
        other?.errorCode?.let { error?.prependCode(it) }
    }

    companion object {
        internal fun <T> errorResult(message: String, code: String, cause: String): InMobileResult<T> {
            // isSuccess is left at its default of false, so this is always a failure.
            return InMobileResult(
                result = null,
                error = InMobileException(message, code, cause)
            )
        }
    }
}
