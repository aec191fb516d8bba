package com.raltevo.android.vhbuildertools.deposits

import com.raltevo.android.vhbuildertools.environment.DepositUrls
import com.raltevo.android.vhbuildertools.htmlmodel.HtmlBody
import com.raltevo.android.vhbuildertools.htmlparser.HtmlParser
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.signing.RequestSigner
import com.raltevo.android.vhbuildertools.moshi.a
import com.raltevo.android.vhbuildertools.moshi.v
import com.gallazo.vanmo.deposits.data.network.requests.UpdateDepositTotalRequest
import com.gallazo.vanmo.deposits.data.network.requests.ValidateDepositRequest
import com.gallazo.vanmo.deposits.data.network.responses.BadResponse
import com.gallazo.vanmo.deposits.data.network.responses.SuccessResponse
import com.gallazo.vanmo.deposits.data.network.responses.UpdateDepositTotalResponse
import com.gallazo.vanmo.deposits.data.network.responses.ValidateDepositResponse
import javax.inject.Singleton
import kotlin.reflect.typeOf
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Service layer for Deposits feature
 * Handles HTTP communication with the deposit endpoints
 */
@Singleton
class DepositsService {

    /**
     * Both request methods must not run until csrfToken is assigned, because it is lateinit and
     * reading it earlier throws.
     */
    private val logger: LogManager
    private val moshi: v
    private val environment: DepositUrls
    private lateinit var csrfToken: String
    private val defaultHeaders: Map<String, String>

    /**
     * The message is the parsed error body's toString, so logs show the server's error content.
     */
    class BadResponseException(val responseBody: BadResponse) : Exception(responseBody.toString())

    class HtmlResponseException(val responseBody: HtmlBody) : Exception(responseBody.toString())

    /**
     * The message comes only from the cause, so it is null when no parse failure happened; the raw
     * body is kept in responseBody.
     */
    class ResponseTypeException(private val responseBody: String, cause: Throwable?) : Exception(cause)

    class SessionExpiredException : Exception()

