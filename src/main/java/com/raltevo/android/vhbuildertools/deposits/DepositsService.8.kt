package com.raltevo.android.vhbuildertools.deposits

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.html.HtmlBody
import com.raltevo.android.vhbuildertools.htmlparsing.HtmlParser
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.network.sign
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.moshi.Moshi
import com.squareup.moshi.adapter
import com.gallazo.vanmo.deposits.data.network.requests.DeleteItemRequest
import com.gallazo.vanmo.deposits.data.network.responses.BadResponse
import com.gallazo.vanmo.deposits.data.network.responses.DeleteItemResponse
import com.gallazo.vanmo.deposits.data.network.responses.SuccessResponse
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okio.buffer
import okio.sink

@Singleton
class DepositsService
@Inject
constructor(
    private val context: Context,
    private val logger: LogManager,
    private val httpClient: OkHttpClient,
    private val moshi: Moshi,
    private val environment: ServiceUrls.DepositUrls,
    private val defaultHeaders: Map<String, @JvmSuppressWildcards String>,
) {

    companion object

    class BadResponseException(val responseBody: BadResponse) : Exception(responseBody.toString())
    class HtmlResponseException(val responseBody: HtmlBody) : Exception(responseBody.toString())
    class ResponseTypeException(
        private val responseBody: String,
        cause: Throwable?,
    ) : Exception(cause)
    class SessionExpiredException : Exception()

    private lateinit var csrfToken: String

    fun deleteItem(request: DeleteItemRequest): DeleteItemResponse {
        val headers = defaultHeaders.toMutableMap()
        // The CSRF header is added only for a non-blank token; otherwise only the default headers
        // go out.
        if (csrfToken.isNotBlank()) {
            headers["X-CSRF-TOKEN"] = csrfToken
        }
        val url = "$environment/deposit/item/delete"
        // Stays 0 when no response was received
        var responseCode = 0
        try {
            val httpRequestBuilder = Request.Builder()
            httpRequestBuilder
                .url(url)
                .method(
                    "POST",
                    moshi.adapter(DeleteItemRequest::class.java).toJson(request).toRequestBody(getJsonMediaType()),
                )
                .headers(headers.toHeaders())
            // Signing acts on the builder, so it has to run after the URL, body and headers are
            // set and before build().
            httpRequestBuilder.sign()

            return httpClient.newCall(httpRequestBuilder.build()).execute().use { response ->
                responseCode = response.code
                // The session state is reset before throwing, so listeners see the expiry even
                // though the caller gets an exception.
                if (response.code == 401) {
                    SessionControllerProvider.default.update(SessionState.InitialState("unauthorized"))
                    throw SessionExpiredException()
                } else if (response.code == 302) {
                    val redirectLocation = response.headers["Location"]
                    // Only a redirect to a sign-on location counts as an expired session; any
                    // other 302 falls through to body parsing.
                    if (redirectLocation != null && redirectLocation.contains("signon")) {
                        SessionControllerProvider.default.update(SessionState.InitialState("redirect"))
                        throw SessionExpiredException()
                    }
                }

                var parseError: Exception? = null
                val parsed: Any? =
                    run parse@{
                        // A missing body or content type yields null here, and the body string is
                        // tried again at the when below.
                        val responseBody = response.body ?: return@parse null
                        val mediaType = responseBody.contentType() ?: return@parse null
                        if (mediaType.type != "application" || mediaType.subtype != "json") {
                            if (mediaType.type == "text" && mediaType.subtype == "html") {
                                // HTML and any other non-JSON type skip JSON parsing; a plain
                                // string ends in the ResponseTypeException branch.
                                return@parse HtmlParser.parse(response.body!!.string())
                            }
                            return@parse response.body!!.string()
                        }
                        try {
                            if (response.code == 400) {
                                // peek() reads a copy of the buffered body, so each later parse
                                // and the string() in the catch still see the full bytes.
                                moshi.adapter<BadResponse>().fromJson(response.body!!.source().peek())
                            } else {
                                // In the case of a task failure, but request success, make sure we
                                // log the full error message
                                moshi
                                    .adapter<SuccessResponse>()
                                    .fromJson(response.body!!.source().peek())
                                    ?.also { baseResp ->
                                        if (!baseResp.success) {
                                            val errorMessage =
                                                baseResp.messages?.let { messages -> messages.joinToString() } ?: ""
                                            logVanMoApiError(
                                                logger = logger,
                                                path = response.request.url.toString(),
                                                status = response.code,
                                                errorDetail = errorMessage,
                                                errorMessage = errorMessage,
                                            )
                                        }
                                    }
                                // The same bytes are parsed again as the typed result, after the
                                // success check above.
                                moshi.adapter<DeleteItemResponse>().fromJson(response.body!!.source().peek())
                            }
                        } catch (e: Exception) {
                            // Keep the raw body so it can be reported along with the parse error
                            parseError = e
                            response.body!!.string()
                        }
                    }

                // If both are null, result is null and the else branch reports "null".
                when (val result = parsed ?: response.body?.string()) {
                    is DeleteItemResponse -> result
                    is BadResponse -> {
                        // This is caught by the BadResponseException handler below, which logs the
                        // server messages and rethrows.
                        throw BadResponseException(result).also {
                            logger.logError("DepositsService", "BadRequestException: ${it.message}")
                        }
                    }
                    is HtmlBody -> {
                        throw HtmlResponseException(result).also {
                            logger.logError(
                                "DepositsService",
                                "HtmlResponseException: ${it.message}",
                            )
                        }
                    }
                    else -> {
                        // parseError is null unless JSON parsing failed, such as for a non-JSON
                        // body or a 400 that didn't map to BadResponse.
                        throw ResponseTypeException(result.toString(), parseError).also {
                            logger.logError(
                                "DepositsService",
                                "ResponseTypeException: ${it.message}",
                            )
                        }
                    }
                }
            }
        } catch (e: BadResponseException) {
            // This handler must stay before the general Exception one, or bad responses would be
            // logged without their messages.
            logVanMoApiError(
                logger = logger,
                path = url,
                status = responseCode,
                errorDetail = e.responseBody.messages.joinToString { it.toString() },
                errorMessage = e.responseBody.messages.joinToString { it.toString() },
            )
            throw e
        } catch (e: Exception) {
            logVanMoApiError(
                logger = logger,
                path = url,
                status = responseCode,
                errorMessage = e.message.orEmpty(),
            )
            throw e
        }
    }

    fun downloadReport(uniqueId: String): Uri {
        val httpRequestBuilder = Request.Builder()
        httpRequestBuilder
            .url("$environment/reports/getreportDownload?uniqueId=$uniqueId")
            .headers(defaultHeaders.toHeaders())

        httpRequestBuilder.sign()

        val response = httpClient.newCall(httpRequestBuilder.build()).execute()

        try {
            // Get an instance of ContentResolver
            val contentResolver: ContentResolver = context.contentResolver

            // Take the file name from the content-disposition header
            val filename = response.header("content-disposition")?.substringAfter("filename=")!!

            // Create a content values object to hold the metadata about the file being downloaded.
            val contentValues =
                ContentValues().apply {
                    put(MediaStore.Downloads.DISPLAY_NAME, filename)
                    // The entry stays pending while the bytes are written; the update after the
                    // write clears the flag.
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }

            val uri =
                contentResolver.insert(
                    MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                    contentValues,
                )

            // Create an OutputStream to write the file to. Write the file to the OutputStream.
            val outputStream = contentResolver.openOutputStream(uri!!)!!
            // Closing the buffered sink flushes it before the outer stream is closed.
            outputStream.use { stream ->
                stream
                    .sink()
                    .buffer()
                    .use { bufferedSink -> bufferedSink.writeAll(response.body!!.source()) }
            }

            contentResolver.update(
                uri,
                ContentValues().apply {
                    put(MediaStore.MediaColumns.IS_PENDING, 0)
                },
                null,
                null,
            )
            return uri
        } finally {
            // The response is closed on every path, including a missing header or a failed insert.
            response.close()
        }
    }
}
