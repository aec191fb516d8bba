package com.raltevo.android.vhbuildertools.deposits

import com.raltevo.android.vhbuildertools.Ca.a
import com.raltevo.android.vhbuildertools.Fa.f
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.signing.RequestSigner
import com.raltevo.android.vhbuildertools.moshi.A
import com.raltevo.android.vhbuildertools.moshi.v
import com.gallazo.vanmo.deposits.data.network.requests.CreateItemRequest
import com.gallazo.vanmo.deposits.data.network.requests.DeleteDepositRequest
import com.gallazo.vanmo.deposits.data.network.responses.BadResponse
import com.gallazo.vanmo.deposits.data.network.responses.CreateItemResponse
import com.gallazo.vanmo.deposits.data.network.responses.DeleteDepositResponse
import com.gallazo.vanmo.deposits.data.network.responses.SuccessResponse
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
 * Each call builds a new signed client and request, so the only per-instance state is csrfToken.
 * That value is only read in this class.
 */
@Singleton
class DepositsService @Inject constructor(private val moshi: v) {

    private val logger = LogManager.Instance
    private val environment = ServiceUrls.getDepositUrls()

    private val defaultHeaders =
        mapOf(
            "Accept" to "text/plain,text/html,application/json,application/xml",
            "User-Agent" to
                "Mozilla/5.0 (iPhone; CPU iPhone OS 17_7_2 like Mac OS X) AppleWebKit/605.1.15 " +
                    "(KHTML, like Gecko) CriOS/143.0.7499.151 Mobile/15E148 Safari/604.1"
        )

    /**
     * Null or blank means no X-CSRF-TOKEN header is sent.
     */
    private var csrfToken: String? = null

