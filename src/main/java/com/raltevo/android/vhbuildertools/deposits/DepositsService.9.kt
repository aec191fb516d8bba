package com.raltevo.android.vhbuildertools.deposits

import com.raltevo.android.vhbuildertools.htmlparsing.HtmlParser
import com.raltevo.android.vhbuildertools.htmlmodel.HtmlBody
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.environment.DepositUrls
import com.raltevo.android.vhbuildertools.moshi.Moshi
import com.raltevo.android.vhbuildertools.moshi.adapter
import com.raltevo.android.vhbuildertools.signing.RequestSigner
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.gallazo.vanmo.deposits.data.network.requests.GenerateConfirmationReportRequest
import com.gallazo.vanmo.deposits.data.network.responses.AccountsResponse
import com.gallazo.vanmo.deposits.data.network.responses.BadResponse
import com.gallazo.vanmo.deposits.data.network.responses.SuccessResponse
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import javax.inject.Singleton

@Singleton
internal class DepositsService(
    private val environment: DepositUrls,
    private val logger: LogManager,
    private val moshi: Moshi,
    private val httpClient: OkHttpClient
) {

    private val defaultHeaders = mutableMapOf(
        HttpHeaders.Accept to ACCEPT_VALUES,
        HttpHeaders.AcceptLanguage to ACCEPT_LANGUAGE_VALUES,
        HttpHeaders.ContentType to CONTENT_TYPE,
        HttpHeaders.XRequestedWith to GallaZoValues.XREQUESTEDWITH_VALUE,
        HttpHeaders.UserAgent to GallaZoValues.USER_AGENT
    )

    private var csrfToken: String = ""

    /**
     * The exception message is the toString of the parsed error body.
     */
    class BadResponseException(val badResponse: BadResponse) : Exception(badResponse.toString())
    class HtmlResponseException(val htmlResponse: HtmlBody) : Exception(htmlResponse.toString())
    /**
     * responseBody holds the raw text; cause is the JSON parse error, or null when the body was
     * not JSON.
     */
    class ResponseTypeException(val responseBody: String, cause: Throwable?) : Exception(cause)
    class SessionExpiredException : Exception()

    internal fun generateConfirmationReport(request: GenerateConfirmationReportRequest): String {
        /**
         * A copy is taken per call so the CSRF header never leaks into the shared defaultHeaders
         * map.
         */
        val baseHeaders = defaultHeaders.toMutableMap()
        /**
         * While csrfToken is blank, the request is sent without the CSRF header.
         */
        if (csrfToken.isNotBlank()) {
            baseHeaders[CSRF_TOKEN_HEADER] = csrfToken
        }
        val baseUrl = environment
        val slug = "/reports/generateConfirmation"
        val url = "$baseUrl$slug"
        val requestBodyStringified: String
        /**
         * Stays 0 when the call fails before any response arrives, so the catch blocks log 0 in
         * that case.
         */
        var responseCode = 0
        try {
            httpClient.newCall(
                Request.Builder().apply {
                    url(url)
                    // The serialized JSON is kept in a local so the same string becomes the
                    // request body.
                    requestBodyStringified = getMoshi().adapter(GenerateConfirmationReportRequest::class.java).toJson(request)
                    method("POST", requestBodyStringified.toRequestBody(getJsonMediaType()))
                    headers(baseHeaders.toHeaders())
                    // Called last in the builder, after url, method, body and headers are set.
                    RequestSigner.sign(this)
                }.build()
            ).execute().use { response ->
                response.run {
                    responseCode = code
                    // A 401 resets the shared session to its initial state before throwing, so the
                    // caller only has to handle the exception.
                    if (responseCode == 401) {
                        SessionControllerProvider.getDefaultInstance().updateState(SessionState.InitialState("unauthorized"))
                        throw SessionExpiredException()
                    }
                    // Only a redirect whose Location contains "signon" means the session expired;
                    // any other 302 falls through to body handling.
                    if (responseCode == 302) {
                        val location = headers["Location"]
                        if (location != null && location.contains("signon")) {
                            SessionControllerProvider.getDefaultInstance().updateState(SessionState.InitialState("redirect"))
                            throw SessionExpiredException()
                        }
                    }
                    // JSON that cannot be parsed is read as plain text; the parse error becomes the cause
                    var parseException: Exception? = null
                    // If the chosen branch yields null, such as a JSON null literal, the trailing
                    // elvis reads the body as raw text instead.
                    val responseBody = when (val responseType = body?.contentType()) {
                        null -> body?.string()
                        else -> when (responseType.type) {
                            "application" -> when (responseType.subtype) {
                                "json" -> try {
                                    when (this.code) {
                                        // peek() parses from a copy of the buffered source, so the
                                        // body stays unread and body!!.string() in the catch can
                                        // still return the full text when parsing fails.
                                        400 -> getMoshi().adapter<BadResponse>().fromJson(body!!.source().peek())
                                        else -> getMoshi().adapter<String>().fromJson(body!!.source().peek())
                                    }
                                } catch (e: Exception) {
                                    parseException = e
                                    body!!.string()
                                }

                                else -> body!!.string()
                            }

                            "text" -> when (responseType.subtype) {
                                "html" -> HtmlParser.parse(body!!.string())
                                else -> body!!.string()
                            }

                            else -> body!!.string()
                        }
                    } ?: body?.string()
                    // Only a String counts as success here: a non-400 JSON string, or raw text
                    // from a non-JSON or unparsable body. Any other type is thrown after logging.
                    return when (responseBody) {
                        is String -> responseBody
                        is BadResponse -> BadResponseException(responseBody).also {
                            logger.logError(LOGGER_TAG, "BadRequestException: ${it.message}")
                        }.let { throw it }

                        is HtmlBody -> HtmlResponseException(responseBody).also {
                            logger.logError(LOGGER_TAG, "HtmlResponseException: ${it.message}")
                        }.let { throw it }

                        else -> ResponseTypeException(responseBody.toString(), parseException).also {
                            logger.logError(LOGGER_TAG, "ResponseTypeException: ${it.message}")
                        }.let { throw it }
                    }
                }
            }
        } catch (ex: BadResponseException) {
            logVanMoApiError(
                logger,
                url,
                responseCode,
                ex.badResponse.messages.joinToString { it.message ?: "" },
                ex.badResponse.messages.joinToString { it.userMessage ?: "" }
            )
            throw ex
        } catch (e: Exception) {
            logger.logApiException(url, responseCode, message = e.message ?: "")
            throw e
        }
    }

    internal fun getAccounts(): AccountsResponse {
        val baseHeaders = defaultHeaders.toMutableMap()
        if (csrfToken.isNotBlank()) {
            baseHeaders[CSRF_TOKEN_HEADER] = csrfToken
        }
        val baseUrl = environment
        val slug = "/accounts"
        val url = "$baseUrl$slug"
        var requestMethod = "GET"
        var responseCode = 0
        try {
            httpClient.newCall(
                Request.Builder().apply {
                    url(url)
                    // A GET must have a null body; OkHttp rejects a body for GET.
                    method(requestMethod, null)
                    headers(baseHeaders.toHeaders())
                    RequestSigner.sign(this)
                }.build()
            ).execute().use { response ->
                response.run {
                    responseCode = code
                    if (responseCode == 401) {
                        SessionControllerProvider.getDefaultInstance().updateState(SessionState.InitialState("unauthorized"))
                        throw SessionExpiredException()
                    }
                    if (responseCode == 302) {
                        val location = headers["Location"]
                        if (location != null && location.contains("signon")) {
                            SessionControllerProvider.getDefaultInstance().updateState(SessionState.InitialState("redirect"))
                            throw SessionExpiredException()
                        }
                    }
                    // JSON that cannot be parsed is read as plain text; the parse error becomes the cause
                    var parseException: Exception? = null
                    val parsedBody = when (val responseType = body?.contentType()) {
                        null -> body?.string()
                        else -> when (responseType.type) {
                            "application" -> when (responseType.subtype) {
                                "json" -> try {
                                    when (this.code) {
                                        // Each parse reads from its own peek(), so the later
                                        // AccountsResponse parse and the raw-text fallback both
                                        // start from the beginning of the body.
                                        400 -> getMoshi().adapter<BadResponse>().fromJson(body!!.source().peek())
                                        else -> {
                                            // The body is read once as SuccessResponse only to log
                                            // a failure when success is false; the result is
                                            // discarded and the same body is then parsed as
                                            // AccountsResponse.
                                            getMoshi().adapter<SuccessResponse>().fromJson(body!!.source().peek())
                                                ?.takeIf { !it.success }
                                                ?.let { successResponse ->
                                                    logVanMoApiError(
                                                        logger,
                                                        request.url.toString(),
                                                        code,
                                                        successResponse.messages?.joinToString() ?: "",
                                                        successResponse.messages?.joinToString() ?: ""
                                                    )
                                                }
                                            getMoshi().adapter<AccountsResponse>().fromJson(body!!.source().peek())
                                        }
                                    }
                                } catch (e: Exception) {
                                    parseException = e
                                    body!!.string()
                                }

                                else -> body!!.string()
                            }

                            "text" -> when (responseType.subtype) {
                                "html" -> HtmlParser.parse(body!!.string())
                                else -> body!!.string()
                            }

                            else -> body!!.string()
                        }
                    } ?: body?.string()
                    // Only an AccountsResponse is returned; raw text from an unparsable or
                    // non-JSON body goes to the else branch as a ResponseTypeException.
                    return when (parsedBody) {
                        is AccountsResponse -> parsedBody
                        is BadResponse -> BadResponseException(parsedBody).also {
                            logger.logError(LOGGER_TAG, "BadRequestException: ${it.message}")
                        }.let { throw it }

                        is HtmlBody -> HtmlResponseException(parsedBody).also {
                            logger.logError(LOGGER_TAG, "HtmlResponseException: ${it.message}")
                        }.let { throw it }

                        else -> ResponseTypeException(parsedBody.toString(), parseException).also {
                            logger.logError(LOGGER_TAG, "ResponseTypeException: ${it.message}")
                        }.let { throw it }
                    }
                }
            }
        } catch (ex: BadResponseException) {
            logVanMoApiError(
                logger,
                url,
                responseCode,
                ex.badResponse.messages.joinToString { it.message ?: "" },
                ex.badResponse.messages.joinToString { it.userMessage ?: "" }
            )
            throw ex
        } catch (e: Exception) {
            logger.logApiException(url, responseCode, message = e.message ?: "")
            throw e
        }
    }

    private fun DepositsService.getMoshi(): Moshi {
        return moshi
    }

    // Get the media type for JSON
    private fun DepositsService.getJsonMediaType(): MediaType {
        return CONTENT_TYPE.toMediaType()
    }

    companion object {
        private const val LOGGER_TAG = "DepositsService"
        /**
         * Sent as the Content-Type header and also turned into the MediaType of JSON request
         * bodies.
         */
        private const val CONTENT_TYPE: String = "application/json"
        private val ACCEPT_VALUES = arrayOf(
            "application/json",
            "text/javascript",
            "*/*"
        ).joinToString(";q=0.8, ")
        /**
         * With a single entry the separator is never used, so the result is just "en-us".
         */
        private val ACCEPT_LANGUAGE_VALUES = arrayOf(
            "en-us"
        ).joinToString(";q=0.8, ")

        private const val CSRF_TOKEN_HEADER = "X-CSRF-TOKEN"
    }
}
