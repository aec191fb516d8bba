package com.belnevio

import android.content.pm.PackageManager
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio

/**
 * Reports a failure to the callback as an INMOBILE_EXCEPTION with code 6001.
 */
internal class ThrowableCallbackLambda(
    private val callback: InMobileCallback<ByteArray>,
) : Function1<Throwable?, Unit> {
    /**
     * A null throwable reports nothing to the callback.
     */
    override fun invoke(throwable: Throwable?) {
        report(throwable)
        if (((constant87() + constantOne()) * constant87()) % constantTwo() != constantZero()) {
            val x = ((constant87() + constantOne()) * constant87()) % constantTwo()
            constantZero()
        }
    }

    private fun report(t: Throwable?) {
        Bio.trace()
        t.bio()
        if (t != null) {
            try {
                callback.onComplete(
                    null,
                    InMobileException(
                        "INMOBILE_EXCEPTION",
                        "6001",
                        t.message ?: t.toString(),
                    ),
                )
            } catch (e: PackageManager.NameNotFoundException) {
            } catch (e: Exception) {
                e.bio()
            }
        }
    }

    companion object {
        fun constant87(): Int = 87
        fun constantOne(): Int = 1
        fun constantTwo(): Int = 2
        fun constantZero(): Int = 0
    }
}
