package com.raltevo.android.vhbuildertools.deposits

import com.raltevo.android.vhbuildertools.html.HtmlParser
import com.raltevo.android.vhbuildertools.htmldoc.HtmlBody
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.moshi.Moshi
import com.raltevo.android.vhbuildertools.moshi.adapter
import com.raltevo.android.vhbuildertools.signing.RequestSigner
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.gallazo.vanmo.deposits.data.network.requests.RejectDepositRequest
import com.gallazo.vanmo.deposits.data.network.requests.RescanItemRequest
import com.gallazo.vanmo.deposits.data.network.responses.BadResponse
import com.gallazo.vanmo.deposits.data.network.responses.RejectDepositResponse
import com.gallazo.vanmo.deposits.data.network.responses.RescanItemResponse
import com.gallazo.vanmo.deposits.data.network.responses.SuccessResponse
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Single shared instance, so csrfToken and the injected header map are shared by every call made
 * through it.
 */
@Singleton
class DepositsService @Inject constructor(
    private val logger: LogManager,
    private val moshi: Moshi,
    private val environment: ServiceUrls.DepositUrls,
    @Named("vanmoDepositsHeaders") private val defaultHeaders: Map<String, String>
) {
    /**
     * Read from environment on each access rather than cached when the service is built.
     */
    private val baseUrl: String get() = environment.baseUrl
    
    /**
     * CSRF token sent with deposit modification requests.
     */
    private var csrfToken: String = ""

    /**
     * Posts a reject request and returns the parsed response. A 401, or a 302 whose Location
     * contains "signon", resets the session and throws SessionExpiredException. Every other
     * outcome that is not a RejectDepositResponse throws after being logged.
     */
    fun rejectDeposit(request: RejectDepositRequest): RejectDepositResponse {
        // Copied so the per-request CSRF header never goes into the injected default map.
        val headers = defaultHeaders.toMutableMap()

        // Add CSRF token if available
        if (csrfToken.isNotBlank()) {
            headers["X-CSRF-TOKEN"] = csrfToken
        }

        // Stays 0 when the call fails before a response arrives, and the error logs below record
        // that 0.
        var responseCode = 0
        val fullUrl = "$baseUrl/deposit/reject"
        return try {
            val requestBuilder = Request.Builder()
                .url(fullUrl)
                .method(
                    "POST",
                    moshi.adapter(RejectDepositRequest::class.java).toJson(request).toRequestBody(jsonMediaType)
                )
                .headers(headers.toHeaders())
            // Signing runs after URL, body and headers are set. OkHttp's headers(...) replaces all
            // headers, so calling it after sign would drop any header sign adds.
            RequestSigner.sign(requestBuilder)
            val httpRequest = requestBuilder.build()

            // use closes the response on the return and on every throw inside this block.
            httpClient.newCall(httpRequest).execute().use { response ->
                responseCode = response.code
                // Check for session expiration before parsing body
                when (response.code) {
                    401 -> {
                        SessionControllerProvider.getDefaultInstance().update(SessionState.InitialState("unauthorized"))
                        throw SessionExpiredException()
                    }
                    // Only a sign-on redirect counts as expiry. Any other 302 falls through to
                    // normal body handling.
                    302 -> {
                        val location = response.headers["Location"]
                        if (location != null && location.contains("signon")) {
                            SessionControllerProvider.getDefaultInstance().update(SessionState.InitialState("redirect"))
                            throw SessionExpiredException()
                        }
                    }
                }

                // A null body or missing content type skips parsing, so parsedBody becomes null
                // and ends in ResponseTypeException with the text "null".
                val body = response.body
                val type = body?.contentType()
                var parseError: Exception? = null
                val parsedBody = (if (body != null && type != null) {
                    // Matched on type and subtype only, so "application/json; charset=utf-8" also
                    // takes this branch.
                    if (type.type == "application" && type.subtype == "json") {
                        // First check for HTTP 400 error with BadResponse format
                        if (response.code == 400) {
                            try {
                                // peek() reads without consuming the source, so the raw body is
                                // still readable by string() in the catch.
                                moshi.adapter<BadResponse>().fromJson(body.source().peek())
                            } catch (e: Exception) {
                                parseError = e
                                // The raw text is kept and the parse failure becomes the cause of
                                // the ResponseTypeException below.
                                response.body!!.string()
                            }
                        } else {
                            // Parse SuccessResponse once and extract messages if needed
                            try {
                                // The same bytes are parsed twice through separate peeks: once as
                                // SuccessResponse for logging, then as the domain response.
                                val successResponse = moshi.adapter<SuccessResponse>()
                                    .fromJson(body.source().peek())
                                // A false success flag is only logged here. The domain parse below
                                // still decides the result.
                                if (successResponse != null && !successResponse.success) {
                                    val messages = successResponse.messages?.joinToString().orEmpty()
                                    val rawResponse = successResponse.messages?.joinToString().orEmpty()
                                    logger.logApiError(
                                        url = response.request.url.toString(),
                                        httpStatus = response.code,
                                        messages = messages,
                                        rawResponse = rawResponse
                                    )
                                }
                                
                                // Parse the actual domain response
                                moshi.adapter<RejectDepositResponse>()
                                    .fromJson(body.source().peek())
                            } catch (e: Exception) {
                                // Fall back to the raw body text
                                parseError = e
                                response.body!!.string()
                            }
                        }
                    } else if (type.type == "text" && type.subtype == "html") {
                        HtmlParser.parse(response.body!!.string())
                    } else {
                        response.body!!.string()
                    }
                } else null) ?: response.body?.string()
                
                // Only the domain response type is returned. A String from any fallback reaches
                // the else branch.
                when (parsedBody) {
                    is RejectDepositResponse -> {
                        parsedBody
                    }
                    is BadResponse -> {
                        // Thrown inside the try, so the BadResponseException clause below also
                        // logs it before rethrowing.
                        val exception = BadResponseException(parsedBody)
                        logger.logError("DepositsService", "BadRequestException: ${exception.message}")
                        throw exception
                    }
                    is HtmlBody -> {
                        val exception = HtmlResponseException(parsedBody)
                        logger.logError("DepositsService", "HtmlResponseException: ${exception.message}")
                        throw exception
                    }
                    else -> {
                        // parseError is null when no JSON parse failed, for example when the body
                        // was a non-HTML text type.
                        val exception = ResponseTypeException(parsedBody.toString(), parseError)
                        logger.logError("DepositsService", "ResponseTypeException: ${exception.message}")
                        throw exception
                    }
                }
            }
        } catch (e: BadResponseException) {
            logger.logApiError(
                url = fullUrl,
                httpStatus = responseCode,
                messages = e.responseBody.messages.joinToString { it.message },
                rawResponse = e.responseBody.messages.joinToString { it.detail }
            )
            throw e
        } catch (e: Exception) {
            // SessionExpiredException carries no message, so its rawResponse is logged as an empty
            // string.
            logger.logApiError(
                url = fullUrl,
                httpStatus = responseCode,
                rawResponse = e.message ?: ""
            )
            throw e
        }
    }

    /**
     * Same flow as rejectDeposit, posting to /deposit/item/update and expecting a
     * RescanItemResponse.
     */
    fun rescanItem(request: RescanItemRequest): RescanItemResponse {
        val headers = defaultHeaders.toMutableMap()

        // Add CSRF token if available
        if (csrfToken.isNotBlank()) {
            headers["X-CSRF-TOKEN"] = csrfToken
        }

        var responseCode = 0
        // responseCode stays 0 if no response is received, and that 0 is what gets logged.
        val fullUrl = "$baseUrl/deposit/item/update"
        return try {
            val requestBuilder = Request.Builder()
                .url(fullUrl)
                .method(
                    "POST",
                    moshi.adapter(RescanItemRequest::class.java).toJson(request).toRequestBody(jsonMediaType)
                )
                .headers(headers.toHeaders())
            // headers(...) replaces the whole header set, so it must come before signing to keep
            // anything sign adds.
            RequestSigner.sign(requestBuilder)
            val httpRequest = requestBuilder.build()

            httpClient.newCall(httpRequest).execute().use { response ->
                responseCode = response.code
                // Check for session expiration before parsing body
                when (response.code) {
                    401 -> {
                        SessionControllerProvider.getDefaultInstance().update(SessionState.InitialState("unauthorized"))
                        throw SessionExpiredException()
                    }

                    302 -> {
                        val location = response.headers["Location"]
                        if (location != null && location.contains("signon")) {
                            SessionControllerProvider.getDefaultInstance().update(SessionState.InitialState("redirect"))
                            throw SessionExpiredException()
                        }
                    }
                }

                val body = response.body
                val type = body?.contentType()
                var parseError: Exception? = null
                val parsedBody = (if (body != null && type != null) {
                    if (type.type == "application" && type.subtype == "json") {
                        // First check for HTTP 400 error with BadResponse format
                        if (response.code == 400) {
                            try {
                                // Peeking leaves the body unread, so the catch can still take the
                                // raw text.
                                moshi.adapter<BadResponse>().fromJson(body.source().peek())
                            } catch (e: Exception) {
                                parseError = e
                                response.body!!.string()
                            }
                        } else {
                            // Parse SuccessResponse once and extract messages if needed
                            try {
                                // Parsed from a peek, so the domain parse below reads the same
                                // bytes again.
                                val successResponse = moshi.adapter<SuccessResponse>()
                                    .fromJson(body.source().peek())
                                // A false flag is logged but does not stop the domain parse.
                                if (successResponse != null && !successResponse.success) {
                                    val messages = successResponse.messages?.joinToString().orEmpty()
                                    val rawResponse = successResponse.messages?.joinToString().orEmpty()
                                    logger.logApiError(
                                        url = response.request.url.toString(),
                                        httpStatus = response.code,
                                        messages = messages,
                                        rawResponse = rawResponse
                                    )
                                }

                                // Parse the actual domain response
                                moshi.adapter<RescanItemResponse>()
                                    .fromJson(body.source().peek())
                            } catch (e: Exception) {
                                // Fall back to the raw body text
                                parseError = e
                                response.body!!.string()
                            }
                        }
                    } else if (type.type == "text" && type.subtype == "html") {
                        HtmlParser.parse(response.body!!.string())
                    } else {
                        response.body!!.string()
                    }
                } else null) ?: response.body?.string()

                // Anything other than RescanItemResponse is logged and thrown, with parse failures
                // carried as the cause.
                when (parsedBody) {
                    is RescanItemResponse -> {
                        parsedBody
                    }

                    is BadResponse -> {
                        val exception = BadResponseException(parsedBody)
                        logger.logError("DepositsService", "BadRequestException: ${exception.message}")
                        throw exception
                    }

                    is HtmlBody -> {
                        val exception = HtmlResponseException(parsedBody)
                        logger.logError("DepositsService", "HtmlResponseException: ${exception.message}")
                        throw exception
                    }

                    else -> {
                        val exception = ResponseTypeException(parsedBody.toString(), parseError)
                        logger.logError("DepositsService", "ResponseTypeException: ${exception.message}")
                        throw exception
                    }
                }
            }
        } catch (e: BadResponseException) {
            logger.logApiError(
                url = fullUrl,
                httpStatus = responseCode,
                messages = e.responseBody.messages.joinToString { it.message },
                rawResponse = e.responseBody.messages.joinToString { it.detail }
            )
            throw e
        } catch (e: Exception) {
            logger.logApiError(
                url = fullUrl,
                httpStatus = responseCode,
                rawResponse = e.message ?: ""
            )
            throw e
        }
    }

    /**
     * Exception thrown when the server returns a BadResponse (HTTP 400).
     */
    class BadResponseException(val responseBody: BadResponse) : Exception(responseBody.toString())
    
    /**
     * Exception thrown when the server returns an HTML response.
     */
    class HtmlResponseException(val responseBody: HtmlBody) : Exception(responseBody.toString())
    
    /**
     * Exception thrown when the server returns an unexpected response type.
     */
    class ResponseTypeException(private val responseBody: String, cause: Throwable?) : Exception(cause)

    /**
     * Exception thrown when the server reports the session as unauthorized or redirects to sign-on.
     */
    class SessionExpiredException : Exception()
}