    /**
     * Make POST request to update deposit total
     *
     * HTTP Method: POST
     * URL: <baseURL>/edit-deposit/updateTotal
     * Body Type: JSON
     */
    fun updateDepositTotal(request: UpdateDepositTotalRequest): UpdateDepositTotalResponse {
        val baseURL = environment.toString()
        val endpoint = "/edit-deposit/updateTotal"
        val fullURL = baseURL + endpoint
        
        // Add CSRF token to headers
        val headers = defaultHeaders.toMutableMap()
        if (csrfToken.isNotBlank()) {
            headers["X-CSRF-TOKEN"] = csrfToken
        }

        // This stays 0 when the call fails before any response arrives, so network-error logs then
        // report status 0.
        var responseStatusCode = 0
        try {
            val client = okHttpClient
            
            val okrequest = Request.Builder()
                .url("$fullURL")
                .method("POST", moshi.c(UpdateDepositTotalRequest::class.java).i(request).toRequestBody(
                    jsonMediaType))
                .headers(headers.toHeaders())
                .apply { RequestSigner.sign(this) }
                .build()

            // use closes the response on every path, including the thrown exceptions.
            return client.newCall(okrequest).execute().use { response ->
                responseStatusCode = response.code

                when {
                    response.code == 302 -> {
                        val redirectUrl = response.headers["Location"] ?: ""
                        // Only a redirect to a sign-on URL means the session expired. Any other
                        // 302 goes on to body parsing like a normal response.
                        if (redirectUrl.contains("signon")) {
                            SessionControllerProvider.defaultInstance
                                .updateState(SessionState.InitialState(reason = "redirect"))
                            throw SessionExpiredException()
                        }
                    }

                    response.code == 401 -> {
                        SessionControllerProvider.defaultInstance
                            .updateState(SessionState.InitialState(reason = "unauthorized"))
                        throw SessionExpiredException()
                    }
                }

                var parseException: Exception? = null
                val responseBody = response.body
                val mediaType = responseBody?.contentType()
                // A missing body or missing content type gives null here, which the fallback below
                // turns into the raw body or null.
                val parsedResponse = if (responseBody == null || mediaType == null) {
                    null
                } else if (mediaType.type == "application" && mediaType.subtype == "json") {
                    try {
                        if (response.code == 400) {
                            // A 400 with a JSON body is read as BadResponse. peek() leaves the
                            // source unread, so the catch below can still read the whole body.
                            moshi.a<BadResponse>(typeOf<BadResponse>()).a(responseBody.source().peek())
                        } else {
                            // The envelope is read first only to log a success == false reply. The
                            // typed response is then read again from a fresh peek of the same
                            // bytes.
                            val successResponse = moshi.a<SuccessResponse>(typeOf<SuccessResponse>())
                                .a(responseBody.source().peek())
                            if (successResponse?.success == false) {
                                logger.logVanMoApiError(
                                    url = response.request.url.toString(),
                                    statusCode = response.code,
                                    errorMessage = successResponse.messages?.joinToString() ?: "",
                                    errorDetails = successResponse.messages?.joinToString() ?: ""
                                )
                            }
                            moshi.a<UpdateDepositTotalResponse>(typeOf<UpdateDepositTotalResponse>())
                                .a(responseBody.source().peek())
                        }
                    } catch (e: Exception) {
                        // Keep the raw body so the failure is reported together with its cause
                        parseException = e
                        // This is still the full body, because every read above used peek().
                        responseBody.string()
                    }
                } else if (mediaType.type == "text" && mediaType.subtype == "html") {
                    HtmlParser.parse(responseBody.string())
                } else {
                    responseBody.string()
                }
                // Fall back to the raw body when nothing was parsed
                val chainedResponse = parsedResponse ?: response.body?.string()

                // Any type other than the expected response, including a JSON body that parsed to
                // null, ends in an exception.
                when (chainedResponse) {
                    is UpdateDepositTotalResponse -> chainedResponse
                    is BadResponse -> {
                        val exception = BadResponseException(chainedResponse)
                        logger.logError("DepositsService", "BadRequestException: ${exception.message}")
                        throw exception
                    }
                    is HtmlBody -> {
                        val exception = HtmlResponseException(chainedResponse)
                        logger.logError("DepositsService", "HtmlResponseException: ${exception.message}")
                        throw exception
                    }
                    else -> {
                        val exception = ResponseTypeException(chainedResponse.toString(), parseException)
                        logger.logError("DepositsService", "ResponseTypeException: ${exception.message}")
                        throw exception
                    }
                }
            }
        } catch (e: BadResponseException) {
            logger.logVanMoApiError(
                url = "$fullURL",
                statusCode = responseStatusCode,
                errorMessage = e.responseBody.messages.joinToString { it.message },
                errorDetails = e.responseBody.messages.joinToString { it.error }
            )
            throw e
        } catch (e: Exception) {
            logger.logVanMoNetworkError(
                url = "$fullURL",
                statusCode = responseStatusCode,
                message = e.message ?: ""
            )
            throw e
        }
    }

