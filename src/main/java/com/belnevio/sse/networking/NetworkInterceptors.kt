/*
 * Receives the client builder and returns it as is, adding no interceptors.
 */
package com.belnevio.sse.networking

import okhttp3.OkHttpClient

object NetworkInterceptors {

    fun inject(builder: OkHttpClient.Builder): OkHttpClient.Builder {

        return builder
    }
}
