package com.raltevo.android.vhbuildertools.deposits

import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.html.HtmlBody
import com.raltevo.android.vhbuildertools.htmlparser.HtmlParser
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.moshi.Moshi
import com.raltevo.android.vhbuildertools.moshi.adapter
import com.raltevo.android.vhbuildertools.network.RequestSigner
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.gallazo.vanmo.deposits.data.network.requests.PendingDepositsRequest
import com.gallazo.vanmo.deposits.data.network.responses.BadResponse
import com.gallazo.vanmo.deposits.data.network.responses.PendingDepositsResponse
import com.gallazo.vanmo.deposits.data.network.responses.SuccessResponse
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class DepositsService @Inject constructor(
    private val logger: LogManager,
    private val moshi: Moshi,
    private val environment: ServiceUrls.DepositUrls,
    private val defaultHeaders: Map<String, String>
) {

    /**
     * Must be assigned before either call, since reading an unset lateinit property throws. A
     * blank value just leaves the CSRF header off.
     */
    private lateinit var csrfToken: String

    class BadResponseException(responseBody: BadResponse) : Exception(responseBody.toString()) {
        val badResponse: BadResponse = responseBody
    }

    class HtmlResponseException(responseBody: HtmlBody) : Exception(responseBody.toString()) {
        val htmlBody: HtmlBody = responseBody
    }

    /**
     * The message comes from cause, as cause.toString(). With no cause it is null, and
     * responseBody is kept only as a field.
     */
    class ResponseTypeException(
        private val responseBody: String,
        cause: Throwable?
    ) : Exception(cause)

    class SessionExpiredException : Exception()

    /**
     * Query Pending Deposits: Approval
     */
    fun approvePendingDeposits(
        request: PendingDepositsRequest
    ): PendingDepositsResponse {
        val url = "$environment/pendingdeposits/approval"
        /**
         * Copied so the per-call CSRF header never lands in the shared default map.
         */
        val headers = defaultHeaders.toMutableMap()
        if (csrfToken.isNotBlank()) {
            headers["X-CSRF-TOKEN"] = csrfToken
        }

        /**
         * Declared outside try so both catch blocks can log it. It stays 0 when the call fails
         * before a response arrives.
         */
        var __status: Int = 0
        try {
            val __response = httpClient.newCall(
                Request.Builder().apply {
                    url(url)
                    method(
                        "POST",
                        moshi.adapter(PendingDepositsRequest::class.java).toJson(request).toRequestBody(jsonMediaType)
                    )
                    // headers() replaces every header on the builder, so signing has to follow it
                    // or the signature headers would be lost.
                    headers(headers.toHeaders())
                    RequestSigner.sign(this)
                }.build()
            ).execute()

            __response.use {
                __status = __response.code
                // A 401, or a 302 whose Location mentions sign-on, ends the session. The state is
                // emitted before throwing so listeners reset even though the caller only sees the
                // exception.
                if (__response.code == 401 || (__response.code == 302 && __response.headers["Location"]?.contains("signon") == true)) {
                    SessionControllerProvider.getDefaultInstance().emit(SessionState.InitialState(when {
                        __response.code == 401 -> "unauthorized"
                        else -> "redirect"
                    }))
                    throw SessionExpiredException()
                }
                
                val __contentType = __response.body?.contentType()
                var __parseError: Exception? = null
                // A body that parses to null falls back to its raw text.
                val __responseBody: Any? = (if (__contentType == null) {
                    __response.body?.string()
                } else if (__contentType.type == "application" && __contentType.subtype == "json") {
                    when (__response.code) {
                        400 -> try {
                            // peek() reads without consuming, so the fallback string() in the
                            // catch, or after a null result, still gets the full body.
                            moshi.adapter<BadResponse>().fromJson(__response.body!!.source().peek())
                        } catch (e: Exception) {
                            __parseError = e
                            __response.body!!.string()
                        }
                        else -> try {
                            // Only a body whose success is not true gets logged here. It is still
                            // parsed as PendingDepositsResponse below, and every status other than
                            // 400 takes this path.
                            val __result = moshi.adapter<SuccessResponse>().fromJson(__response.body!!.source().peek())
                            val __successResponse = if (__result?.success == true) null else __result
                            if (__successResponse != null) {
                                logger.logVanMoApiError(
                                    __response.request.url.toString(),
                                    __response.code,
                                    __successResponse.messages?.joinToString() ?: "",
                                    __successResponse.messages?.joinToString() ?: ""
                                )
                            }
                            // A second peek of the same buffered body; the SuccessResponse read
                            // above did not use it up.
                            moshi.adapter<PendingDepositsResponse>().fromJson(__response.body!!.source().peek())
                        } catch (e: Exception) {
                            __parseError = e
                            __response.body!!.string()
                        }
                    }
                } else if (__contentType.type == "text" && __contentType.subtype == "html") {
                    HtmlParser.parse(__response.body!!.string())
                } else {
                    __response.body!!.string()
                }) ?: __response.body?.string()
                
                (__responseBody as? PendingDepositsResponse)?.let { return it }
                
                // Anything that is not a PendingDepositsResponse becomes an exception. Each branch
                // logs once here and again in the catch below.
                when (__responseBody) {
                    is BadResponse -> {
                        val error = BadResponseException(__responseBody)
                        logger.logError("DepositsService", "BadRequestException: ${error.message}")
                        throw error
                    }
                    is HtmlBody -> {
                        val error = HtmlResponseException(__responseBody)
                        logger.logError("DepositsService", "HtmlResponseException: ${error.message}")
                        throw error
                    }
                    else -> {
                        // Raw text, or a body that parsed to nothing, ends here. With no parse
                        // error the logged message reads "null".
                        val error = ResponseTypeException(
                            responseBody = __responseBody.toString(),
                            cause = __parseError
                        )
                        logger.logError("DepositsService", "ResponseTypeException: ${error.message}")
                        throw error
                    }
                }
            }
        } catch (e: BadResponseException) {
            // This catch has to stay ahead of the general one, or bad requests would be logged as
            // network failures. Codes and descriptions are joined with ", ", so codes X1 and X2
            // log as "X1, X2".
            logger.logVanMoApiError(
                "$environment/pendingdeposits/approval",
                __status,
                e.badResponse.messages.joinToString(transform = BadResponse.Message::code),
                e.badResponse.messages.joinToString(transform = BadResponse.Message::description)
            )
            throw e
        } catch (e: Exception) {
            // Also receives SessionExpiredException, ResponseTypeException, HtmlResponseException
            // and I/O failures, all rethrown unchanged. A null message is logged as an empty
            // string.
            logger.logVanMoNetworkError(
                "$environment/pendingdeposits/approval",
                __status,
                message = e.message.orEmpty()
            )
            throw e
        }
    }

    /**
     * Query Pending Deposits: Depositor
     */
    fun queryPendingDepositsByDepositor(
        request: PendingDepositsRequest
    ): PendingDepositsResponse {
        // Same flow as approvePendingDeposits; only the path and the logged URL differ.
        val url = "$environment/pendingdeposits/depositor"
        // Copied so the per-call CSRF header never lands in the shared default map.
        val headers = defaultHeaders.toMutableMap()
        if (csrfToken.isNotBlank()) {
            headers["X-CSRF-TOKEN"] = csrfToken
        }

        var __status: Int = 0
        try {
            val __response = httpClient.newCall(
                Request.Builder().apply {
                    url(url)
                    method(
                        "POST",
                        moshi.adapter(PendingDepositsRequest::class.java).toJson(request).toRequestBody(jsonMediaType)
                    )
                    headers(headers.toHeaders())
                    // Must stay after headers(), which replaces every header set so far.
                    RequestSigner.sign(this)
                }.build()
            ).execute()

            __response.use {
                __status = __response.code
                if (__response.code == 401 || (__response.code == 302 && __response.headers["Location"]?.contains("signon") == true)) {
                    SessionControllerProvider.getDefaultInstance().emit(SessionState.InitialState(when {
                        __response.code == 401 -> "unauthorized"
                        else -> "redirect"
                    }))
                    throw SessionExpiredException()
                }
                
                val __contentType = __response.body?.contentType()
                var __parseError: Exception? = null
                // A body that parses to null falls back to its raw text.
                val __responseBody: Any? = (if (__contentType == null) {
                    __response.body?.string()
                } else if (__contentType.type == "application" && __contentType.subtype == "json") {
                    when (__response.code) {
                        400 -> try {
                            // peek() leaves the body unread so the fallback string() still returns
                            // all of it.
                            moshi.adapter<BadResponse>().fromJson(__response.body!!.source().peek())
                        } catch (e: Exception) {
                            __parseError = e
                            __response.body!!.string()
                        }
                        else -> try {
                            val __result = moshi.adapter<SuccessResponse>().fromJson(__response.body!!.source().peek())
                            val __successResponse = if (__result?.success == true) null else __result
                            if (__successResponse != null) {
                                logger.logVanMoApiError(
                                    __response.request.url.toString(),
                                    __response.code,
                                    __successResponse.messages?.joinToString() ?: "",
                                    __successResponse.messages?.joinToString() ?: ""
                                )
                            }
                            // Returned whatever the status code, as long as it is not 400 and the
                            // body matches this shape.
                            moshi.adapter<PendingDepositsResponse>().fromJson(__response.body!!.source().peek())
                        } catch (e: Exception) {
                            __parseError = e
                            __response.body!!.string()
                        }
                    }
                } else if (__contentType.type == "text" && __contentType.subtype == "html") {
                    HtmlParser.parse(__response.body!!.string())
                } else {
                    __response.body!!.string()
                }) ?: __response.body?.string()
                
                (__responseBody as? PendingDepositsResponse)?.let { return it }
                
                when (__responseBody) {
                    is BadResponse -> {
                        val error = BadResponseException(__responseBody)
                        logger.logError("DepositsService", "BadRequestException: ${error.message}")
                        throw error
                    }
                    is HtmlBody -> {
                        val error = HtmlResponseException(__responseBody)
                        logger.logError("DepositsService", "HtmlResponseException: ${error.message}")
                        throw error
                    }
                    else -> {
                        val error = ResponseTypeException(
                            responseBody = __responseBody.toString(),
                            cause = __parseError
                        )
                        logger.logError("DepositsService", "ResponseTypeException: ${error.message}")
                        throw error
                    }
                }
            }
        } catch (e: BadResponseException) {
            // Ahead of the general catch so bad requests are not logged as network failures.
            logger.logVanMoApiError(
                "$environment/pendingdeposits/depositor",
                __status,
                e.badResponse.messages.joinToString(transform = BadResponse.Message::code),
                e.badResponse.messages.joinToString(transform = BadResponse.Message::description)
            )
            throw e
        } catch (e: Exception) {
            logger.logVanMoNetworkError(
                "$environment/pendingdeposits/depositor",
                __status,
                message = e.message.orEmpty()
            )
            throw e
        }
    }
}
