/*
 * Adds MNO cookies to OkHttp requests whose URL contains "mno" and whose Cookie header has no
 * transactionID yet. It appends every cookie store entry and the current transaction ID to the
 * existing Cookie header, signs the rebuilt request, and proceeds with it. Every other request
 * goes through unchanged.
 */
package com.raltevo.android.vhbuildertools.mno

import android.util.Log
import com.raltevo.android.vhbuildertools.network.RequestSigner
import com.squareup.moshi.Moshi
import okhttp3.Interceptor
import okhttp3.Response

class ProveMnoCookieInterceptor(
    private val moshi: Moshi,
    private val proveMnoCookieHelper: ProveMnoCookieStore
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        val url = chain.request().url.toString()
        val originalRequest = chain.request()
        val headers = originalRequest.headers.newBuilder()
        // A present header gets a trailing ';' so the appended pairs join it, e.g. "a=1" becomes
        // "a=1;DEVICETOKEN=x;". With no header, building starts from an empty string.
        var cookie = headers["Cookie"]?.let { "$it;" } ?: ""
        return if (url.contains("mno")) {
            if (!cookie.contains("transactionID")) {
                proveMnoCookieHelper.getCookies().onEach {
                    cookie += "${it.key}=${it.value};"
                    Log.d("cookies for request", "${it.key};")

                }
                cookie += "transactionID=${MnoAuthenticator.transactionId};"
                Log.d("MNO", "cookies for request added")
                headers["Cookie"] = cookie
                request.headers(headers.build())

                RequestSigner.sign(request)
                val signedRequest = request.build()
                Log.e("new intercept request: ", signedRequest.toString())
                chain.proceed(signedRequest)
            } else chain.proceed(chain.request())
        } else {
            chain.proceed(chain.request())
        }

    }
}
