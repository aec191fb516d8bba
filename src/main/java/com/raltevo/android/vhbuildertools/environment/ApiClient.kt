/*
 * Sends HTTP requests through OkHttp and turns the replies into results for callers. There are two
 * paths: execute builds a GET or POST from an ApiRequest and returns the raw Response, while query
 * serializes a ServiceQuery to JSON, posts it and parses the reply into an ApiResponse. Both paths
 * fill a Request.Builder, let RequestSigner sign it, then run the call through awaitCall on the IO
 * dispatcher. In query, failures are logged through logManager and returned as ApiResponse values
 * carrying an error instead of being thrown.
 */
package com.raltevo.android.vhbuildertools.environment

import com.raltevo.android.vhbuildertools.query.QueryExecutor
import com.raltevo.android.vhbuildertools.query.QueryResult
import com.raltevo.android.vhbuildertools.query.ServiceQuery
import com.raltevo.android.vhbuildertools.json.RequestWriter
import com.raltevo.android.vhbuildertools.json.ResponseReader
import com.raltevo.android.vhbuildertools.exception.ApiException
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.squareup.moshi.Moshi
import com.raltevo.android.vhbuildertools.network.RequestSigner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import okio.buffer
import okio.source
import kotlin.coroutines.resume

/**
 * The single OkHttpClient makes the calls on both paths, and baseHeaders are added only when an
 * ApiRequest asks for them.
 */
class ApiClient constructor(
    private val client: OkHttpClient,
    val moshi: Moshi,
    val baseHeaders: Map<String, String>,
    val logManager: LogManager
) {
    val tag = "NetworkManager"
    val TAG: String get() = tag

    companion object {
        /** How often a request is retried: ApiClient sends each request once. */
        const val MAX_RETRIES = 0
    }

    /** The Moshi instance under the name the services use for parsing. */
    val jsonParser: Moshi get() = moshi

    /**
     * This nullable media type labels query bodies; buildBody parses the same string with the
     * non-null toMediaType.
     */
    private val jsonMediaType = "application/json; charset=utf-8".toMediaTypeOrNull()

    private suspend fun <U> postQuery(
        baseUrl: ServiceUrls,
        servicePath: String,
        query: ServiceQuery<U>,
        headers: Map<String, String>
    ): QueryResult<U> {
        // The URL is the string form of baseUrl directly followed by servicePath, with no
        // separator inserted, so one of the two must carry the slash.
        val builder = Request.Builder()
            .url("$baseUrl$servicePath")
            .headers(headers.toHeaders())

        // The query is written fully into an in-memory buffer first, and all of its bytes then
        // become the JSON request body.
        val buffer = Buffer()
        val writer = RequestWriter(buffer, null)
        QueryExecutor.write(query, writer)
        builder.post(buffer.readByteArray().toRequestBody(jsonMediaType))
        // Signing works on the builder, so it must happen before build() for its changes to reach
        // the sent request.
        RequestSigner.sign(builder)
        val request = builder.build()
        val response = awaitCall(client.newCall(request))
        // use closes the response both when the parsed result is returned and when the
        // ApiException is thrown.
        response.use {
            if (response.isSuccessful) {
                val result: QueryResult<U> = withContext(Dispatchers.IO) {
                    val responseStream =
                        response.body?.source() ?: "".toByteArray().inputStream().source()
                    val reader = ResponseReader.create(responseStream.buffer())
                    QueryExecutor.read(query, reader)
                }
                return result
            }
            // For a non-2xx status, the status code and message are carried to query, which turns
            // them into an error ApiResponse.
            throw ApiException(response.code, emptyList(), null, response.message)
        }
    }

    /**
     * Only GET and POST build a request; the other methods throw NotImplementedError first. The
     * caller owns the returned Response and must close it.
     */
    suspend fun execute(serviceRequest: ApiRequest): Response {
        return when (serviceRequest.method) {
            HttpMethod.GET -> executeGet(serviceRequest)
            HttpMethod.POST -> executePost(serviceRequest)
            HttpMethod.PUT -> throw NotImplementedError()
            HttpMethod.DELETE -> throw NotImplementedError()
            HttpMethod.OPTIONS -> throw NotImplementedError()
        }
    }

    private suspend fun executeGet(
        serviceRequest: ApiRequest
    ): Response {
        val builder = Request.Builder()
            .url(serviceRequest.url)
            .headers(headers = buildHeaders(serviceRequest))

        RequestSigner.sign(builder)

        val request = builder.build()
        val callResp = client.newCall(request)
        return awaitCall(callResp)
    }

    private suspend fun executePost(
        serviceRequest: ApiRequest,
    ): Response {
        val builder = Request.Builder()
            .url(url = serviceRequest.url)
            .headers(buildHeaders(serviceRequest))
            .post(body = buildBody(serviceRequest))

        RequestSigner.sign(builder)

        val callResp = client.newCall(request = builder.build())
        return awaitCall(callResp)
    }


    /**
     * With Kotlin map plus, the right-hand entries win, so a base header replaces a request header
     * of the same name. For example, request "Accept: a" plus base "Accept: b" sends "Accept: b".
     */
    private fun buildHeaders(serviceRequest: ApiRequest): Headers {
        return if (serviceRequest.includeBaseHeaders) {
            (serviceRequest.headers + baseHeaders).toHeaders()
        } else {
            serviceRequest.headers.toHeaders()
        }
    }

    private fun buildBody(serviceRequest: ApiRequest): RequestBody {
        // A non-blank body is sent as JSON and formFields are ignored. Otherwise a form body is
        // built, and it is empty when there are no fields.
        return if (serviceRequest.body.isNotBlank()) {
            serviceRequest.body.toRequestBody("application/json; charset=utf-8".toMediaType())
        } else {
            val formBuilder = FormBody.Builder()

            for ((fieldName, fieldValue) in serviceRequest.formFields) {
                formBuilder.add(fieldName, fieldValue)
            }

            formBuilder.build()
        }
    }

    // Executes the call on the IO dispatcher and cancels it when the coroutine is cancelled.
    private suspend fun awaitCall(call: Call): Response {
       // call.execute blocks its thread, so it runs on the IO dispatcher.
       return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine { continuation ->
                val response = call.execute()
                continuation.resume(response)
                continuation.invokeOnCancellation { call.cancel() }
            }
        }
    }

    suspend fun <U> query(
        baseUrl: ServiceUrls,
        servicePath: String,
        query: ServiceQuery<U>,
        headers: Map<String, String>
    ): ApiResponse<U> {
        return try {
            val result = postQuery(
                baseUrl = baseUrl,
                servicePath = servicePath,
                query = query,
                headers = headers
            )
            // httpCode is set to 200 for any successful status. Each query error becomes a warning
            // with an empty first field, and warnings stay null when result.errors is null.
            ApiResponse(
                httpCode = 200,
                body = result.data,
                warnings = result.errors?.map { FieldError("", it.message) },
            )
        } catch (e: ApiException) {
            // The log event records the HTTP status code and the full request URL as its source.
            logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to e.code,
                    "errorMsg" to (e.message ?: ""),
                    "source" to "$baseUrl$servicePath"
                )
            )
            ApiResponse(
                httpCode = e.code,
                body = null,
                error = ApiError(code = e.code, message = e.message ?: ""),
            )
        } catch (e: Exception) {
            // Any other exception, such as an I/O failure from the call or a parse error, is
            // reported with httpCode -1.
            logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to "$baseUrl$servicePath"
                )
            )
            ApiResponse(
                httpCode = -1,
                body = null,
                error = ApiError(-1, e.message ?: ""),
            )
        }
    }
}
