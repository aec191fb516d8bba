package com.raltevo.android.vhbuildertools.logging2

import com.gallazo.library.logging.Network
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Records every HTTP call of the app's client as a Network entry; LogManager collects them.
 */
@Singleton
class NetworkState @Inject constructor() : Interceptor {
    private val mutableEvents = MutableSharedFlow<Network>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val events: SharedFlow<Network> = mutableEvents.asSharedFlow()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.currentTimeMillis()
        try {
            val response = chain.proceed(request)
            mutableEvents.tryEmit(Network(request.method, request.url.toString(), response.code, System.currentTimeMillis() - start))
            return response
        } catch (e: IOException) {
            mutableEvents.tryEmit(Network(request.method, request.url.toString(), -1, System.currentTimeMillis() - start))
            throw e
        }
    }
}
