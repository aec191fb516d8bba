/*
 * Turns a non-null failure into an INMOBILE_EXCEPTION with code 7001 and hands it to the callback
 * with a null result.
 */
package com.belnevio

import android.content.pm.PackageManager
import com.belnevio.sse.ext.bio

// Forwards a failure to the callback as an INMOBILE_EXCEPTION with code 7001.
internal class ErrorReportingLambda(private val callback: InMobileCallback<Map<String, Any>>) :
  (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        e.bio()
        e?.let {
            try {
                // Uses toString() when the failure has no message, so the exception text is never
                // null.
                callback.onComplete(null, InMobileException("INMOBILE_EXCEPTION", "7001", it.message ?: it.toString()))
            } catch (ignored: PackageManager.NameNotFoundException) {
            } catch (t: Exception) {
                // Exceptions thrown by the callback stop here and do not reach the caller.
                t.bio()
            }
        }
    }
}
