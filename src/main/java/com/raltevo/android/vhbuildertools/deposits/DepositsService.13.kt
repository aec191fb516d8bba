package com.raltevo.android.vhbuildertools.deposits

import com.raltevo.android.vhbuildertools.htmlparser.HtmlParser
import com.raltevo.android.vhbuildertools.html.HtmlBody
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.moshi.A
import com.raltevo.android.vhbuildertools.moshi.v
import com.raltevo.android.vhbuildertools.network.RequestSigner
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.gallazo.vanmo.deposits.data.network.requests.ProcessDuplicateItemRequest
import com.gallazo.vanmo.deposits.data.network.requests.RecentConfirmationsRequest
import com.gallazo.vanmo.deposits.data.network.responses.BadResponse
import com.gallazo.vanmo.deposits.data.network.responses.ProcessDuplicateItemResponse
import com.gallazo.vanmo.deposits.data.network.responses.RecentConfirmationsResponse
import com.gallazo.vanmo.deposits.data.network.responses.SuccessResponse
import javax.inject.Singleton
import kotlin.reflect.typeOf
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * csrfToken is read on every call, so once set it is sent with all later requests from this
 * instance.
 */
@Singleton
class DepositsService constructor(
    private val logger: LogManager,
    private val moshi: v,
    private val environment: ServiceUrls.DepositUrls,
    private val defaultHeaders: Map<String, String>
) {

    /**
     * Blank means no X-CSRF-TOKEN header is sent.
     */
    var csrfToken = ""

    fun processDuplicateItem(request: ProcessDuplicateItemRequest): ProcessDuplicateItemResponse {
        // This copy keeps the header added below out of the shared defaultHeaders map.
        val baseHeaders: MutableMap<String, String> = defaultHeaders.toMutableMap()
        if (csrfToken.isNotBlank()) {
            baseHeaders["X-CSRF-TOKEN"] = csrfToken
        }
        val url = "$environment/deposit/submit/process/duplicate"
        // This stays 0 when the call fails before any response arrives, such as on a network
        // error. That 0 is what the catch blocks then log.
        var statusCode = 0
        try {
            httpClient.newCall(Request.Builder().apply {
                url(url)
                val someJson = moshi.c(ProcessDuplicateItemRequest::class.java)
                    .i(request)
                method("POST", someJson.toRequestBody(jsonMediaType))
                // headers() replaces every header already on the builder, so it has to run before
                // signing. Otherwise anything the signer set on the headers would be dropped.
                headers(baseHeaders.toHeaders())
                RequestSigner.sign(this)
            }.build()).execute().use { response ->
                statusCode = response.code
                // A redirect to the sign-on page or a 401 means the session has expired.
                if (response.code == 302) {
                    // A 302 to any other location is not treated as expiry and falls through to
                    // body parsing.
                    val locationHeader = response.headers["Location"]
                    if (locationHeader?.contains("signon") == true) {
                        SessionControllerProvider.getDefaultInstance()
                            .updateState(SessionState.InitialState("redirect"))
                        // SessionExpiredException is not a BadResponseException. It reaches the
                        // general catch below, is logged with the 302 or 401 status, and is
                        // rethrown.
                        throw SessionExpiredException()
                    }
                } else if (response.code == 401) {
                    SessionControllerProvider.getDefaultInstance().updateState(SessionState.InitialState("unauthorized"))
                    throw SessionExpiredException()
                }

                var output: Any? = null
                var caughtException: Exception? = null
                // Without a body or a content type, output stays null and the fallback below reads
                // the raw body.
                val contentType = response.body?.contentType()
                if (response.body != null && contentType != null) {
                    if (contentType.type == "application" && contentType.subtype == "json") {
                        try {
                            output = when (response.code) {
                                // Each parse reads from peek(), which does not consume the
                                // buffered source. The body can then be read again by the next
                                // parse, or by string() in the catch.
                                400 -> A.a<BadResponse>(moshi, typeOf<BadResponse>())
                                    .a(response.body!!.source().peek())
                                else -> {
                                    val successResponse: SuccessResponse? = A.a<SuccessResponse>(
                                        moshi, typeOf<SuccessResponse>()
                                    ).a(response.body!!.source().peek())
                                    // A success flag of false is only logged. Parsing still goes
                                    // on to the typed response.
                                    successResponse?.takeIf { !it.success }?.let { failedResponse ->
                                        logger.logVanMoApiError(
                                            serviceUrl = response.request.url.toString(),
                                            statusCode = response.code,
                                            errorMessage = failedResponse.messages?.joinToString() ?: "",
                                            errorDescription = failedResponse.messages?.joinToString() ?: ""
                                        )
                                    }
                                    A.a<ProcessDuplicateItemResponse>(moshi, typeOf<ProcessDuplicateItemResponse>())
                                        .a(response.body!!.source().peek())
                                }
                            }
                        } catch (e: Exception) {
                            // This is kept as the cause of ResponseTypeException, so the parse
                            // error is not lost when the raw text is thrown instead.
                            caughtException = e
                            // fallthrough to string parsing
                            output = response.body!!.string()
                        }
                    } else if (contentType.type == "text" && contentType.subtype == "html") {
                        output = HtmlParser.parseHtmlBody(response.body!!.string())
                    } else {
                        output = response.body!!.string()
                    }
                }

                if (output == null) {
                    // With no body at all this stays null, and the else branch below turns it into
                    // the text "null".
                    output = response.body?.string()
                }

                // The return sits inside the inline use block, so it returns from the whole
                // function and use still closes the response.
                when (output) {
                    is ProcessDuplicateItemResponse -> return output
                    is BadResponse -> {
                        val ex = BadResponseException(output)
                        logger.logError(TAG, "BadRequestException: " + ex.message)
                        throw ex
                    }
                    is HtmlBody -> {
                        val ex = HtmlResponseException(output)
                        logger.logError(TAG, "HtmlResponseException: " + ex.message)
                        throw ex
                    }

                    else -> {
                        // This catches plain text, other content types, and JSON that failed to
                        // parse. The text is stored in responseBody but is not the message; the
                        // message comes from the cause only.
                        val ex = ResponseTypeException(output.toString(), caughtException)
                        logger.logError(TAG, "ResponseTypeException: " + ex.message)
                        throw ex
                    }
                }
            }
        } catch (e: BadResponseException) {
            // This catch must stay before the general one. BadResponseException is also an
            // Exception, and would otherwise be logged without its message and description lists.
            logger.logVanMoApiError(
                serviceUrl=url,
                statusCode=statusCode,
                errorMessage = e.badResponse.messages.joinToString { it.message },
                errorDescription = e.badResponse.messages.joinToString { it.description },
            )
            throw e
        } catch (e: Exception) {
            // Every other failure is logged here, including session expiry and I/O errors, then
            // rethrown unchanged.
            logger.logVanMoApiError(
                serviceUrl=url,
                statusCode=statusCode,
                errorDescription = e.message ?: "",
            )
            throw e
        }
    }

    /**
     * This uses the same headers, session checks, parsing and error handling as
     * processDuplicateItem. Only the URL and the expected response type differ.
     */
    fun recentConfirmations(request: RecentConfirmationsRequest): RecentConfirmationsResponse {
        val baseHeaders: MutableMap<String, String> = defaultHeaders.toMutableMap()
        if (csrfToken.isNotBlank()) {
            baseHeaders["X-CSRF-TOKEN"] = csrfToken
        }
        val url = "$environment/deposit/recent/confirmation"
        var statusCode = 0
        try {
            httpClient.newCall(Request.Builder().apply {
                url(url)
                val someJson = moshi.c(RecentConfirmationsRequest::class.java)
                    .i(request)
                method("POST", someJson.toRequestBody(jsonMediaType))
                headers(baseHeaders.toHeaders())
                RequestSigner.sign(this)
            }.build()).execute().use { response ->
                statusCode = response.code
                // A redirect to the sign-on page or a 401 means the session has expired.
                if (response.code == 302) {
                    val locationHeader = response.headers["Location"]
                    if (locationHeader?.contains("signon") == true) {
                        SessionControllerProvider.getDefaultInstance()
                            .updateState(SessionState.InitialState("redirect"))
                        throw SessionExpiredException()
                    }
                } else if (response.code == 401) {
                    SessionControllerProvider.getDefaultInstance().updateState(SessionState.InitialState("unauthorized"))
                    throw SessionExpiredException()
                }

                var output: Any? = null
                var caughtException: Exception? = null
                val contentType = response.body?.contentType()
                if (response.body != null && contentType != null) {
                    if (contentType.type == "application" && contentType.subtype == "json") {
                        try {
                            output = when (response.code) {
                                400 -> A.a<BadResponse>(moshi, typeOf<BadResponse>())
                                    .a(response.body!!.source().peek())
                                else -> {
                                    val successResponse: SuccessResponse? = A.a<SuccessResponse>(
                                        moshi, typeOf<SuccessResponse>()
                                    ).a(response.body!!.source().peek())
                                    successResponse?.takeIf { !it.success }?.let { failedResponse ->
                                        logger.logVanMoApiError(
                                            serviceUrl = response.request.url.toString(),
                                            statusCode = response.code,
                                            errorMessage = failedResponse.messages?.joinToString() ?: "",
                                            errorDescription = failedResponse.messages?.joinToString() ?: ""
                                        )
                                    }
                                    A.a<RecentConfirmationsResponse>(moshi, typeOf<RecentConfirmationsResponse>())
                                        .a(response.body!!.source().peek())
                                }
                            }
                        } catch (e: Exception) {
                            caughtException = e
                            // fallthrough to string parsing
                            output = response.body!!.string()
                        }
                    } else if (contentType.type == "text" && contentType.subtype == "html") {
                        output = HtmlParser.parseHtmlBody(response.body!!.string())
                    } else {
                        output = response.body!!.string()
                    }
                }

                if (output == null) {
                    output = response.body?.string()
                }

                when (output) {
                    is RecentConfirmationsResponse -> return output
                    is BadResponse -> {
                        val ex = BadResponseException(output)
                        logger.logError(TAG, "BadRequestException: " + ex.message)
                        throw ex
                    }
                    is HtmlBody -> {
                        val ex = HtmlResponseException(output)
                        logger.logError(TAG, "HtmlResponseException: " + ex.message)
                        throw ex
                    }

                    else -> {
                        val ex = ResponseTypeException(output.toString(), caughtException)
                        logger.logError(TAG, "ResponseTypeException: " + ex.message)
                        throw ex
                    }
                }
            }
        } catch (e: BadResponseException) {
            logger.logVanMoApiError(
                serviceUrl=url,
                statusCode=statusCode,
                errorMessage = e.badResponse.messages.joinToString { it.message },
                errorDescription = e.badResponse.messages.joinToString { it.description },
            )
            throw e
        } catch (e: Exception) {
            logger.logVanMoApiError(
                serviceUrl=url,
                statusCode=statusCode,
                errorDescription = e.message ?: "",
            )
            throw e
        }
    }

    /**
     * The exception message is the BadResponse's toString(). The catch blocks read its messages
     * list directly instead.
     */
    class BadResponseException(val badResponse: BadResponse) : Exception(badResponse.toString())
    class ResponseTypeException(private val responseBody: String, cause: Throwable?) : Exception(cause)
    class HtmlResponseException(val htmlResponse: HtmlBody) : Exception(htmlResponse.toString())
    class SessionExpiredException : Exception()

    companion object {
        private const val TAG = "DepositsService"
    }
}
