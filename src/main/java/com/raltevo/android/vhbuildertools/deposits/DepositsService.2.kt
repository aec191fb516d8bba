package com.raltevo.android.vhbuildertools.deposits

import com.raltevo.android.vhbuildertools.Ca.a
import com.raltevo.android.vhbuildertools.Fa.f
import com.raltevo.android.vhbuildertools.environment.ServiceUrls.DepositUrls
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.moshi.Moshi
import com.raltevo.android.vhbuildertools.moshi.adapter
import com.raltevo.android.vhbuildertools.network.sign
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.gallazo.vanmo.deposits.data.network.requests.ConfirmDepositRequest
import com.gallazo.vanmo.deposits.data.network.requests.ReviewDepositRequest
import com.gallazo.vanmo.deposits.data.network.responses.BadResponse
import com.gallazo.vanmo.deposits.data.network.responses.ReviewDepositResponse
import com.gallazo.vanmo.deposits.data.network.responses.SubmitForApprovalResponse
import com.gallazo.vanmo.deposits.data.network.responses.SuccessResponse
import javax.inject.Singleton
import kotlin.reflect.typeOf
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class DepositsService {

    companion object

    private lateinit var logger: LogManager
    private lateinit var moshi: Moshi

    private lateinit var environment: DepositUrls

    private lateinit var defaultHeaders: Map<String, String>

    private lateinit var csrfToken: String

    /**
     * The message is the response's toString(), so logs carry whatever that prints.
     */
    class BadResponseException(val badResponse: BadResponse) : Exception(badResponse.toString())

    class HtmlResponseException(val htmlResponse: f) : Exception(htmlResponse.toString())

    /**
     * The body is kept on the exception but left out of its message. The message comes only from
     * the cause and is null when there is none.
     */
    class ResponseTypeException(
        private val responseBody: String,
        cause: Throwable?,
    ) : Exception(cause)

    class SessionExpiredException() : Exception()

    fun reviewDeposit(
        request: ReviewDepositRequest,
    ): ReviewDepositResponse {
        /**
         * A copy is made so the shared defaults are never changed. The CSRF header is sent only
         * when a non-blank token is set.
         */
        val headers = defaultHeaders.toMutableMap().apply {
            if (csrfToken.isNotBlank()) {
                put("X-CSRF-TOKEN", csrfToken)
            }
        }

        /**
         * Set from the response before anything can throw, so both catch blocks log the real
         * status. It stays 0 when the failure comes before a response, such as on a network error.
         */
        var responseCode = 0
        try {
            val client = httpClient
            val httpRequest = Request.Builder().apply {
                url("$environment/review-deposit")
                method(
                    "POST",
                    moshi.adapter(ReviewDepositRequest::class.java)
                        .toJson(request)
                        .toRequestBody(jsonMediaType),
                )
                headers(headers.toHeaders())
            }
            // The builder is fully set up by this point and is built only after signing.
            httpRequest.sign()

            // use closes the response on every path, including the throws inside.
            client.newCall(httpRequest.build()).execute().use { response ->
                responseCode = response.code
                // A 302 whose Location lacks "signon" is not treated as expiry and falls through
                // to body handling. Session exceptions are thrown before the body is read and
                // reach the generic catch below.
                when (response.code) {
                    302 -> {
                        if (response.headers["Location"]?.contains("signon") == true) {
                            SessionControllerProvider.getDefaultInstance()
                                .updateState(initialState = SessionState.InitialState("redirect"))
                            throw SessionExpiredException()
                        }
                    }
                    401 -> {
                        SessionControllerProvider.getDefaultInstance()
                            .updateState(initialState = SessionState.InitialState("unauthorized"))
                        throw SessionExpiredException()
                    }
                }

                val responseBody = response.body
                val contentType = responseBody?.contentType()

                var responseObject: Any? = null

                var deserializingException: Exception? = null
                // Only type and subtype are compared, so parameters such as a charset still count
                // as JSON. A missing body or content type leaves responseObject null for the
                // fallback below.
                if (responseBody != null && contentType != null) {
                    if (contentType.type != "application" || contentType.subtype != "json") {
                        if (contentType.type == "text" && contentType.subtype == "html") {
                            responseObject = a.a(responseBody.string())
                        } else {
                            responseObject = responseBody.string()
                        }
                    } else if (response.code == 400) {
                        try {
                            responseObject = moshi.adapter<BadResponse>(typeOf<BadResponse>())
                                .fromJson(responseBody.source().peek())
                        } catch (exception: Exception) {
                            deserializingException = exception
                            responseObject = responseBody.string()
                        }
                    } else {
                        try {
                            // Report failures flagged in the body before decoding the typed response
                            moshi.adapter<SuccessResponse>(typeOf<SuccessResponse>())
                                .fromJson(responseBody.source().peek())?.let { baseResponse ->
                                if (
                                    !baseResponse.success
                                ) {

                                        logger.logApiError(
                                            request = response.request.url.toString(),
                                            errorCode = response.code,
                                            errorMessage = baseResponse.messages?.joinToString() ?: "",
                                            errorDetail = baseResponse.messages?.joinToString() ?: "",
                                        )
                                }
                            }
                            // A parse failure here is kept as the cause of the
                            // ResponseTypeException raised below.
                            responseObject = moshi.adapter<ReviewDepositResponse>(typeOf<ReviewDepositResponse>())
                                .fromJson(responseBody.source().peek())
                        } catch (exception: Exception) {
                            deserializingException = exception
                            responseObject = responseBody.string()
                        }
                    }
                }

                // Reached when there is no body or content type, or when fromJson returned null,
                // as it does for a JSON null.
                if (responseObject == null) {
                    responseObject = response.body?.string()
                }

                (responseObject as? ReviewDepositResponse)?.let { return it }
                (responseObject as? BadResponse)?.let {
                    throw BadResponseException(
                        badResponse = it,
                    ).also {
                        logger.logError(
                            tag = "DepositsService",
                            message = "BadRequestException: ${it.message}",
                        )
                    }
                }
                (responseObject as? f)?.let {
                    throw HtmlResponseException(
                        htmlResponse = it,
                    ).also {
                        logger.logError(
                            tag = "DepositsService",
                            message = "HtmlResponseException: ${it.message}",
                        )
                    }
                }
                // Anything not handled above ends here, including a null body, which shows up as
                // the text "null". The message comes from the parse failure, if any, not from the
                // body.
                throw ResponseTypeException(
                    responseBody = responseObject.toString(),
                    cause = deserializingException,
                ).also {
                    logger.logError(
                        tag = "DepositsService",
                        message = "ResponseTypeException: ${it.message}",
                    )
                }
            }
        } catch (e: BadResponseException) {
            logger.logApiError(
                request = "$environment/review-deposit",
                errorCode = responseCode,
                errorMessage = e.badResponse.messages.joinToString { it.message },
                errorDetail = e.badResponse.messages.joinToString { it.detail }
            )
            throw e
        } catch (e: Exception) {
            logger.logApiError(
                request = "$environment/review-deposit",
                errorCode = responseCode,
                errorDetail = e.message ?: "",
            )
            throw e
        }
    }

    /**
     * Same flow as reviewDeposit, posting to the confirmation path and decoding
     * SubmitForApprovalResponse on success.
     */
    fun submitForApproval(
        request: ConfirmDepositRequest,
    ): SubmitForApprovalResponse {
        val headers = defaultHeaders.toMutableMap().apply {
            if (csrfToken.isNotBlank()) {
                put("X-CSRF-TOKEN", csrfToken)
            }
        }
        var responseCode = 0

        try {
            val client = httpClient
            val httpRequest = Request.Builder().apply {
                url("$environment/get/confirmation/deposit")
                method(
                    "POST",
                    moshi.adapter(ConfirmDepositRequest::class.java)
                        .toJson(request)
                        .toRequestBody(jsonMediaType),
                )
                headers(headers.toHeaders())
            }
            httpRequest.sign()

            // The code is recorded first, so errors from here on are logged with the real status.
            client.newCall(httpRequest.build()).execute().use { response ->
                responseCode = response.code
                when (response.code) {
                    302 -> {
                        if (response.headers["Location"]?.contains("signon") == true) {
                            SessionControllerProvider.getDefaultInstance()
                                .updateState(initialState = SessionState.InitialState("redirect"))
                            throw SessionExpiredException()
                        }
                    }
                    401 -> {
                        SessionControllerProvider.getDefaultInstance()
                            .updateState(initialState = SessionState.InitialState("unauthorized"))
                        throw SessionExpiredException()
                    }
                }

                val responseBody = response.body
                val contentType = responseBody?.contentType()

                var responseObject: Any? = null

                var deserializingException: Exception? = null
                if (responseBody != null && contentType != null) {
                    if (contentType.type != "application" || contentType.subtype != "json") {
                        if (contentType.type == "text" && contentType.subtype == "html") {
                            responseObject = a.a(responseBody.string())
                        } else {
                            responseObject = responseBody.string()
                        }
                    } else if (response.code == 400) {
                        try {
                            responseObject = moshi.adapter<BadResponse>(typeOf<BadResponse>())
                                .fromJson(responseBody.source().peek())
                        } catch (exception: Exception) {
                            deserializingException = exception
                            responseObject = responseBody.string()
                        }
                    } else {
                        try {
                            // Report failures flagged in the body before decoding the typed response
                            moshi.adapter<SuccessResponse>(typeOf<SuccessResponse>())
                                .fromJson(responseBody.source().peek())?.let { baseResponse ->
                                if (
                                    !baseResponse.success
                                ) {

                                    logger.logApiError(
                                        request = response.request.url.toString(),
                                        errorCode = response.code,
                                        errorMessage = baseResponse.messages?.joinToString() ?: "",
                                        errorDetail = baseResponse.messages?.joinToString() ?: "",
                                    )
                                }
                            }
                            responseObject = moshi.adapter<SubmitForApprovalResponse>(typeOf<SubmitForApprovalResponse>())
                                .fromJson(responseBody.source().peek())
                        } catch (exception: Exception) {
                            deserializingException = exception
                            responseObject = responseBody.string()
                        }
                    }
                }

                // Covers a missing body or content type, and a JSON null.
                if (responseObject == null) {
                    responseObject = response.body?.string()
                }

                (responseObject as? SubmitForApprovalResponse)?.let {
                    return it
                }
                (responseObject as? BadResponse)?.let {
                    throw BadResponseException(
                        badResponse = it,
                    ).also {
                        logger.logError(
                            tag = "DepositsService",
                            message = "BadRequestException: ${it.message}",
                        )
                    }
                }
                (responseObject as? f)?.let {
                    throw HtmlResponseException(
                        htmlResponse = it,
                    ).also {
                        logger.logError(
                            tag = "DepositsService",
                            message = "HtmlResponseException: ${it.message}",
                        )
                    }
                }
                throw ResponseTypeException(
                    responseBody = responseObject.toString(),
                    cause = deserializingException,
                ).also {
                    logger.logError(
                        tag = "DepositsService",
                        message = "ResponseTypeException: ${it.message}",
                    )
                }
            }
        } catch (e: BadResponseException) {
            logger.logApiError(
                request = "$environment/get/confirmation/deposit",
                errorCode = responseCode,
                errorMessage = e.badResponse.messages.joinToString { it.message },
                errorDetail = e.badResponse.messages.joinToString { it.detail }
            )
            throw e
        } catch (e: Exception) {
            logger.logApiError(
                request = "$environment/get/confirmation/deposit",
                errorCode = responseCode,
                errorDetail = e.message ?: "",
            )
            throw e
        }
    }
}
