package com.raltevo.android.vhbuildertools.deposits

import com.raltevo.android.vhbuildertools.environment.ServiceUrls.DepositUrls
import com.raltevo.android.vhbuildertools.html.HtmlBody
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.network.sign
import com.raltevo.android.vhbuildertools.parser.parseHtmlBody
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.moshi.A
import com.raltevo.android.vhbuildertools.moshi.v
import com.gallazo.library.components.inputs.CountryCode
import com.gallazo.vanmo.deposits.data.network.requests.DepositDetailsRequest
import com.gallazo.vanmo.deposits.data.network.responses.BadResponse
import com.gallazo.vanmo.deposits.data.network.responses.DepositDetailsResponse
import com.gallazo.vanmo.deposits.data.network.responses.SuccessResponse
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import javax.inject.Singleton
import kotlin.reflect.typeOf

// httpClient (OkHttpClient) is declared with the class's other members.
@Singleton
class DepositsService(
    private val logger: LogManager,
    private val moshi: v,
    private val environment: DepositUrls,
    private val defaultHeaders: Map<String, String>,
    private var csrfToken: String,
) {
    companion object

    /**
     * The exception message is the toString() of the parsed error body.
     */
    class BadResponseException(private val responseBody: BadResponse) : Exception(responseBody.toString()) {
        fun getBadResponse() = responseBody // Getter function
    }

    class HtmlResponseException(private val responseBody: HtmlBody) : Exception(responseBody.toString()) {
        fun getHtmlResponse() = responseBody // Getter function
    }

    /**
     * The message comes from the cause and not from the body text, so it is null when parsing did
     * not fail.
     */
    class ResponseTypeException(private val responseBody: String, cause: Throwable?) : Exception(cause)

    class SessionExpiredException : Exception()

    /**
     * Fetches the country code list. It returns it on a JSON 200-style response and throws on
     * session loss, a 400, an HTML page or an unreadable body.
     */
    fun fetchCountryCodes(
    ): List<CountryCode> {

        val urlSuffix = "/country/code"
        val path = "$environment$urlSuffix"
        val requestHeaders = defaultHeaders.toMutableMap()

        /**
         * A blank token is left out rather than sent as an empty header.
         */
        if (csrfToken.isNotBlank()) {
            requestHeaders["X-CSRF-TOKEN"] = csrfToken
        }

        /**
         * This stays 0 when no response arrives, for example on a network error, and 0 is what the
         * catch blocks then log.
         */
        var responseCode = 0
        return try {

            val request = Request.Builder()
                .url(path)
                .method("GET", null)
                .headers(requestHeaders.toHeaders())

            // Signing is applied to the builder, before build(), so it acts on the request that is
            // sent.
            request.sign()


            val response = httpClient.newCall(request.build()).execute()

            // use closes the response on every exit, including the exceptions thrown inside it, so
            // the body is released even when parsing fails.
            response.use {
                responseCode = it.code
                // A 302 ends the session only when Location contains "signon". Any other redirect
                // falls through and its body is parsed like a normal response.
                if (it.code == 302) {
                    val location = it.headers["Location"]
                    if (location != null && location.contains("signon")) {
                        SessionControllerProvider.sessionController().fallBackTo(SessionState.Fallback("redirect"))
                        // This is thrown inside the try, so the general catch logs it as an API
                        // failure and rethrows it.
                        throw SessionExpiredException()
                    }
                } else if (it.code == 401) {
                    SessionControllerProvider.sessionController().fallBackTo(SessionState.Fallback("unauthorized"))
                    throw SessionExpiredException()
                }

                var anyResponse: Any?
                var parsingException: Exception? = null
                val responseBody = response.body

                if (responseBody != null) {
                    val mediaType = responseBody.contentType()
                    if (mediaType != null) {
                        if (mediaType.type == "application" && mediaType.subtype == "json") {
                            try {
                                // Only a 400 with a JSON body is read as BadResponse. Other error
                                // codes with JSON are parsed as the success type and usually end
                                // in ResponseTypeException.
                                if (response.code == 400) {
                                    // peek() parses from a copy of the buffered source without
                                    // consuming it, so the catch below can still read the full
                                    // text with string().
                                    anyResponse = A.a<BadResponse>(moshi, typeOf<BadResponse>()).a(response.body!!.source().peek())
                                } else {
                                    anyResponse = A.a<List<CountryCode>>(moshi, typeOf<List<CountryCode>>()).a(response.body!!.source().peek())
                                }
                            } catch (e: Exception) {
                                // The raw text is kept as the result so that the else branch of
                                // the when reports it together with the parse error.
                                anyResponse = response.body!!.string()
                                parsingException = e
                            }
                        } else if (mediaType.type == "text" && mediaType.subtype == "html") {
                            anyResponse = response.body!!.string().parseHtmlBody()
                        } else {
                            anyResponse = response.body!!.string()
                        }
                    } else {
                        anyResponse = null
                    }
                } else {
                    anyResponse = null
                }

                // Nothing parsed: fall back to the raw body text
                if (anyResponse == null) {
                    anyResponse = response.body?.string()
                }

                when (anyResponse) {
                    is List<*> -> anyResponse as List<CountryCode>
                    is BadResponse -> {
                        throw BadResponseException(anyResponse).also {
                            logger.logError("DepositsService", "BadRequestException: ${it.message}")
                        }
                    }

                    is HtmlBody -> {
                        throw HtmlResponseException(anyResponse).also {
                            logger.logError("DepositsService", "HtmlResponseException: ${it.message}")
                        }
                    }

                    else -> {
                        throw ResponseTypeException(anyResponse.toString(), parsingException).also {
                            logger.logError("DepositsService", "ResponseTypeException: ${it.message}")
                        }
                    }
                }
            }
        } catch (ex: BadResponseException) {
            logger.logVanMoApiError(
                path,
                responseCode,
                ex.getBadResponse().messages.joinToString { it.code },
                ex.getBadResponse().messages.joinToString { it.message }
            )
            throw ex // Re-throw the exception after logging
        } catch (ex: Exception) {
            logger.logApiFailure(path, responseCode, exception = ex.message.orEmpty())
            throw ex // Re-throw the exception after logging
        }
    }

    /**
     * Fetches the details of one deposit, with the same session, error and parsing rules as
     * fetchCountryCodes.
     */
    fun fetchDepositDetails(
        request: DepositDetailsRequest,
    ): DepositDetailsResponse {
        // depositId is inserted into the path as it is, with no encoding.
        val urlSuffix = "/edit-deposit/editDepositDetails/${request.depositId}"
        val urlBase = environment.toString()

        val path = urlBase + urlSuffix
        val requestHeaders = defaultHeaders.toMutableMap()

        if (csrfToken.isNotBlank()) {
            requestHeaders["X-CSRF-TOKEN"] = csrfToken
        }

        var responseCode = 0
        return try {
            val request = Request.Builder()
                .url(path)
                .method("GET", null)
                .headers(requestHeaders.toHeaders())

            request.sign()


            val response = httpClient.newCall(request.build()).execute()

            response.use {
                responseCode = it.code
                if (it.code == 302) {
                    val location = it.headers["Location"]
                    if (location != null && location.contains("signon")) {
                        SessionControllerProvider.sessionController().fallBackTo(SessionState.Fallback("redirect"))
                        throw SessionExpiredException()
                    }
                } else if (it.code == 401) {
                    SessionControllerProvider.sessionController().fallBackTo(SessionState.Fallback("unauthorized"))
                    throw SessionExpiredException()
                }

                var anyResponse: Any?
                var parsingException: Exception? = null
                val responseBody = response.body

                if (responseBody != null) {
                    val mediaType = responseBody.contentType()
                    if (mediaType != null) {
                        if (mediaType.type == "application" && mediaType.subtype == "json") {
                            try {
                                if (response.code == 400) {
                                    // The parsers here read through peek(), so each sees the same
                                    // unconsumed body.
                                    anyResponse = A.a<BadResponse>(moshi, typeOf<BadResponse>()).a(response.body!!.source().peek())
                                } else {
                                    val successResponse = A.a<SuccessResponse>(moshi, typeOf<SuccessResponse>()).a(response.body!!.source().peek())
                                    // A success flag of false is only logged. The same body is
                                    // still parsed as DepositDetailsResponse and can be returned
                                    // normally.
                                    successResponse?.takeIf { it.success.not() }?.let { errorResponse ->
                                        logger.logVanMoApiError(
                                            url = response.request.url.toString(),
                                            httpStatus = response.code,
                                            vanMoStatus = errorResponse.messages?.joinToString() ?: "",
                                            vanMoStatusMessage = errorResponse.messages?.joinToString() ?: ""
                                        )
                                    }
                                    anyResponse = A.a<DepositDetailsResponse>(moshi, typeOf<DepositDetailsResponse>()).a(response.body!!.source().peek())
                                }
                            } catch (e: Exception) {
                                anyResponse = response.body!!.string()
                                parsingException = e
                            }
                        } else if (mediaType.type == "text" && mediaType.subtype == "html") {
                            anyResponse = response.body!!.string().parseHtmlBody()
                        } else {
                            anyResponse = response.body!!.string()
                        }
                    } else {
                        anyResponse = null
                    }
                } else {
                    anyResponse = null
                }

                // Nothing parsed: fall back to the raw body text
                if (anyResponse == null) {
                    anyResponse = response.body?.string()
                }

                when (anyResponse) {
                    is DepositDetailsResponse -> anyResponse
                    is BadResponse -> {
                        throw BadResponseException(anyResponse).also {
                            logger.logError("DepositsService", "BadRequestException: ${it.message}")
                        }
                    }

                    is HtmlBody -> {
                        throw HtmlResponseException(anyResponse).also {
                            logger.logError("DepositsService", "HtmlResponseException: ${it.message}")
                        }
                    }

                    else -> {
                        throw ResponseTypeException(anyResponse.toString(), parsingException).also {
                            logger.logError("DepositsService", "ResponseTypeException: ${it.message}")
                        }
                    }
                }
            }
        } catch (ex: BadResponseException) {
            logger.logVanMoApiError(
                path,
                responseCode,
                ex.getBadResponse().messages.joinToString { it.code },
                ex.getBadResponse().messages.joinToString { it.message }
            )
            throw ex // Re-throw the exception after logging
        } catch (ex: Exception) {
            logger.logApiFailure(path, responseCode, exception = ex.message.orEmpty())
            throw ex // Re-throw the exception after logging
        }
    }

}
