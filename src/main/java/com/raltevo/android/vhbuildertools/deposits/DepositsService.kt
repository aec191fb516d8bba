package com.raltevo.android.vhbuildertools.deposits

import android.content.Context
import com.raltevo.android.vhbuildertools.Fa.f
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.signing.RequestSigner
import com.raltevo.android.vhbuildertools.moshi.a
import com.raltevo.android.vhbuildertools.moshi.v
import com.gallazo.vanmo.deposits.data.network.requests.ReviewItemDetailsRequest
import com.gallazo.vanmo.deposits.data.network.responses.BadResponse
import com.gallazo.vanmo.deposits.data.network.responses.ReviewItemDetailsResponse
import com.gallazo.vanmo.deposits.data.network.responses.SuccessResponse
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.reflect.typeOf
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Singleton, so the csrfToken stored by fetchCsrfToken is the one sent by every later call on this
 * instance.
 */
@Singleton
class DepositsService @Inject constructor(
    private val context: Context,
    private val logManager: LogManager,
    private val okHttpClient: OkHttpClient,
    private val moshi: v,
    private val baseUrl: ServiceUrls.DepositUrls,
    private val baseHeaders: Map<String, String>
) {
    class BadResponseException(val badResponse: BadResponse) : Exception(badResponse.toString())
    class HtmlResponseException(val htmlResponse: f) : Exception(htmlResponse.toString())
    /**
     * The message comes from the cause, which is null when the body simply was not a recognised
     * type.
     */
    class ResponseTypeException(private val responseBody: String, cause: Throwable?) : Exception(cause)
    class SessionExpiredException : Exception()

    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }

    /**
     * Stays empty until fetchCsrfToken succeeds; a blank token is never sent as a header.
     */
    private var csrfToken: String = ""

    fun fetchCsrfToken() {
        // Stays 0 if the call fails before any response arrives, so the catch blocks log status 0
        // in that case.
        var statusCode = 0
        try {
        val headers = baseHeaders.toMutableMap()
        // Only add X-CSRF-TOKEN header if csrfToken is not empty
        if (csrfToken.isNotBlank()) {
            headers["X-CSRF-TOKEN"] = csrfToken
        }
        val requestUrl = "$baseUrl/mobilelogin"
        val request = Request.Builder()
            .url(requestUrl)
            .method("GET", null)
            .headers(headers.toHeaders())
            .apply { RequestSigner.sign(this) }
            .build()

        // Blocking call; must not run on the main thread.
        val response = okHttpClient.newCall(request).execute()

        // Everything that reads the body happens inside use, because the response is closed when
        // the block exits.
        val parsedResponse = response.use {
            // Check the session state before trying to parse the body.
            statusCode = response.code
            // Only a redirect whose Location mentions signon counts as session expiry; any other
            // 302 falls through to body parsing.
            if (response.code == 302) {
                val location = response.headers["Location"]
                if (location != null && location.contains("signon")) {
                    SessionControllerProvider.getController().setState(SessionState.InitialState("redirect"))
                    throw SessionExpiredException()
                }
            } else if (response.code == 401) {
                SessionControllerProvider.getController().setState(
                    SessionState.InitialState("unauthorized")
                )
                throw SessionExpiredException()
            }

            val type = response.body?.contentType()

            var thrownException: Exception? = null
            // Each branch yields either a parsed object or the raw body text, which the when below
            // turns into the matching exception.
            val responseData = if (response.body == null) {
                null
            } else if (type?.type == "application" && type.subtype == "json" ) {
                val data = try {
                    when (response.code) {
                        // Only a 400 is read as BadResponse; every other status, 5xx included, is
                        // read as the success type.
                        400 -> moshi.a<BadResponse>(typeOf<BadResponse>())
                            .a(response.body!!.source().peek())
                        else -> {
                            // Parsed from a peeked source so the body is not consumed, leaving the
                            // next parse and the catch free to read it from the start.
                            val parsed = moshi.a<SuccessResponse>(typeOf<SuccessResponse>())
                                .a(response.body!!.source().peek())

                            // This check only logs; a false success flag does not stop the result
                            // from being parsed and returned.
                            if (parsed != null) {
                                if (!parsed.success) {
                                    // Null messages are logged as an empty string.
                                    val messagesStr = parsed.messages?.joinToString() ?: ""
                                    logApiError(
                                        logger = logManager,
                                        urlRequested = response.request.url.toString(),
                                        status = response.code,
                                        message = messagesStr,
                                        detail = messagesStr
                                    )
                                }
                            }

                            moshi.a<f>(typeOf<f>())
                                .a(response.body!!.source().peek())
                        }
                    }
                } catch (e: Exception) {
                    // not ResponseBody? bail by returning the raw to throw at the end;
                    thrownException = e
                    // The raw text becomes the result, which then reaches the else branch and is
                    // thrown with the parse error as its cause.
                    response.body!!.string()
                }
                data
            } else if (type?.type == "text" && type.subtype == "html") {
                com.raltevo.android.vhbuildertools.Ca.a.a(response.body!!.string())
            } else {
                // bail by returning the raw to throw at the end;
                response.body!!.string()
            }

            // With no body at all, result is null and goes to the else branch as
            // ResponseTypeException.
            val result = responseData ?: response.body?.string()
            when (result) {
                is f -> {}
                is BadResponse -> {
                    throw BadResponseException(result).also {
                        logManager.logError("DepositsService", "BadRequestException: ${it.message}")
                    }
                }

                is f -> {
                    throw HtmlResponseException(result).also {
                        logManager.logError("DepositsService", "HtmlResponseException: ${it.message}")
                    }
                }

                else -> {
                    throw ResponseTypeException(result.toString(), thrownException).also {
                        logManager.logError("DepositsService", "ResponseTypeException: ${it.message}")
                    }
                }

            }
            // Only a value that passed the when is returned; every other case has already thrown.
            result
        }

        // This cast cannot fail, since only an f result leaves the use block without throwing.
        this.csrfToken = (parsedResponse as f)
            .y0("name", "_csrf")
            .r("content")
        } catch (e: BadResponseException) {
            logApiError(
                logger = logManager,
                urlRequested = "$baseUrl/mobilelogin",
                status = statusCode,
                message = e.badResponse.messages.joinToString(transform = ErrorMessageSelector),
                detail = e.badResponse.messages.joinToString(transform = ErrorDetailSelector)
            )
            throw e
        }  catch (e: Exception) {
            logApiError(
                logger = logManager,
                urlRequested = "$baseUrl/mobilelogin",
                status = statusCode,
                detail = e.message ?: ""
            )
            throw e
        }
    }

    fun getReviewItemDetails(request: ReviewItemDetailsRequest): ReviewItemDetailsResponse {
        var statusCode = 0
        try {
        val headers = baseHeaders.toMutableMap()
        // Only add X-CSRF-TOKEN header if csrfToken is not empty
        if (csrfToken.isNotBlank()) {
            headers["X-CSRF-TOKEN"] = csrfToken
        }

        // Sends the token fetched by fetchCsrfToken. If fetchCsrfToken has not run yet, the
        // request goes out without the header.
        val requestUrl = "$baseUrl/review/get/item"
        val _request = Request.Builder()
            .url(requestUrl)
            .method(
                "POST",
                moshi.c(ReviewItemDetailsRequest::class.java).i(request).toRequestBody(
                    JSON_MEDIA_TYPE
                )
            )
            .headers(headers.toHeaders())
            .apply { RequestSigner.sign(this) }
            .build()

        val response = okHttpClient.newCall(_request).execute()

        val parsedResponse = response.use {
            // Check the session state before trying to parse the body.
            statusCode = response.code
            if (response.code == 302) {
                val location = response.headers["Location"]
                if (location != null && location.contains("signon")) {
                    SessionControllerProvider.getController().setState(SessionState.InitialState("redirect"))
                    throw SessionExpiredException()
                }
            } else if (response.code == 401) {
                SessionControllerProvider.getController().setState(
                    SessionState.InitialState("unauthorized")
                )
                throw SessionExpiredException()
            }

            val type = response.body?.contentType()

            var thrownException: Exception? = null
            val responseData = if (response.body == null) {
                null
            } else if (type?.type == "application" && type.subtype == "json" ) {
                // Same parse order as fetchCsrfToken: on a non-400 status the peeked success check
                // runs first, then the body is read as ReviewItemDetailsResponse.
                val data = try {
                    when (response.code) {
                        400 -> moshi.a<BadResponse>(typeOf<BadResponse>())
                            .a(response.body!!.source().peek())
                        else -> {
                            val parsed = moshi.a<SuccessResponse>(typeOf<SuccessResponse>())
                                .a(response.body!!.source().peek())

                            if (parsed != null) {
                                if (!parsed.success) {
                                    val messagesStr = parsed.messages?.joinToString() ?: ""
                                    logApiError(
                                        logger = logManager,
                                        urlRequested = response.request.url.toString(),
                                        status = response.code,
                                        message = messagesStr,
                                        detail = messagesStr
                                    )
                                }
                            }

                            moshi.a<ReviewItemDetailsResponse>(typeOf<ReviewItemDetailsResponse>())
                                .a(response.body!!.source().peek())
                        }
                    }
                } catch (e: Exception) {
                    // not ResponseBody? bail by returning the raw to throw at the end;
                    thrownException = e
                    response.body!!.string()
                }
                data
            } else if (type?.type == "text" && type.subtype == "html") {
                com.raltevo.android.vhbuildertools.Ca.a.a(response.body!!.string())
            } else {
                // bail by returning the raw to throw at the end;
                response.body!!.string()
            }

            val result = responseData ?: response.body?.string()
            when (result) {
                is ReviewItemDetailsResponse -> {}
                is BadResponse -> {
                    throw BadResponseException(result).also {
                        logManager.logError("DepositsService", "BadRequestException: ${it.message}")
                    }
                }

                is f -> {
                    throw HtmlResponseException(result).also {
                        logManager.logError("DepositsService", "HtmlResponseException: ${it.message}")
                    }
                }

                else -> {
                    throw ResponseTypeException(result.toString(), thrownException).also {
                        logManager.logError("DepositsService", "ResponseTypeException: ${it.message}")
                    }
                }

            }
            result
        }

        // This cast cannot fail, since only a ReviewItemDetailsResponse leaves the use block
        // without throwing.
        return parsedResponse as ReviewItemDetailsResponse
        } catch (e: BadResponseException) {
            logApiError(
                logger = logManager,
                urlRequested = "$baseUrl/review/get/item",
                status = statusCode,
                message = e.badResponse.messages.joinToString(transform = ErrorMessageSelector),
                detail = e.badResponse.messages.joinToString(transform = ErrorDetailSelector)
            )
            throw e
        }  catch (e: Exception) {
            logApiError(
                logger = logManager,
                urlRequested = "$baseUrl/review/get/item",
                status = statusCode,
                detail = e.message ?: ""
            )
            throw e
        }
    }

}
