/*
 * Turns a thrown error into a failed InMobileByteArrayCallback completion, and is typed as a
 * (Throwable?) -> Unit so it can be handed over wherever such a handler is expected.
 */
package com.belnevio

import android.content.pm.PackageManager
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio

internal class ByteArrayCallbackErrorHandler(private val callback: InMobileByteArrayCallback) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        Bio.trace();
        throwable.bio()
        // A null throwable means nothing failed, so the callback is never invoked.
        if (throwable == null) {
            return
        }
        try {
            // Reports error code 6007, using the throwable's message or, when that is null, its
            // toString.
            callback.onComplete(null, InMobileException("INMOBILE_EXCEPTION", "6007", throwable.message ?: throwable.toString()))
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e2: Exception) {
            e2.bio()
        }
    }

    companion object {
        fun constantTwo(): Int {
            return 2
        }

        fun constantFiftyEight(): Int {
            return 58
        }

        fun constantOne(): Int {
            return 1
        }

        fun constantZero(): Int {
            return 0
        }
    }
}
