package com.raltevo.android.vhbuildertools.network

import okhttp3.Interceptor

/**
 * Hook for a build-specific extra network interceptor (a debugging build's inspector); configure
 * runs first. This build creates none.
 */
fun interface InterceptorFactory {
    fun configure()

    fun createInterceptor(): Interceptor? {
        configure()
        return null
    }
}
