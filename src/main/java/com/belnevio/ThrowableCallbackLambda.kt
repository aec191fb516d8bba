package com.belnevio

import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio

internal class ThrowableCallbackLambda(private val callback:InMobileCallback<Map<String, Any>> ) : Function1<Throwable?, Unit> {
    override fun invoke(throwable: Throwable?) {
        Bio.trace()
        throwable.bio()
        // A null throwable is only traced. Otherwise the callback gets code 7000, and its own
        // exceptions are logged, not rethrown.
        if (throwable != null) {
            try {
                callback.onComplete(
                    null,
                    InMobileException("INMOBILE_EXCEPTION", "7000", throwable.message ?: throwable.toString())
                )
            } catch (e: Exception) {
                e.bio()
            }
        }
    }

}