    fun createItem(request: CreateItemRequest): CreateItemResponse {
        val headers = getBaseHeaders().toMutableMap()
        if (getCsrfToken().isNotBlank()) {
            headers["X-CSRF-TOKEN"] = getCsrfToken()
        }

        // Stays 0 if anything fails before a response arrives, such as getting the client,
        // serializing, or I/O. Error logs then report code 0.
        var responseCode = 0
        try {
            val httpClient = getHttpClient()
            val httpRequest =
                Request.Builder().apply {
                    url("${getBaseUrl()}/deposit/item/create")
                    val json = getMoshi().c(CreateItemRequest::class.java).i(request)
                    method("POST", json.toRequestBody(getJsonMediaType()))
                    headers(headers.toHeaders())
                    // Signing runs last, after the URL, body and headers are set on the builder.
                    RequestSigner.sign(this)
                }

            // use closes the response on every path. The body must be fully read inside this
            // block.
            return httpClient.newCall(httpRequest.build()).execute().use { httpResponse ->
                responseCode = httpResponse.code
                // Only a 302 whose Location contains "signon" ends the session. Any other 302 goes
                // on to body handling like a normal response.
                if (httpResponse.code == 302) {
                    val location = httpResponse.headers["Location"]
                    if (location?.contains("signon") == true) {
                        SessionControllerProvider.getDefaultInstance()
                            .setState(SessionState.InitialState("redirect"))
                        throw SessionExpiredException()
                    }
                }
                // Reset the session state before throwing. The throw is caught below, logged with
                // this code, and rethrown to the caller.
                if (httpResponse.code == 401) {
                    SessionControllerProvider.getDefaultInstance()
                        .setState(SessionState.InitialState("unauthorized"))
                    throw SessionExpiredException()
                }

                // JSON is parsed from peeked sources so the raw body can still be read on failure;
                // a missing or null result falls back to the raw body text
                val (response, responseParsingExcep) =
                    httpResponse.body?.let { bodySource ->
                        val contentType = bodySource.contentType()
                        when {
                            // A null content type maps to null, which sends the code to the
                            // raw-body fallback below.
                            contentType == null -> null
                            contentType.type == "application" && contentType.subtype == "json" ->
                                if (httpResponse.code == 400) {
                                    try {
                                        A.a<BadResponse>(getMoshi(), typeOf<BadResponse>())
                                            .a(bodySource.source().peek()) to null
                                    } catch (e: Exception) {
                                        // On a parse failure the unconsumed body is kept as text,
                                        // together with the cause for ResponseTypeException.
                                        bodySource.string() to e
                                    }
                                } else {
                                    try {
                                        val successResponse =
                                            A.a<SuccessResponse>(getMoshi(), typeOf<SuccessResponse>())
                                                .a(bodySource.source().peek())
                                        // A success flag of false is only logged. The body is
                                        // still parsed as CreateItemResponse and may be returned.
                                        if (successResponse?.success == false) {
                                            logger.logVanMoApiError(httpResponse.request.url.toString(), httpResponse.code, successResponse.messages?.joinToString() ?: "", successResponse.messages?.joinToString() ?: "")
                                        }
                                        A.a<CreateItemResponse>(getMoshi(), typeOf<CreateItemResponse>())
                                            .a(bodySource.source().peek()) to null
                                    } catch (e: Exception) {
                                        bodySource.string() to e
                                    }
                                }
                            // Only an f result from a.a raises HtmlResponseException. Any other
                            // result ends up as ResponseTypeException.
                            contentType.type == "text" && contentType.subtype == "html" ->
                                a.a(bodySource.string()) to null
                            else -> bodySource.string() to null
                        }
                    }?.takeIf { it.first != null } ?: (httpResponse.body?.string() to null)

                // A String from the fallback paths lands in else and becomes
                // ResponseTypeException.
                when (response) {
                    is CreateItemResponse -> response
                    is BadResponse ->
                        BadResponseException(response)
                            .also {
                                logger.logError("DepositsService", "BadRequestException: ${it.message}")
                            }
                            .let { throw it }
                    is f ->
                        HtmlResponseException(response)
                            .also {
                                logger.logError("DepositsService", "HtmlResponseException: ${it.message}")
                            }
                            .let { throw it }
                    else ->
                        ResponseTypeException(response.toString(), responseParsingExcep)
                            .also {
                                logger.logError("DepositsService", "ResponseTypeException: ${it.message}")
                            }
                            .let { throw it }
                }
            }
        } catch (e: BadResponseException) {
            logger.logVanMoApiError(
                "${getBaseUrl()}/deposit/item/create",
                responseCode,
                e.badResponse.messages.joinToString { it },
                e.badResponse.messages.joinToString { it }
            )
            throw e
        } catch (e: Exception) {
            // SessionExpiredException has no message, so this logs an empty description.
            logger.logVanMoApiError("${getBaseUrl()}/deposit/item/create", responseCode, description = e.message ?: "")
            throw e
        }
    }