    /**
     * Make POST request to validate deposit
     *
     * HTTP Method: POST
     * URL: <baseURL>/deposit/submit/validation
     * Body Type: JSON
     */
    fun validateDeposit(request: ValidateDepositRequest): ValidateDepositResponse {
        // This follows the same rules as updateDepositTotal: csrfToken must already be assigned,
        // and a blank token leaves the header out.
        val baseURL = environment.toString()
        val endpoint = "/deposit/submit/validation"
        val fullURL = baseURL + endpoint
        
        // Add CSRF token to headers
        val headers = defaultHeaders.toMutableMap()
        if (csrfToken.isNotBlank()) {
            headers["X-CSRF-TOKEN"] = csrfToken
        }

        // This stays 0 if no response arrives.
        var responseStatusCode = 0
        try {
            val client = okHttpClient
            
            val okrequest = Request.Builder()
                .url("$fullURL")
                .method("POST", moshi.c(ValidateDepositRequest::class.java).i(request).toRequestBody(jsonMediaType))
                .headers(headers.toHeaders())
                .apply { RequestSigner.sign(this) }
                .build()

            return client.newCall(okrequest).execute().use { response ->
                responseStatusCode = response.code

                when {
                    response.code == 302 -> {
                        val redirectUrl = response.headers["Location"] ?: ""
                        // Only a sign-on redirect expires the session. Other 302s fall through to
                        // parsing.
                        if (redirectUrl.contains("signon")) {
                            SessionControllerProvider.defaultInstance
                                .updateState(SessionState.InitialState(reason = "redirect"))
                            throw SessionExpiredException()
                        }
                    }

                    response.code == 401 -> {
                        SessionControllerProvider.defaultInstance
                            .updateState(SessionState.InitialState(reason = "unauthorized"))
                        throw SessionExpiredException()
                    }
                }

                var parseException: Exception? = null
                val responseBody = response.body
                val mediaType = responseBody?.contentType()
                val parsedResponse = if (responseBody == null || mediaType == null) {
                    null
                } else if (mediaType.type == "application" && mediaType.subtype == "json") {
                    try {
                        if (response.code == 400) {
                            // peek() keeps the body readable for the retry reads and the catch
                            // fallback.
                            moshi.a<BadResponse>(typeOf<BadResponse>()).a(responseBody.source().peek())
                        } else {
                            // The envelope is parsed only to log success == false, and then the
                            // typed response is read from a new peek.
                            val successResponse = moshi.a<SuccessResponse>(typeOf<SuccessResponse>())
                                .a(responseBody.source().peek())
                            if (successResponse?.success == false) {
                                logger.logVanMoApiError(
                                    url = response.request.url.toString(),
                                    statusCode = response.code,
                                    errorMessage = successResponse.messages?.joinToString() ?: "",
                                    errorDetails = successResponse.messages?.joinToString() ?: ""
                                )
                            }
                            moshi.a<ValidateDepositResponse>(typeOf<ValidateDepositResponse>())
                                .a(responseBody.source().peek())
                        }
                    } catch (e: Exception) {
                        // Keep the raw body so the failure is reported together with its cause
                        parseException = e
                        responseBody.string()
                    }
                } else if (mediaType.type == "text" && mediaType.subtype == "html") {
                    HtmlParser.parse(responseBody.string())
                } else {
                    responseBody.string()
                }
                // Fall back to the raw body when nothing was parsed
                val chainedResponse = parsedResponse ?: response.body?.string()

                when (chainedResponse) {
                    is ValidateDepositResponse -> chainedResponse
                    is BadResponse -> {
                        val exception = BadResponseException(chainedResponse)
                        logger.logError("DepositsService", "BadRequestException: ${exception.message}")
                        throw exception
                    }
                    is HtmlBody -> {
                        val exception = HtmlResponseException(chainedResponse)
                        logger.logError("DepositsService", "HtmlResponseException: ${exception.message}")
                        throw exception
                    }
                    else -> {
                        val exception = ResponseTypeException(chainedResponse.toString(), parseException)
                        logger.logError("DepositsService", "ResponseTypeException: ${exception.message}")
                        throw exception
                    }
                }
            }
        } catch (e: BadResponseException) {
            logger.logVanMoApiError(
                url = "$fullURL",
                statusCode = responseStatusCode,
                errorMessage = e.responseBody.messages.joinToString { it.message },
                errorDetails = e.responseBody.messages.joinToString { it.error }
            )
            throw e
        } catch (e: Exception) {
            logger.logVanMoNetworkError(
                url = "$fullURL",
                statusCode = responseStatusCode,
                message = e.message ?: ""
            )
            throw e
        }
    }

}
