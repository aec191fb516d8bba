/*
 * Reports a non-null failure to the callback as an INMOBILE_EXCEPTION with code 3001 and a null
 * result, tracing first. A null failure gets only the tracing and bio calls.
 */
package com.belnevio

import android.content.pm.PackageManager
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio

// Forwards a failure to the callback as an INMOBILE_EXCEPTION with code 3001.
internal class TracedErrorReportingLambda(private val callback: InMobileCallback<Map<String, Any>>) :
  (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        Bio.trace()
        e.bio()
        e?.let {
            try {
                // Falls back to toString() when the message is null.
                val message = it.message ?: it.toString()
                callback.onComplete(null, InMobileException("INMOBILE_EXCEPTION", "3001", message))
            } catch (ignored: PackageManager.NameNotFoundException) {
            } catch (t: Exception) {
                t.bio()
            }
        }
    }
}
