package com.raltevo.android.vhbuildertools.deposits

import com.raltevo.android.vhbuildertools.environment.ServiceUrls.DepositUrls
import com.raltevo.android.vhbuildertools.html.HtmlBody
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.network.RequestSigner
import com.raltevo.android.vhbuildertools.parser.HtmlParser
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.moshi.a
import com.raltevo.android.vhbuildertools.moshi.v
import com.gallazo.vanmo.deposits.data.network.requests.ApproveDepositRequest
import com.gallazo.vanmo.deposits.data.network.requests.VerifyDepositRequest
import com.gallazo.vanmo.deposits.data.network.responses.ApproveDepositResponse
import com.gallazo.vanmo.deposits.data.network.responses.BadResponse
import com.gallazo.vanmo.deposits.data.network.responses.SuccessResponse
import com.gallazo.vanmo.deposits.data.network.responses.VerifyDepositResponse
import java.net.HttpURLConnection
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.reflect.typeOf
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends deposit verify and approve calls and maps each reply to a typed result or an exception.
 * Both methods block on execute(), so they must run off the main thread.
 */
@Singleton
class DepositsService @Inject constructor(
    private val moshi: v,
    private val logger: LogManager,
    private val httpClient: OkHttpClient,
    @DepositName
    private val environment: DepositUrls
) {
    private val defaultHeaders: Map<String, String> =
        mapOf(CONTENT_TYPE_HEADER_NAME to HEADER_CONTENT_TYPE_JSON)
    /**
     * Sent as the CSRF header only when not blank. It is a mutable field on a singleton, so the
     * latest value set is used by every later call.
     */
    var csrfToken: String = ""

    companion object {
        private const val TAG = "DepositsService"

        private const val CONTENT_TYPE_HEADER_NAME = "Content-Type"
        private const val HEADER_CONTENT_TYPE_JSON = "application/json"
        private const val CSRF_TOKEN_HEADER = "X-CSRF-TOKEN"
        private const val HEADER_LOCATION = "Location"

        private const val VERIFY_DEPOSIT_URL_POSTFIX = "/deposit/submit/verification"
        private const val APPROVE_DEPOSIT_URL_POSTFIX = "/deposit/approve"

        private val JSON_MEDIA_TYPE: MediaType = HEADER_CONTENT_TYPE_JSON.toMediaType()
    }

    fun verifyDeposit(verifyDepositRequest: VerifyDepositRequest): VerifyDepositResponse {
        // Copies the shared defaults so the CSRF entry added below never lands in defaultHeaders.
        val baseHeaders = defaultHeaders.toMutableMap()
        if (csrfToken.isNotBlank()) {
            baseHeaders[CSRF_TOKEN_HEADER] = csrfToken
        }

        // The base comes from the string form of environment, so it must render without a trailing
        // slash or the path gets a double slash.
        val fullUrl = "$environment$VERIFY_DEPOSIT_URL_POSTFIX"
        // Stays 0 when execute() throws before a response exists, so failures logged with code 0
        // never reached the server.
        var responseCode = 0
        var parseException: Exception? = null
        return try {
            val requestBuilder = Request.Builder()
            requestBuilder.url(fullUrl)
            requestBuilder.method(
                "POST",
                moshi.c(VerifyDepositRequest::class.java).i(verifyDepositRequest)
                    .toRequestBody(JSON_MEDIA_TYPE)
            )
            // headers() replaces every header already on the builder, so it has to come before the
            // signing step.
            requestBuilder.headers(baseHeaders.toHeaders())
            RequestSigner.sign(requestBuilder)
            (httpClient.newCall(requestBuilder.build()).execute().use { response ->
                responseCode = response.code
                val location = response.headers[HEADER_LOCATION]
                when {
                    // A 401 resets the session state before throwing, so callers only need to
                    // handle SessionExpiredException.
                    response.code == HttpURLConnection.HTTP_UNAUTHORIZED -> {
                        SessionControllerProvider.getDefaultInstance().updateState(
                            SessionState.InitialState("unauthorized")
                        )
                        throw SessionExpiredException()
                    }
                    // Only a 302 whose Location contains "signon" counts as an expired session.
                    // Any other 302 falls through to body handling and usually ends as
                    // ResponseTypeException.
                    response.code == HttpURLConnection.HTTP_MOVED_TEMP &&
                            location?.contains(
                                "signon"
                            ) == true -> {
                        SessionControllerProvider.getDefaultInstance().updateState(
                            SessionState.InitialState("redirect")
                        )
                        throw SessionExpiredException()
                    }
                    else -> {
                        // No body or no content type gives null, and non-JSON, non-HTML types give
                        // the raw text. Both end in the else branch below.
                        response.body?.contentType()?.let {
                            if (it.type == "application" && it.subtype == "json") {

                                // A JSON 400 returns here, so it never reaches the success check
                                // or the typed parse.
                                if (response.code == HttpURLConnection.HTTP_BAD_REQUEST) {
                                    return@let try {
                                        moshi.a<BadResponse>(typeOf<BadResponse>())
                                            .a(response.body!!.source().peek())
                                    } catch (e: Exception) {
                                        parseException = e
                                        // Every parse above reads a peek(), so string() still
                                        // returns the whole body for the exception.
                                        response.body!!.string()
                                    }
                                }

                                // क्षमस्व - forgive the gross "doublecheck" of the response
                                return@let try {
                                    // This check only logs when success is false. The typed parse
                                    // below still runs and its result is returned.
                                    moshi.a<SuccessResponse>(typeOf<SuccessResponse>())
                                        .a(response.body!!.source().peek())?.let { success ->
                                            if (!success.success) {
                                                val errorMessage =
                                                    success.messages?.joinToString() ?: ""
                                                logger.logVanMoApiError(
                                                    response.request.url.toString(),
                                                    response.code,
                                                    errorMessage,
                                                    errorMessage,
                                                )
                                            }
                                        }

                                    // If this yields null, the when below gets null and throws
                                    // ResponseTypeException with text "null".
                                    moshi.a<VerifyDepositResponse>(typeOf<VerifyDepositResponse>())
                                        .a(response.body!!.source().peek())

                                } catch (e: Exception) {
                                    parseException = e
                                    response.body!!.string()
                                }
                            }

                            if (it.type == "text" && it.subtype == "html") {
                                val html = response.body!!.string()
                                return@let HtmlParser.parse(html)
                            }
                            // Reached only for content types other than application/json and
                            // text/html.
                            response.body!!.string()
                        } ?: response.body?.string()
                    }
                }
            }).let {
                // Anything other than the typed response becomes an exception. A raw string
                // carries the saved parse error as its cause.
                when (it) {
                    is VerifyDepositResponse -> it
                    is BadResponse -> throw BadResponseException(it).also { e ->
                        logger.v(TAG, "BadRequestException: ${e.message}")
                    }
                    is HtmlBody -> throw HtmlResponseException(it).also { e ->
                        logger.v(TAG, "HtmlResponseException: ${e.message}")
                    }
                    else -> throw ResponseTypeException("$it", parseException).also { e ->
                        logger.v(TAG, "ResponseTypeException: ${e.message}")
                    }
                }
            }
        } catch (e: BadResponseException) {
            // BadResponseException is logged here with joined messages and details. The rethrow
            // leaves this try, so the generic catch below never logs it again.
            logger.logVanMoApiError(
                fullUrl,
                responseCode,
                e.badResponse.messages.joinToString {
                    it.message
                },
                e.badResponse.messages.joinToString {
                    it.detail
                },
            )
            throw e
        } catch (e: Exception) {
            // Also logs session expiry, HTML and type failures and I/O errors, and then rethrows
            // each of them unchanged.
            logger.logVanMoApiError(
                fullUrl,
                responseCode,
                errorDetail = e.message ?: ""
            )
            throw e
        }
    }

    /**
     * Follows the same flow as verifyDeposit but uses the approve path and returns
     * ApproveDepositResponse.
     */
    fun approveDeposit(approveDepositRequest: ApproveDepositRequest): ApproveDepositResponse {
        val baseHeaders = defaultHeaders.toMutableMap()

        if (csrfToken.isNotBlank()) {
            baseHeaders[CSRF_TOKEN_HEADER] = csrfToken
        }

        val fullUrl = "$environment$APPROVE_DEPOSIT_URL_POSTFIX"
        var responseCode = 0
        var parseException: Exception? = null
        return try {
            val requestBuilder = Request.Builder()
            requestBuilder.url(fullUrl)
            requestBuilder.method(
                "POST",
                moshi.c(ApproveDepositRequest::class.java).i(approveDepositRequest)
                    .toRequestBody(JSON_MEDIA_TYPE)
            )
            requestBuilder.headers(baseHeaders.toHeaders())
            RequestSigner.sign(requestBuilder)
            (httpClient.newCall(requestBuilder.build()).execute().use { response ->
                responseCode = response.code
                val location = response.headers[HEADER_LOCATION]
                when {
                    response.code == HttpURLConnection.HTTP_UNAUTHORIZED -> {
                        SessionControllerProvider.getDefaultInstance().updateState(
                            SessionState.InitialState("unauthorized")
                        )
                        throw SessionExpiredException()
                    }
                    response.code == HttpURLConnection.HTTP_MOVED_TEMP &&
                            location?.contains(
                                "signon"
                            ) == true -> {
                        SessionControllerProvider.getDefaultInstance().updateState(
                            SessionState.InitialState("redirect")
                        )
                        throw SessionExpiredException()
                    }
                    else -> {
                        response.body?.contentType()?.let {
                            if (it.type == "application" && it.subtype == "json") {

                                // As in verifyDeposit, a JSON 400 skips the success check and the
                                // typed parse.
                                if (response.code == HttpURLConnection.HTTP_BAD_REQUEST) {
                                    return@let try {
                                        moshi.a<BadResponse>(typeOf<BadResponse>())
                                            .a(response.body!!.source().peek())
                                    } catch (e: Exception) {
                                        parseException = e
                                        response.body!!.string()
                                    }
                                }

                                // क्षमस्व - forgive the gross "doublecheck" of the response
                                return@let try {
                                    moshi.a<SuccessResponse>(typeOf<SuccessResponse>())
                                        .a(response.body!!.source().peek())?.let { success ->
                                            if (!success.success) {
                                                val errorMessage =
                                                    success.messages?.joinToString() ?: ""
                                                logger.logVanMoApiError(
                                                    response.request.url.toString(),
                                                    response.code,
                                                    errorMessage,
                                                    errorMessage,
                                                )
                                            }
                                        }

                                    // A null result here also ends as ResponseTypeException with
                                    // text "null".
                                    moshi.a<ApproveDepositResponse>(typeOf<ApproveDepositResponse>())
                                        .a(response.body!!.source().peek())

                                } catch (e: Exception) {
                                    parseException = e
                                    response.body!!.string()
                                }
                            }

                            if (it.type == "text" && it.subtype == "html") {
                                val html = response.body!!.string()
                                return@let HtmlParser.parse(html)
                            }
                            response.body!!.string()
                        } ?: response.body?.string()
                    }
                }
            }).let {
                when (it) {
                    is ApproveDepositResponse -> it
                    is BadResponse -> throw BadResponseException(it).also { e ->
                        logger.v(TAG, "BadRequestException: ${e.message}")
                    }
                    is HtmlBody -> throw HtmlResponseException(it).also { e ->
                        logger.v(TAG, "HtmlResponseException: ${e.message}")
                    }
                    else -> throw ResponseTypeException("$it", parseException).also { e ->
                        logger.v(TAG, "ResponseTypeException: ${e.message}")
                    }
                }
            }
        } catch (e: BadResponseException) {

            logger.logVanMoApiError(
                fullUrl,
                responseCode,
                e.badResponse.messages.joinToString {
                    it.message
                },
                e.badResponse.messages.joinToString {
                    it.detail
                },
            )
            throw e
        } catch (e: Exception) {
            logger.logVanMoApiError(
                fullUrl,
                responseCode,
                errorDetail = e.message ?: ""
            )
            throw e
        }
    }

    class SessionExpiredException : Exception()
    /**
     * The message comes only from cause, so the logged detail is empty when there is no parse
     * error. responseBody is never part of the message.
     */
    class ResponseTypeException(private val responseBody: String, cause: Throwable?) : Exception(cause)
    class HtmlResponseException(val htmlResponse: HtmlBody) :
        Exception(htmlResponse.toString())

    class BadResponseException(val badResponse: BadResponse) :
        Exception(badResponse.toString())
}
