package com.raltevo.android.vhbuildertools.deposits

import com.raltevo.android.vhbuildertools.parser.HtmlParser
import com.raltevo.android.vhbuildertools.html.HtmlBody
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.moshi.A
import com.raltevo.android.vhbuildertools.moshi.v
import com.raltevo.android.vhbuildertools.network.RequestSigner
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.gallazo.vanmo.deposits.data.network.requests.DuplicateItemsRequest
import com.gallazo.vanmo.deposits.data.network.responses.BadResponse
import com.gallazo.vanmo.deposits.data.network.responses.DuplicateItemsResponse
import com.gallazo.vanmo.deposits.data.network.responses.EntitlementsResponse
import com.gallazo.vanmo.deposits.data.network.responses.SuccessResponse
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.reflect.typeOf
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Singleton, so csrfToken is shared by every caller of this instance.
 */
@Singleton
class DepositsService @Inject constructor(
    private val moshi: v,
    private val httpClient: OkHttpClient,
    private val environment: ServiceUrls.DepositUrls,
    private val logger: LogManager,
    private val baseHeaders: Map<String, String>
) {
    companion object {
        /**
         * Parsed once and reused for every request body.
         */
        private val jsonMediaType: MediaType = "application/json".toMediaType()
    }

    class BadResponseException(val badResponse: BadResponse) : Exception(badResponse.toString())

    /**
     * Exception(cause) takes its message from cause.toString(), so with a null cause the message
     * is null and logs as "ResponseTypeException: null".
     */
    class ResponseTypeException(private val responseBody: String, cause: Throwable?) : Exception(cause)

    class SessionExpiredException : Exception()

    class HtmlResponseException(val htmlResponse: HtmlBody) : Exception(htmlResponse.toString())

    /**
     * While blank, requests go out without an X-CSRF-TOKEN header.
     */
    private var csrfToken: String = ""

    fun fetchDuplicateItems(request: DuplicateItemsRequest): DuplicateItemsResponse {
        // Copied so the per-call CSRF header never lands in the shared baseHeaders map.
        val headers = baseHeaders.toMutableMap()
        if (csrfToken.isNotBlank()) {
            headers["X-CSRF-TOKEN"] = csrfToken
        }
        // Stays 0 when the call fails before any response arrives, so a logged status of 0 means
        // no HTTP response was read.
        var statusCode = 0
        try {
            val builder = Request.Builder()
                .url("$environment/deposit/submit/get/duplicateitems")
                .post(moshi.c(DuplicateItemsRequest::class.java).i(request).toRequestBody(jsonMediaType))
                .headers(headers.toHeaders())
            // Signing runs after headers(...), which replaces every header on the builder; in the
            // other order any header sign had set would be discarded.
            RequestSigner.sign(builder)
            val response = httpClient.newCall(builder.build()).execute()
            // use closes the response on every path, including the throws below.
            return response.use { res ->
                statusCode = res.code
                when (res.code) {
                    // Only a redirect whose Location contains "signon" ends the session; any other
                    // 302, or one without Location, falls through to body handling.
                    302 -> res.headers["Location"]?.let { l ->
                        if (l.contains("signon")) {
                            SessionControllerProvider.getDefaultInstance().state =
                                SessionState.InitialState("redirect")
                            throw SessionExpiredException()
                        }
                    }
                    // SessionExpiredException is also caught by the generic catch below, so it is
                    // logged as a network error with this status before being rethrown.
                    401 -> {
                        SessionControllerProvider.getDefaultInstance().state =
                            SessionState.InitialState("unauthorized")
                        throw SessionExpiredException()
                    }
                }
                val body = res.body
                val contentType = body?.contentType()
                var parsedError: Exception? = null
                var parsedBody: Any? = null

                if (body != null && contentType != null) {
                    when {
                        // Each parse reads through body.source().peek(), which does not consume
                        // the buffer, so a second parse and body.string() in the catch still see
                        // the whole body.
                        contentType.type == "application" && contentType.subtype == "json" -> {
                            // Only a 400 is read as BadResponse; a JSON body with any other status
                            // is read as the expected type.
                            if (res.code == 400) {
                                try {
                                    parsedBody = A.a<BadResponse>(moshi, typeOf<BadResponse>())
                                        .a(body.source().peek())
                                } catch (e: Exception) {
                                    parsedError = e
                                    parsedBody = body.string()
                                }
                            } else {
                                try {
                                    // Check if we got a SuccessResponse instead of the actual response
                                    val successResponse = A.a<SuccessResponse>(moshi, typeOf<SuccessResponse>())
                                        .a(body.source().peek())
                                    // A SuccessResponse with success false is only logged, and
                                    // parsing goes on to the expected type. A body that fails to
                                    // parse as SuccessResponse throws here and skips the
                                    // expected-type parse.
                                    if (successResponse != null && !successResponse.success) {
                                        val errorSummary = successResponse.messages?.joinToString() ?: ""
                                        val errorDetail = successResponse.messages?.joinToString() ?: ""
                                        logger.logVanMoApiError(
                                            res.request.url.toString(), res.code, errorDetail, errorSummary
                                        )
                                    }

                                    parsedBody = A.a<DuplicateItemsResponse>(moshi, typeOf<DuplicateItemsResponse>())
                                        .a(body.source().peek())
                                } catch (e: Exception) {
                                    parsedError = e
                                    parsedBody = body.string()
                                }
                            }
                        }
                        // A 400 with a non-JSON content type ends here or in the else branch,
                        // never as BadResponse.
                        contentType.type == "text" && contentType.subtype == "html" -> {
                            parsedBody = HtmlParser.parse(body.string())
                        }
                        else -> {
                            parsedBody = body.string()
                        }
                    }
                }
                // Reached when the body or its content type is null, or a parser returned null, as
                // Moshi does for a JSON null. A null body leaves parsedBody null, which ends as a
                // ResponseTypeException with body text "null".
                if (parsedBody == null) {
                    parsedBody = res.body?.string()
                }

                // Anything other than the expected type is thrown; each throw is logged here and
                // again by one of the catches below.
                when (parsedBody) {
                    is DuplicateItemsResponse -> parsedBody
                    is BadResponse -> BadResponseException(parsedBody).let {
                        logger.logError("DepositsService", "BadRequestException: ${it.message}")
                        throw it
                    }
                    is HtmlBody -> HtmlResponseException(parsedBody).let {
                        logger.logError("DepositsService", "HtmlResponseException: ${it.message}")
                        throw it
                    }
                    else -> ResponseTypeException(parsedBody.toString(), parsedError).let {
                        logger.logError("DepositsService", "ResponseTypeException: ${it.message}")
                        throw it
                    }
                }
            }
        } catch (e: BadResponseException) {
            // Log VanMo API response errors
            logger.logVanMoApiError(
                api = "$environment/deposit/submit/get/duplicateitems",
                statusCode = statusCode,
                errorDetail = e.badResponse.messages.joinToString { it.judgement },
                errorSummary = e.badResponse.messages.joinToString { it.detail ?: "" }
            )
            // A rethrow from this catch is not caught by the Exception catch below, so a
            // BadResponse is logged as an API error, not also as a network error. Messages with
            // details "x" and null give an errorSummary of "x, ".
            throw e
        } catch (e: Exception) {
            // Also reached for SessionExpiredException, HtmlResponseException,
            // ResponseTypeException and I/O failures.
            logger.logVanMoNetworkError(
                url = "$environment/deposit/submit/get/duplicateitems",
                statusCode = statusCode,
                errorMessage = e.message ?: ""
            )
            throw e
        }
    }

    /**
     * Same CSRF, signing, session and response handling as fetchDuplicateItems, sent as a GET with
     * no request body and expecting EntitlementsResponse.
     */
    fun fetchEntitlements(): EntitlementsResponse {
        val headers = baseHeaders.toMutableMap()
        if (csrfToken.isNotBlank()) {
            headers["X-CSRF-TOKEN"] = csrfToken
        }
        var statusCode = 0
        try {
            val builder = Request.Builder()
                .url("$environment/entitlements/userEntitlements")
                .get()
                .headers(headers.toHeaders())
            RequestSigner.sign(builder)
            val response = httpClient.newCall(builder.build()).execute()
            return response.use { res ->
                statusCode = res.code
                when (res.code) {
                    302 -> res.headers["Location"]?.let { l ->
                        if (l.contains("signon")) {
                            SessionControllerProvider.getDefaultInstance().state =
                                SessionState.InitialState("redirect")
                            throw SessionExpiredException()
                        }
                    }

                    401 -> {
                        SessionControllerProvider.getDefaultInstance().state =
                            SessionState.InitialState("unauthorized")
                        throw SessionExpiredException()
                    }
                }
                val body = res.body
                val contentType = body?.contentType()
                var parsedError: Exception? = null
                var parsedBody: Any? = null

                if (body != null && contentType != null) {
                    when {
                        contentType.type == "application" && contentType.subtype == "json" -> {
                            if (res.code == 400) {
                                try {
                                    parsedBody = A.a<BadResponse>(moshi, typeOf<BadResponse>())
                                        .a(body.source().peek())
                                } catch (e: Exception) {
                                    parsedError = e
                                    parsedBody = body.string()
                                }
                            } else {
                                try {
                                    // Check if we got a SuccessResponse instead of the actual response
                                    val successResponse = A.a<SuccessResponse>(moshi, typeOf<SuccessResponse>())
                                        .a(body.source().peek())
                                    if (successResponse != null && !successResponse.success) {
                                        val errorSummary = successResponse.messages?.joinToString() ?: ""
                                        val errorDetail = successResponse.messages?.joinToString() ?: ""
                                        logger.logVanMoApiError(
                                            res.request.url.toString(), res.code, errorDetail, errorSummary
                                        )
                                    }

                                    parsedBody = A.a<EntitlementsResponse>(moshi, typeOf<EntitlementsResponse>())
                                        .a(body.source().peek())
                                } catch (e: Exception) {
                                    parsedError = e
                                    parsedBody = body.string()
                                }
                            }
                        }
                        contentType.type == "text" && contentType.subtype == "html" -> {
                            parsedBody = HtmlParser.parse(body.string())
                        }
                        else -> {
                            parsedBody = body.string()
                        }
                    }
                }
                if (parsedBody == null) {
                    parsedBody = res.body?.string()
                }

                when (parsedBody) {
                    is EntitlementsResponse -> parsedBody
                    is BadResponse -> BadResponseException(parsedBody).let {
                        logger.logError("DepositsService", "BadRequestException: ${it.message}")
                        throw it
                    }
                    is HtmlBody -> HtmlResponseException(parsedBody).let {
                        logger.logError("DepositsService", "HtmlResponseException: ${it.message}")
                        throw it
                    }
                    else -> ResponseTypeException(parsedBody.toString(), parsedError).let {
                        logger.logError("DepositsService", "ResponseTypeException: ${it.message}")
                        throw it
                    }
                }
            }
        } catch (e: BadResponseException) {
            // Log VanMo API response errors
            logger.logVanMoApiError(
                api = "$environment/entitlements/userEntitlements",
                statusCode = statusCode,
                errorDetail = e.badResponse.messages.joinToString { it.judgement },
                errorSummary = e.badResponse.messages.joinToString { it.detail ?: "" }
            )
            // As above, this rethrow skips the generic catch, so the failure is not logged a
            // second time as a network error.
            throw e
        } catch (e: Exception) {
            logger.logVanMoNetworkError(
                url = "$environment/entitlements/userEntitlements",
                statusCode = statusCode,
                errorMessage = e.message ?: ""
            )
            throw e
        }
    }
}
