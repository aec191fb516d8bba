/*
 * Sends raw bytes to a server as a one-part multipart form POST through a shared OkHttp client,
 * and turns the outcome into an InMobileResult. The client is built once per instance, with long
 * timeouts and an interceptor that passes every outgoing request to RequestSigner.sign. sendBytes
 * also signs its request builder before the call. When the call fails or gives a non-2xx code and
 * ACCESS_NETWORK_STATE is granted, device connectivity is checked so an unreachable host is
 * reported as its own error.
 */
package com.belnevio.sse.networking

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.raltevo.android.vhbuildertools.network.RequestSigner
import com.belnevio.InMobileException
import com.belnevio.sse.InMobileResult
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.awaitBytes
import com.belnevio.sse.ext.awaitSuspend
import com.belnevio.sse.ext.bio
import com.belnevio.sse.ext.permissionGranted
import com.belnevio.sse.models.Payload
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

internal class MultipartRequestNetworkImpl : INetwork {
    /**
     * Every sendBytes part carries this fixed header, so the server sees one form field named
     * payload with filename file.txt; OkHttp Headers are immutable, so one instance serves all
     * calls.
     */
    private val partHeaders =
        Headers.Builder()
            .add("Content-Disposition", "form-data; filename=\"file.txt\"; name=\"payload\"").build()

    private val okHttpClient: OkHttpClient =
        run {
            // Rebuilds each outgoing request with its URL copied unchanged, hands the builder to
            // RequestSigner.sign, then proceeds with the built request.
            val requestInterceptor =
                Interceptor { chain ->
                    val url =
                        chain.request().url.newBuilder()
                            .build()

                    val request =
                        chain.request().newBuilder()
                            .url(url)

                    RequestSigner.sign(request)

                    val signedRequest = request.build()
                    chain.proceed(signedRequest)
                }
            // callTimeout caps the whole call at 300 seconds, while connecting alone may take up
            // to 60.
            val builder =
                OkHttpClient.Builder()
                    .callTimeout(300, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .writeTimeout(300, TimeUnit.SECONDS)
                    .addInterceptor(requestInterceptor)
            NetworkInterceptors.inject(builder)
            enableTls12OnPreLollipop(builder).build()
        }

    // Returns the builder unchanged.
    private fun enableTls12OnPreLollipop(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        return builder
    }

    override fun preload() {}

    override suspend fun sendPayload(payload: Payload): InMobileResult<NetworkResponse> {
        TODO("Not yet implemented")
    }

    override suspend fun sendBytes(
        serverUrl: String?,
        data: ByteArray,
    ): InMobileResult<NetworkResponse> {
        // Build multipart request with form data
        val multipartBody =
            MultipartBody.Builder()
                .addPart(
                    partHeaders,
                    RequestBody.create("application/octet-stream".toMediaTypeOrNull(), data),
                )
                .setType(MultipartBody.FORM)
                .build()

        // A null serverUrl throws here, outside the try below, so the exception reaches the caller
        // instead of becoming a failed result.
        val request =
            Request.Builder()
                .url(serverUrl!!)
                .post(multipartBody)
                .also { builder -> RequestSigner.sign(builder) }
                .build()

        // Declared outside the try so finally can close it whether reading the body succeeds or
        // throws.
        var response: Response? = null

        val netResponse =
            try {
                val call = okHttpClient.newCall(request)
                response = call.awaitSuspend()
                NetworkResponse(
                    response.code,
                    response.body?.awaitBytes() ?: byteArrayOf(),
                )
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine stops, rather than being logged and
                // turned into a null response.
                throw e
            } catch (e: Exception) {
                e.bio()
                // Any other failure leaves netResponse null, which counts as unsuccessful below.
                null
            } finally {
                response?.close()
            }

        // Only codes 200 through 299 count; a 404, for example, keeps its code and body in result
        // but has isSuccess false.
        val success = netResponse != null && netResponse.code in 200..299
        if (MMECore.instance.appContext.permissionGranted(Manifest.permission.ACCESS_NETWORK_STATE,
            )
        ) {
            // Connectivity is checked only for failures with the permission granted; every other
            // case falls through to the plain result at the end.
            if (!success) {
                return try {
                    if (!isNetworkAvailable()) {
                        // For example, a timed-out call with no Wi-Fi, cellular or Ethernet
                        // transport active gives this error and no result.
                        InMobileResult(
                            error =
                                InMobileException(
                                    "UNREACHABLE_HOST",
                                    "5121",
                                    "Host cannot be reached due to a network error",
                                ),
                        )
                    } else {
                        InMobileResult(
                            isSuccess = success,
                            result = netResponse,
                            error = null,
                        )
                    }
                } catch (e: Exception) {
                    // An exception from the connectivity lookup becomes an internal error instead
                    // of leaving sendBytes.
                    e.bio()
                    InMobileResult(
                        error =
                            InMobileException(
                                "INTERNAL_ERROR_1",
                                "5119",
                                "Internal error making multipart request: ${e.message}",
                            ),
                    )
                }
            }
        }

        return InMobileResult(
            isSuccess = success,
            result = netResponse,
            error = null,
        )
    }

    /**
     * The lint suppression relies on the only call site being inside the ACCESS_NETWORK_STATE
     * check in sendBytes.
     */
    @SuppressLint("MissingPermission")
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            MMECore.instance.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkCapabilities =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

        // With no active network the capabilities are null, so the result is false.
        return networkCapabilities?.let { capabilities ->
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } ?: false
    }

    companion object
}