    /**
     * This follows the same request and response flow as createItem, against /deposit/delete and
     * returning DeleteDepositResponse.
     */
    fun deleteDeposit(request: DeleteDepositRequest): DeleteDepositResponse {
        val headers = getBaseHeaders().toMutableMap()
        if (getCsrfToken().isNotBlank()) {
            headers["X-CSRF-TOKEN"] = getCsrfToken()
        }

        var responseCode = 0
        try {
            val httpClient = getHttpClient()
            val httpRequest =
                Request.Builder().apply {
                    url("${getBaseUrl()}/deposit/delete")
                    val json = getMoshi().c(DeleteDepositRequest::class.java).i(request)
                    method("POST", json.toRequestBody(getJsonMediaType()))
                    headers(headers.toHeaders())
                    RequestSigner.sign(this)
                }

            return httpClient.newCall(httpRequest.build()).execute().use { httpResponse ->
                responseCode = httpResponse.code
                // Only a 302 with "signon" in Location ends the session. Other 302s fall through
                // to body handling.
                if (httpResponse.code == 302) {
                    val location = httpResponse.headers["Location"]
                    if (location?.contains("signon") == true) {
                        SessionControllerProvider.getDefaultInstance()
                            .setState(SessionState.InitialState("redirect"))
                        throw SessionExpiredException()
                    }
                }
                if (httpResponse.code == 401) {
                    SessionControllerProvider.getDefaultInstance()
                        .setState(SessionState.InitialState("unauthorized"))
                    throw SessionExpiredException()
                }

                // JSON is parsed from peeked sources so the raw body can still be read on failure;
                // a missing or null result falls back to the raw body text
                val (response, responseParsingExcep) =
                    httpResponse.body?.let { bodySource ->
                        val contentType = bodySource.contentType()
                        when {
                            contentType == null -> null
                            contentType.type == "application" && contentType.subtype == "json" ->
                                if (httpResponse.code == 400) {
                                    try {
                                        A.a<BadResponse>(getMoshi(), typeOf<BadResponse>())
                                            .a(bodySource.source().peek()) to null
                                    } catch (e: Exception) {
                                        bodySource.string() to e
                                    }
                                } else {
                                    try {
                                        val successResponse =
                                            A.a<SuccessResponse>(getMoshi(), typeOf<SuccessResponse>())
                                                .a(bodySource.source().peek())
                                        // A success flag of false is logged, but
                                        // DeleteDepositResponse is still parsed and may be
                                        // returned.
                                        if (successResponse?.success == false) {
                                            logger.logVanMoApiError(httpResponse.request.url.toString(), httpResponse.code, successResponse.messages?.joinToString() ?: "", successResponse.messages?.joinToString() ?: "")
                                        }
                                        A.a<DeleteDepositResponse>(getMoshi(), typeOf<DeleteDepositResponse>())
                                            .a(bodySource.source().peek()) to
                                            null
                                    } catch (e: Exception) {
                                        bodySource.string() to e
                                    }
                                }
                            contentType.type == "text" && contentType.subtype == "html" ->
                                a.a(bodySource.string()) to null
                            else -> bodySource.string() to null
                        }
                    }?.takeIf { it.first != null } ?: (httpResponse.body?.string() to null)

                // A String from the fallback reaches else and becomes ResponseTypeException.
                when (response) {
                    is DeleteDepositResponse -> response
                    is BadResponse ->
                        BadResponseException(response)
                            .also {
                                logger.logError("DepositsService", "BadRequestException: ${it.message}")
                            }
                            .let { throw it }
                    is f ->
                        HtmlResponseException(response)
                            .also {
                                logger.logError("DepositsService", "HtmlResponseException: ${it.message}")
                            }
                            .let { throw it }
                    else ->
                        ResponseTypeException(response.toString(), responseParsingExcep)
                            .also {
                                logger.logError("DepositsService", "ResponseTypeException: ${it.message}")
                            }
                            .let { throw it }
                }
            }
        } catch (e: BadResponseException) {
            logger.logVanMoApiError(
                "${getBaseUrl()}/deposit/delete",
                responseCode,
                e.badResponse.messages.joinToString { it },
                e.badResponse.messages.joinToString { it }
            )
            throw e
        } catch (e: Exception) {
            logger.logVanMoApiError("${getBaseUrl()}/deposit/delete", responseCode, description = e.message ?: "")
            throw e
        }
    }

    private fun getCsrfToken(): String = csrfToken ?: ""

    private fun getBaseHeaders(): Map<String, String> = defaultHeaders

    private fun getMoshi(): v = this.moshi

    /**
     * A failure here is logged, wrapped and thrown. The caller's generic catch then logs it again
     * with response code 0.
     */
    private fun getHttpClient(): OkHttpClient =
        RequestSigner.getHttpClientWithSignedCookie().getOrElse {
            logger.logError("DepositsService", "Failed to get signed HTTP client", it)
            throw RuntimeException("Failed to get signed HTTP client", it)
        }

    private fun getBaseUrl() = this.environment

    class BadResponseException(val badResponse: BadResponse) : Exception(badResponse.toString())

    /**
     * The body text is kept privately. Only the cause, which may be null, is passed to Exception.
     */
    class ResponseTypeException(
        private val responseBody: String,
        cause: Throwable?
    ) : Exception(cause)

    class SessionExpiredException : Exception()

    class HtmlResponseException(val htmlResponse: f) : Exception(htmlResponse.toString())

    companion object {
        /**
         * The charset is explicit, so serialized JSON is encoded as UTF-8.
         */
        private fun getJsonMediaType(): MediaType = "application/json; charset=utf-8".toMediaType()
    }
}
