/*
 * Acts as a function from a nullable throwable that reports failure to a String callback: a
 * non-null throwable becomes a null result plus an InMobileException with code 6000.
 */
package com.belnevio

import android.content.pm.PackageManager
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio

internal class StringErrorHandler(
    private val callback: InMobileCallback<String>
) : (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        Bio.trace()
        throwable.bio()
        // A null throwable sends nothing, so the callback is not invoked at all.
        if (throwable != null) {
            try {
                callback.onComplete(
                    null, InMobileException(
                        "INMOBILE_EXCEPTION", "6000",
                        throwable.message ?: throwable.toString()
                    )
                )
            } catch (e: PackageManager.NameNotFoundException) {
            } catch (e1: java.lang.Exception) {
                e1.bio()
            }
        }
    }
}
