package com.raltevo.android.vhbuildertools.deposits

import com.raltevo.android.vhbuildertools.htmlparser.HtmlParser
import com.raltevo.android.vhbuildertools.html.HtmlBody
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.signing.withSignature
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.moshi.a
import com.raltevo.android.vhbuildertools.moshi.v
import com.gallazo.vanmo.deposits.data.network.requests.ConfirmDepositRequest
import com.gallazo.vanmo.deposits.data.network.requests.CreateDepositRequest
import com.gallazo.vanmo.deposits.data.network.responses.BadResponse
import com.gallazo.vanmo.deposits.data.network.responses.ConfirmDepositResponse
import com.gallazo.vanmo.deposits.data.network.responses.CreateDepositResponse
import com.gallazo.vanmo.deposits.data.network.responses.SuccessResponse
import javax.inject.Singleton
import kotlin.reflect.typeOf
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Singleton, so one OkHttpClient and one csrfToken are shared by every caller of this service.
 */
@Singleton
class DepositsService(
    private val logger: LogManager,
    private val environment: ServiceUrls.DepositUrls,
    private val moshi: v,
    private val defaultHeaders: MutableMap<String, String>
) {

     /**
      * Carries the parsed 400 body. Its message is that body's toString(), and the catch below
      * logs each entry's message and details from it.
      */
     class BadResponseException(val responseBody: BadResponse) : Exception(responseBody.toString())

     class HtmlResponseException(val responseBody: HtmlBody) : Exception(responseBody.toString())

     /**
      * Exception(cause) takes its message from the cause. With no cause the message is null, so
      * the generic catch logs an empty errorMessage.
      */
     class ResponseTypeException(private val responseBody: String, cause: Throwable?) : Exception(cause)

     class SessionExpiredException : Exception()

     private val httpClient: OkHttpClient = defaultHttpClient(moshi, defaultHeaders)
         .build()

     /**
      * While blank, no X-CSRF-TOKEN header is sent.
      */
     private var csrfToken = ""


     fun confirmDeposit(request: ConfirmDepositRequest): ConfirmDepositResponse {
        // Works on a copy so the per-call token never lands in the shared defaultHeaders map.
        val headers = defaultHeaders.toMutableMap().apply {
            if (csrfToken.isNotBlank()) {
                this["X-CSRF-TOKEN"] = csrfToken
            }
        }
        // Stays 0 when execute() throws before any response arrives, and the catch blocks log that
        // 0 as the status.
        var httpCode = 0

        try {
            val httpRequest = Request.Builder()
                .url("$environment/get/confirmation/deposit")
                .method("POST", moshi.c(ConfirmDepositRequest::class.java).i(request).toRequestBody(JSON_MEDIA_TYPE))
                .headers(headers.toHeaders())
                .apply { withSignature() }
                .build()

            // parse failure kept as the cause of a ResponseTypeException
            var parseError: Exception? = null
            // use closes the response on every path, including the SessionExpiredException throws
            // inside the block.
            val response = httpClient.newCall(httpRequest).execute().use { response ->
                httpCode = response.code
                when (response.code) {
                    302 -> {
                        // Only a redirect to sign-on means the session ended. Any other 302 falls
                        // through to body parsing.
                        if (response.headers["Location"]?.contains("signon") == true) {
                            SessionControllerProvider.defaultInstance.updateState(SessionState.InitialState("redirect"))
                            throw SessionExpiredException()
                        }
                    }
                    401 -> {
                        // Every 401 resets the session state, whatever the body holds.
                        SessionControllerProvider.defaultInstance.updateState(SessionState.InitialState("unauthorized"))
                        throw SessionExpiredException()
                    }
                }
                val body = response.body
                val contentType = body?.contentType()
                val parsed: Any? = if (body != null && contentType != null) {
                    // check if response is JSON
                    if (contentType.type == "application" && contentType.subtype == "json") {
                        try {
                            // Handle 400 Bad Request separately
                            if (response.code == 400) {
                                // peek() reads buffered bytes without consuming them, so
                                // body.string() in the catch can still return the whole raw body.
                                moshi.a<BadResponse>(typeOf<BadResponse>()).a(body.source().peek())
                            } else {
                                // This only decides whether to log. A non-success body is still
                                // parsed and returned below as a normal response.
                                val successResponse = moshi.a<SuccessResponse>(typeOf<SuccessResponse>()).a(body.source().peek())
                                // check if response was not successful
                                if (successResponse != null) {
                                    if (!successResponse.success) {
                                        logger.logVanMoApiError(
                                            httpurl = response.request.url.toString(),
                                            status = response.code,
                                            responseText = successResponse.messages?.joinToString() ?: "",
                                            errorMessage = successResponse.messages?.joinToString() ?: "",
                                        )
                                    }
                                }
                                // The third read from the same peeked source starts again at the
                                // first byte.
                                moshi.a<ConfirmDepositResponse>(typeOf<ConfirmDepositResponse>()).a(body.source().peek())
                            }
                        } catch (e: Exception) {
                            // Any adapter failure keeps the raw text as the result and attaches
                            // this error as the cause of the ResponseTypeException.
                            parseError = e
                            body.string()
                        }

                    } else if (contentType.type == "text" && contentType.subtype == "html") {
                        // Handle HTML responses
                        HtmlParser.parse(body.string())
                    } else {
                        body.string()
                    }
                } else null
                // An adapter that returns null (a literal JSON null) falls back to the raw text. A
                // missing body or content type leaves null, which ends in
                // ResponseTypeException("null").
                parsed ?: response.body?.string()
            }


            // Each exception thrown here is logged once by logError and again by the outer catch,
            // so one failure yields two log entries.
            when (response) {
                is ConfirmDepositResponse -> return response
                is BadResponse -> throw BadResponseException(response).apply {
                    logger.logError("DepositsService", "BadRequestException: $message")
                }
                is HtmlBody -> throw HtmlResponseException(response).apply {
                    logger.logError("DepositsService", "HtmlResponseException: $message")
                }
                else -> throw ResponseTypeException(response.toString(), parseError).apply {
                    logger.logError("DepositsService", "ResponseTypeException: $message")
                }
            }
        } catch (e: BadResponseException) {
            logger.logVanMoApiError(
                httpurl = "$environment/get/confirmation/deposit",
                status = httpCode,
                responseText = e.responseBody.messages.joinToString { it.select { it.message } },
                errorMessage = e.responseBody.messages.joinToString { it.select { it.details } },
            )
            throw e
        } catch (e: Exception) {
            // This also covers SessionExpiredException and network errors, and it logs httpCode,
            // which is 0 when no response came back.
            logger.logVanMoApiError(
                httpurl = "$environment/get/confirmation/deposit",
                status = httpCode,
                errorMessage = e.message ?: "",
            )
            throw e
        }
    }

    /**
     * Save the deposit request
     */
     fun createDeposit(request: CreateDepositRequest): CreateDepositResponse {
        // Same header, status and parsing rules as confirmDeposit. Only the endpoint and the
        // success type differ.
        val headers = defaultHeaders.toMutableMap().apply {
            if (csrfToken.isNotBlank()) {
                this["X-CSRF-TOKEN"] = csrfToken
            }
        }
        var httpCode = 0

        try {
            val httpRequest = Request.Builder()
                .url("$environment/create-deposit/save")
                .method("POST", moshi.c(CreateDepositRequest::class.java).i(request).toRequestBody(JSON_MEDIA_TYPE))
                .headers(headers.toHeaders())
                .apply { withSignature() }
                .build()

            // parse failure kept as the cause of a ResponseTypeException
            var parseError: Exception? = null
            val response = httpClient.newCall(httpRequest).execute().use { response ->
                httpCode = response.code
                when (response.code) {
                    302 -> {
                        if (response.headers["Location"]?.contains("signon") == true) {
                            SessionControllerProvider.defaultInstance.updateState(SessionState.InitialState("redirect"))
                            throw SessionExpiredException()
                        }
                    }
                    401 -> {
                        SessionControllerProvider.defaultInstance.updateState(SessionState.InitialState("unauthorized"))
                        throw SessionExpiredException()
                    }
                }
                val body = response.body
                val contentType = body?.contentType()
                val parsed: Any? = if (body != null && contentType != null) {
                    // check if response is JSON
                    if (contentType.type == "application" && contentType.subtype == "json") {
                        try {
                            // Handle 400 Bad Request separately
                            if (response.code == 400) {
                                // peek() lets the success check and the full parse below read the
                                // same bytes, and it leaves them for body.string() on failure.
                                moshi.a<BadResponse>(typeOf<BadResponse>()).a(body.source().peek())
                            } else {
                                val successResponse = moshi.a<SuccessResponse>(typeOf<SuccessResponse>()).a(body.source().peek())
                                // check if response was not successful
                                if (successResponse != null) {
                                    if (!successResponse.success) {
                                        logger.logVanMoApiError(
                                            httpurl = response.request.url.toString(),
                                            status = response.code,
                                            responseText = successResponse.messages?.joinToString() ?: "",
                                            errorMessage = successResponse.messages?.joinToString() ?: "",
                                        )
                                    }
                                }
                                // A body with success = false is still returned here after being
                                // logged.
                                moshi.a<CreateDepositResponse>(typeOf<CreateDepositResponse>()).a(body.source().peek())
                            }
                        } catch (e: Exception) {
                            parseError = e
                            body.string()
                        }
                    } else if (contentType.type == "text" && contentType.subtype == "html") {
                        // Handle HTML responses
                        HtmlParser.parse(body.string())
                    } else {
                        body.string()
                    }
                } else null
                // When the adapter returns null or there is no body, the when below throws
                // ResponseTypeException.
                parsed ?: response.body?.string()
            }

            when (response) {
                is CreateDepositResponse -> return response
                is BadResponse -> throw BadResponseException(response).apply {
                    logger.logError("DepositsService", "BadRequestException: $message")
                }
                is HtmlBody -> throw HtmlResponseException(response).apply {
                    logger.logError("DepositsService", "HtmlResponseException: $message")
                }
                else -> throw ResponseTypeException(response.toString(), parseError).apply {
                    logger.logError("DepositsService", "ResponseTypeException: $message")
                }
            }
        } catch (e: BadResponseException) {
            logger.logVanMoApiError(
                httpurl = "$environment/create-deposit/save",
                status = httpCode,
                responseText = e.responseBody.messages.joinToString { it.select { it.message } },
                errorMessage = e.responseBody.messages.joinToString { it.select { it.details } },
            )
            throw e
        } catch (e: Exception) {
            logger.logVanMoApiError(
                httpurl = "$environment/create-deposit/save",
                status = httpCode,
                errorMessage = e.message ?: "",
            )
            throw e
        }
    }

    companion object {
        /**
         * Both request bodies are sent as UTF-8 JSON.
         */
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
