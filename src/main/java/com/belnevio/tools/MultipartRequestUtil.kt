/*
 * Posts a byte payload to a server URL on a background thread and delivers the response body, the
 * response code, or a result map passed to a callback. Each public call creates its own cached
 * thread pool and submits one task. That task prepares a Looper on its worker thread, then blocks
 * on the shared MMECore network sendBytes call. The object-sending path also passes the response
 * data to handlePayload.
 */
package com.belnevio.tools

import android.os.Looper
import com.belnevio.InMobileException
import com.belnevio.sse.InMobileResult
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.networking.NetworkResponse
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import kotlin.jvm.JvmStatic
import kotlin.jvm.JvmSuppressWildcards

/**
 * Utility class for send data to servers
 *
 */
object MultipartRequestUtil {

    @JvmStatic
    fun sendBytes(data: ByteArray, serverUrl: String): Future<ByteArray?> {
        // A new pool is created on every call. The returned Future yields null when the response
        // has no result.
        val executor = Executors.newCachedThreadPool()

        return executor.submit(Callable<ByteArray?> {
            fetchBytesBlocking(serverUrl, data)
        })
    }

    @JvmStatic
    @Throws(InMobileException::class)
    fun sendObject(data: ByteArray, serverUrl: String, sendObjectCallback: sendObjectCallback) {
        val executor = Executors.newCachedThreadPool()

        executor.submit(Runnable { dispatchObjectSend(serverUrl, data, sendObjectCallback) })
    }

    @JvmStatic
    fun sendUbaBytes(data: ByteArray, serverUrl: String): Future<Int?> {
        val executor = Executors.newCachedThreadPool()

        return executor.submit(Callable<Int?> {
            sendUbaBlocking(serverUrl, data)
        })
    }

    private fun sendUbaBlocking(serverUrl: String, data: ByteArray): Int? {
        // Looper.prepare throws if the thread already has a Looper. This works because each pool
        // runs a single task, so that task's thread is new.
        Looper.prepare()
        return runBlocking {
            val sendResult = MMECore.instance.network.sendBytes(serverUrl, data)
            sendResult.result?.code
        }
    }

    private fun fetchBytesBlocking(serverUrl: String, data: ByteArray): ByteArray? {
        Looper.prepare()
        return runBlocking {
            MMECore.instance.network.sendBytes(serverUrl, data).result?.data
        }
    }

    private fun dispatchObjectSend(serverUrl: String, data: ByteArray, callback: sendObjectCallback) {
        Looper.prepare()
        runBlocking {
            val networkResult = MMECore.instance.network.sendBytes(serverUrl, data)
            // If the result is missing or the call failed, the callback receives the error map and
            // handlePayload is skipped. return@runBlocking exits only the coroutine block.
            if (networkResult.result == null || !networkResult.isSuccess) {
                callback.onSendComplete(errorMap(networkResult))
                return@runBlocking
            }
            val payloadResult = MMECore.instance.mme.handlePayload((networkResult.result as NetworkResponse).data)
            if (payloadResult.isSuccess) {
                callback.onSendComplete(payloadResult.result as Map<String, Any?>)
            } else {
                callback.onSendComplete(errorMap(payloadResult))
            }
        }
    }

    @JvmSuppressWildcards
    interface sendObjectCallback {
        fun onSendComplete(payloadMap: Map<String, Any?>)
    }

    /**
     * All three keys are always present. Each value is null when the result carries no error or
     * the error lacks that detail.
     */
    private fun errorMap(result: InMobileResult<*>): Map<String, Any?> =
        mapOf(
            "ERROR" to result.error?.message,
            "CODE" to result.error?.errorCode,
            "CAUSE" to result.error?.cause?.message
        )
}
