package com.raltevo.android.vhbuildertools.deposits

import com.raltevo.android.vhbuildertools.parser.HtmlParser
import com.raltevo.android.vhbuildertools.nodes.HtmlBody
import com.raltevo.android.vhbuildertools.environment.ServiceUrls.DepositUrls
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.moshi.Moshi
import com.raltevo.android.vhbuildertools.moshi.adapter
import com.raltevo.android.vhbuildertools.network.RequestSigner
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.gallazo.vanmo.deposits.data.network.requests.UpdateDepositItemRequest
import com.gallazo.vanmo.deposits.data.network.requests.UpdateDepositRequest
import com.gallazo.vanmo.deposits.data.network.responses.BadResponse
import com.gallazo.vanmo.deposits.data.network.responses.SuccessResponse
import com.gallazo.vanmo.deposits.data.network.responses.UpdateDepositItemResponse
import com.gallazo.vanmo.deposits.data.network.responses.UpdateDepositResponse
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class DepositsService @Inject constructor(
    private val httpClient: OkHttpClient,
    private val moshi: Moshi,
    private val logger: LogManager,
    private val baseUrl: DepositUrls
) {
    private val defaultHeaders: Map<String, String> = baseUrl.defaultHeaders
    /**
     * Both values are read once, when this singleton is built.
     */
    private var csrfToken: String = baseUrl.csrfToken

    companion object {
        private val jsonMediaType = "application/json".toMediaType()
    }

    /**
     * Posts the request as JSON and returns the parsed body. Every failure is logged with the path
     * and last HTTP status, then rethrown to the caller.
     */
    fun updateDeposit(requestBody: UpdateDepositRequest): UpdateDepositResponse {
        // A fresh copy per call, so adding the CSRF header never changes the shared defaults.
        val headers = defaultHeaders.toMutableMap()
        // A blank token means the header is left out.
        if (csrfToken.isNotBlank()) {
            headers["X-CSRF-TOKEN"] = csrfToken
        }
        val requestUrl = "$baseUrl/edit-deposit/update"
        // Stays 0 if the call fails before any response arrives, such as on a serialization or
        // network error. That 0 is what gets logged.
        var responseCode = 0
        val postPath = "/edit-deposit/update"
        try {
            val requestJson = moshi.adapter(UpdateDepositRequest::class.java).toJson(requestBody)
            // headers() replaces every header already on the builder, so it comes before
            // RequestSigner.sign.
            val request = Request.Builder()
                .url(requestUrl)
                .post(requestJson.toRequestBody(jsonMediaType))
                .headers(headers.toHeaders())
                .also { RequestSigner.sign(it) }
                .build()
            // use closes the response on return and on throw. The return inside is non-local and
            // leaves updateDeposit directly.
            httpClient.newCall(request).execute().use { resp ->
                responseCode = resp.code
                when (resp.code) {
                    // A 302 whose Location lacks "signon" is not treated as expiry. It falls
                    // through to normal body handling.
                    302 -> {
                        val location = resp.headers["Location"]
                        if (location?.contains("signon") == true) {
                            SessionControllerProvider.defaultInstance.updateState(SessionState.InitialState("redirect"))
                            throw SessionExpiredException()
                        }
                    }
                    401 -> {
                        SessionControllerProvider.defaultInstance.updateState(SessionState.InitialState("unauthorized"))
                        // Caught by the generic handler below, logged, and rethrown unchanged.
                        throw SessionExpiredException()
                    }
                }
                var parseError: Exception? = null
                val responseBodyString = resp.body
                // Without a body or content type, or when parsing gave nothing, fall back to the raw body text
                val responseBody = responseBodyString?.contentType()?.let { contentType ->
                    when {
                        contentType.type == "application" && contentType.subtype == "json" -> {
                            if (resp.code == 400) {
                                try {
                                    // peek() reads without consuming the body, so the catch can
                                    // still return the full raw text.
                                    moshi.adapter<BadResponse>().fromJson(responseBodyString.source().peek())
                                } catch (e: Exception) {
                                    parseError = e
                                    responseBodyString.string()
                                }
                            } else {
                                try {
                                    // Log an API error when the service reports success = false
                                    val successCheck = moshi.adapter<SuccessResponse>().fromJson(responseBodyString.source().peek())
                                    // A success = false body is only logged here. If it still
                                    // parses as UpdateDepositResponse, it is returned as a
                                    // success.
                                    if (successCheck != null && !successCheck.success) {
                                        val responseMethod = successCheck.messages?.joinToString() ?: ""
                                        val messages = successCheck.messages?.joinToString() ?: ""
                                        logger.logVanMoApiError(resp.request.url.toString(), resp.code, messages, responseMethod)
                                    }
                                    moshi.adapter<UpdateDepositResponse>().fromJson(responseBodyString.source().peek())
                                } catch (e: Exception) {
                                    parseError = e
                                    responseBodyString.string()
                                }
                            }
                        }
                        contentType.type == "text" && contentType.subtype == "html" -> {
                            // HTML is parsed whatever the status code, and always ends in
                            // HtmlResponseException.
                            HtmlParser.parse(responseBodyString.string())
                        }
                        else -> {
                            responseBodyString.string()
                        }
                    }
                } ?: responseBodyString?.string()
                // A 400 JSON body that failed BadResponse parsing arrives here as a String. That
                // String becomes ResponseTypeException with the parse error as cause. A null body
                // becomes the text "null".
                when (responseBody) {
                    is UpdateDepositResponse -> return responseBody
                    is BadResponse -> {
                        val exception = BadResponseException(responseBody)
                        logger.logError("DepositsService", "BadRequestException: ${exception.message}")
                        throw exception
                    }
                    is HtmlBody -> {
                        val exception = HtmlResponseException(responseBody)
                        logger.logError("DepositsService", "HtmlResponseException: ${exception.message}")
                        throw exception
                    }
                    else -> {
                        val exception = ResponseTypeException(responseBody.toString(), parseError)
                        logger.logError("DepositsService", "ResponseTypeException: ${exception.message}")
                        throw exception
                    }
                }
            }
        } catch (e: BadResponseException) {
            // Must stay ahead of the generic catch, since BadResponseException is an Exception.
            // Without that order this logging would never run. The messages are joined with ", ".
            // For example, two messages "A" and "B" are logged as "A, B".
            logger.logVanMoApiError(
                url = "$baseUrl$postPath",
                statusCode = responseCode,
                message = e.badResponse.messages.joinToString { it.message },
                detail = e.badResponse.messages.joinToString { it.detail ?: "" }
            )
            throw e
        } catch (e: Exception) {
            logger.logVanMoException(
                url = "$baseUrl$postPath",
                statusCode = responseCode,
                message = e.message ?: ""
            )
            throw e
        }
    }

    /**
     * Same flow as updateDeposit, sent to the item-review path and returning
     * UpdateDepositItemResponse. The status codes, parsing and logging rules match.
     */
    fun updateDepositItem(requestBody: UpdateDepositItemRequest): UpdateDepositItemResponse {
        val headers = defaultHeaders.toMutableMap()
        if (csrfToken.isNotBlank()) {
            headers["X-CSRF-TOKEN"] = csrfToken
        }
        val requestUrl = "$baseUrl/review/item/update"
        var responseCode = 0
        val postPath = "/review/item/update"
        try {
            val requestJson = moshi.adapter(UpdateDepositItemRequest::class.java).toJson(requestBody)
            val request = Request.Builder()
                .url(requestUrl)
                .post(requestJson.toRequestBody(jsonMediaType))
                .headers(headers.toHeaders())
                .also { RequestSigner.sign(it) }
                .build()
            // use closes the response on return and on throw. The return inside is non-local and
            // leaves updateDepositItem directly.
            httpClient.newCall(request).execute().use { resp ->
                responseCode = resp.code
                when (resp.code) {
                    // A 302 whose Location lacks "signon" falls through to body handling.
                    302 -> {
                        val location = resp.headers["Location"]
                        if (location?.contains("signon") == true) {
                            SessionControllerProvider.defaultInstance.updateState(SessionState.InitialState("redirect"))
                            throw SessionExpiredException()
                        }
                    }
                    401 -> {
                        SessionControllerProvider.defaultInstance.updateState(SessionState.InitialState("unauthorized"))
                        throw SessionExpiredException()
                    }
                }
                var parseError: Exception? = null
                val responseBodyString = resp.body
                // Without a body or content type, or when parsing gave nothing, fall back to the raw body text
                val responseBody = responseBodyString?.contentType()?.let { contentType ->
                    when {
                        contentType.type == "application" && contentType.subtype == "json" -> {
                            if (resp.code == 400) {
                                try {
                                    // peek() leaves the body unconsumed, so the catch can still
                                    // read the full raw text.
                                    moshi.adapter<BadResponse>().fromJson(responseBodyString.source().peek())
                                } catch (e: Exception) {
                                    parseError = e
                                    responseBodyString.string()
                                }
                            } else {
                                try {
                                    // Log an API error when the service reports success = false
                                    val successCheck = moshi.adapter<SuccessResponse>().fromJson(responseBodyString.source().peek())
                                    // Only logged. A success = false body that still parses as
                                    // UpdateDepositItemResponse is returned.
                                    if (successCheck != null && !successCheck.success) {
                                        val responseMethod = successCheck.messages?.joinToString() ?: ""
                                        val messages = successCheck.messages?.joinToString() ?: ""
                                        logger.logVanMoApiError(resp.request.url.toString(), resp.code, messages, responseMethod)
                                    }
                                    moshi.adapter<UpdateDepositItemResponse>().fromJson(responseBodyString.source().peek())
                                } catch (e: Exception) {
                                    parseError = e
                                    responseBodyString.string()
                                }
                            }
                        }
                        contentType.type == "text" && contentType.subtype == "html" -> {
                            HtmlParser.parse(responseBodyString.string())
                        }
                        else -> {
                            responseBodyString.string()
                        }
                    }
                } ?: responseBodyString?.string()
                // A raw String, including one from a failed 400 parse, ends in
                // ResponseTypeException. A null body becomes the text "null".
                when (responseBody) {
                    is UpdateDepositItemResponse -> return responseBody
                    is BadResponse -> {
                        val exception = BadResponseException(responseBody)
                        logger.logError("DepositsService", "BadRequestException: ${exception.message}")
                        throw exception
                    }
                    is HtmlBody -> {
                        val exception = HtmlResponseException(responseBody)
                        logger.logError("DepositsService", "HtmlResponseException: ${exception.message}")
                        throw exception
                    }
                    else -> {
                        val exception = ResponseTypeException(responseBody.toString(), parseError)
                        logger.logError("DepositsService", "ResponseTypeException: ${exception.message}")
                        throw exception
                    }
                }
            }
        } catch (e: BadResponseException) {
            // Must precede the generic catch, or this API-error logging would never run.
            logger.logVanMoApiError(
                url = "$baseUrl$postPath",
                statusCode = responseCode,
                message = e.badResponse.messages.joinToString { it.message },
                detail = e.badResponse.messages.joinToString { it.detail ?: "" }
            )
            throw e
        } catch (e: Exception) {
            logger.logVanMoException(
                url = "$baseUrl$postPath",
                statusCode = responseCode,
                message = e.message ?: ""
            )
            throw e
        }
    }

    /**
     * Typed BadResponse exception.
     *
     * Thrown when an HTTP 400 JSON response parses as a [BadResponse].
     * Carries the parsed [BadResponse].
     */
    class BadResponseException(
        val badResponse: BadResponse
    ) : Exception(badResponse.toString())

    /**
     * Typed HTML response exception.
     *
     * Thrown when the API returns an HTML page instead of a JSON body.
     * Carries the parsed [HtmlBody].
     */
    class HtmlResponseException(
        val htmlResponse: HtmlBody
    ) : Exception(htmlResponse.toString())

    /**
     * Typed response-type exception.
     *
     * Thrown when the response is neither the expected type nor a known error body.
     * Keeps the raw [responseBody] text and, as cause, the parse failure if there was one.
     */
    class ResponseTypeException(
        private val responseBody: String, cause: Throwable?
    ) : Exception(cause)

    /**
     * Typed session-expiry exception.
     *
     * Thrown when a DepositsService request detects a session-expiry HTTP signal (302 redirect to signon, or 401 Unauthorized).
     */
    class SessionExpiredException : Exception()
}
