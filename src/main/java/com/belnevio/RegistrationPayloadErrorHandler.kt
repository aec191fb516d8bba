/*
 * Turns a thrown error into a failed InMobileCallback<ByteArray> completion with error code 6002,
 * and does nothing for a null throwable. It implements (Throwable?) -> Unit so it can be supplied
 * directly as an error handler.
 */
package com.belnevio

import android.content.pm.PackageManager
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio

internal class RegistrationPayloadErrorHandler(private val callback: InMobileCallback<ByteArray>) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        Bio.trace();
        throwable.bio()
        if (throwable != null) {
            var i: Int = ((88 + 1) * 88 % 2)
            if (i != 0) {
                var i2: Int = (88 * (1 + 88) % 2)
            }
            try {
                // The message falls back to toString when the throwable has none. An exception
                // thrown by the callback is caught so it does not leave the handler, and only
                // exceptions other than NameNotFoundException are logged.
                callback.onComplete(null, InMobileException("INMOBILE_EXCEPTION", "6002", throwable.message ?: throwable.toString()))
            } catch (e: PackageManager.NameNotFoundException) {
            } catch (e2: Exception) {
                e2.bio()
            }
        }
    }

    companion object {
        fun constantZero(): Int {
            return 0
        }

        fun constantTwo(): Int {
            return 2
        }

        fun constantEightyEight(): Int {
            return 88
        }

        fun constantOne(): Int {
            return 1
        }
    }
}
