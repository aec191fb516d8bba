/*
 * Wraps each message center endpoint of the portal service in a suspend call that builds an
 * ApiRequest against ServiceUrls.PortalUrls2, runs it through the shared ApiClient and turns every
 * outcome into an ApiResponse instead of throwing. Each method takes the same path: it reads the
 * reply text on the IO dispatcher, branches on the HTTP result, checks an embedded status object
 * when the request asks for it, and then decodes the typed body with the client's Moshi instance.
 * Failures take one of three shapes: a rejected status becomes a FieldError list, an unsuccessful
 * HTTP reply becomes an ApiError carrying the real code, and a thrown exception becomes an
 * ApiError with code -1. Each failure also logs an analytics event tagged with the request's
 * source.
 */
package com.raltevo.android.vhbuildertools.messagecenter5

import com.raltevo.android.vhbuildertools.alert.AlertDeleteRequest
import com.raltevo.android.vhbuildertools.alert.AlertReadRequest
import com.raltevo.android.vhbuildertools.alert.AlertReadResponse
import com.raltevo.android.vhbuildertools.alert.AlertResponse
import com.raltevo.android.vhbuildertools.alert.CcResponse
import com.raltevo.android.vhbuildertools.alert.ServiceUpdateActionResponse
import com.raltevo.android.vhbuildertools.alert.ServiceUpdateDeleteRequest
import com.raltevo.android.vhbuildertools.alert.ServiceUpdateDetails
import com.raltevo.android.vhbuildertools.alert.ServiceUpdatesResponse
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiError
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.environment.FieldError
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.gallazo.library.network.Status
import com.gallazo.vanmo.messagecenter.data.BadgeData
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Holds no mutable state: the three collaborators are injected once, and each call builds its own
 * request, adapters and result. The injected moshi only serializes outgoing request bodies, while
 * replies are decoded with networkManager.moshi.
 */
internal class MessageCenterApiImpl(
    private val networkManager: ApiClient,
    private val logManager: LogManager,
    private val moshi: Moshi,
) : MessageCenterApi {
    /**
     * Tag for the debug line each call writes before it builds its request; the exception path
     * logs under networkManager.tag instead.
     */
    private val TAG = MessageCenterApiImpl::class.java.simpleName

    companion object {}

    /**
     * Fetches one page of inbox alerts. The body holds the decoded AlertResponse only on full
     * success, so callers must read httpCode, error and errors to tell the failure kinds apart.
     */
    override suspend fun getAlerts(
        sortBy: String?,
        sortDir: String?,
        pageNumber: Int,
        pageSize: Int,
        category: String?,
        filterUrl: String?
    ): ApiResponse<AlertResponse> {
        logManager.logDebug(TAG, "Message center - alerts API call starts")
        // The query is built by plain concatenation with no URL encoding, so values must already
        // be query-safe. filterUrl is spliced in raw between pageSize and &category, so any
        // parameters it adds must bring their own leading &. For example sortBy=date,
        // sortDir=desc, pageNumber=1, pageSize=20, filterUrl=&type=x and category=all give
        // ?sortBy=date&sortDir=desc&pageNumber=1&pageSize=20&type=x&category=all.
        val request = ApiRequest(
            method = HttpMethod.GET,
            baseUrl = ServiceUrls.PortalUrls2,
            path = "/service/alerts/inboxV2?sortBy=${sortBy}" +
                    "&sortDir=${sortDir}&pageNumber=${pageNumber}&pageSize=${pageSize}" +
                    filterUrl +
                    "&category=${category}",
        )
        // The try covers execution, body reading and both JSON decodes. A network error, a missing
        // status key or a body that fails to decode therefore all end in the -1 result below
        // rather than reaching the caller.
        return try {
            // let only scopes the response. Because let is inline, the return inside it on a
            // rejected status exits getAlerts itself, not just the lambda.
            networkManager.execute(request).let { response ->
                val responseString = withContext(Dispatchers.IO) {
                    // The body is read into a string once, on Dispatchers.IO, because the read
                    // blocks. A missing body becomes an empty string; on the success path that
                    // string fails JSON parsing and lands in the catch.
                    response.body?.string().orEmpty()
                }
                // Only the HTTP layer's verdict is checked here. A successful reply can still
                // carry an application-level failure in its status object, which the next block
                // handles.
                if (response.isSuccessful) {
                    // When the request's checkStatus() is true, the body must contain a top-level
                    // status object. When it is false, the whole text is decoded directly with no
                    // status check.
                    if (request.checkStatus()) {
                        // org.json throws if the text is not an object or has no status key. That
                        // exception is caught below and reported as code -1, not as a status
                        // failure.
                        val statusJson = JSONObject(responseString).getJSONObject("status")
                        // The status object is serialized again and decoded into the library
                        // Status type. A null from the adapter trips the !! and also ends in the
                        // catch.
                        val status = networkManager.moshi.adapter(Status::class.java).fromJson(statusJson.toString())!!
                        // A rejected status is logged with both the HTTP code and the application
                        // code, then returned before the typed body is decoded.
                        if (!status.isSuccess) {
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode" to response.code,
                                    "errorCode" to status.statusCode,
                                    "errorMsg" to status.message,
                                    "source" to request.source,
                                )
                            )
                            // This result carries the failure in errors as a single FieldError and
                            // sets no body, error or headers. For example, HTTP 200 with status
                            // code E12 yields httpCode 200 and errors [FieldError(E12, message)].
                            return ApiResponse(
                                httpCode = response.code,
                                errors = listOf(FieldError(status.statusCode, status.message)),
                            )
                        }
                    }
                    // Decoding uses the client's Moshi instance on the whole reply text, status
                    // included. A JSON null body trips the !! and is reported through the catch as
                    // code -1.
                    val body = networkManager.moshi.adapter(AlertResponse::class.java).fromJson(responseString)!!
                    // Full success is the only path that returns a decoded body; headers are
                    // flattened to a map for callers.
                    ApiResponse(
                        httpCode = response.code,
                        body = body,
                        headers = response.headers.toMap(),
                    )
                } else {
                    // Unsuccessful HTTP replies are logged with the HTTP code and reason phrase
                    // but no application error code, because the body is not parsed on this path.
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorMsg" to response.message,
                            "source" to request.source,
                        )
                    )
                    // The failure goes in the single error field, unlike the status path, which
                    // uses errors. For example, a 503 reply gives httpCode 503, body null and
                    // ApiError(503, message), and keeps the headers.
                    ApiResponse(
                        httpCode = response.code,
                        body = null,
                        error = ApiError(response.code, response.message),
                        headers = response.headers.toMap(),
                    )
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged through the client's own log manager and tag, then recorded as
            // an API error event with httpCode -1. The same -1 covers transport failures and
            // decode failures, so the reply's HTTP code is not kept when decoding throws.
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source,
                )
            )
            // A null exception message becomes an empty string in both the event and the ApiError,
            // so this result never carries a null message.
            ApiResponse(
                httpCode = -1,
                body = null,
                error = ApiError(-1, e.message ?: ""),
            )
        }
    }

    /**
     * Fetches the CC details segment with a plain GET and no parameters. Its result handling
     * matches getAlerts step for step; only the target type CcResponse differs.
     */
    override suspend fun getCcDetails(): ApiResponse<CcResponse> {
        logManager.logDebug(TAG, "Message center - ccdetails dynamic segment API call starts")
        // The path is fixed, so the request is identical on every call and only the server's reply
        // changes the outcome.
        val request = ApiRequest(
            method = HttpMethod.GET,
            baseUrl = ServiceUrls.PortalUrls2,
            path = "/service/docX/getCCDetails",
        )
        return try {
            networkManager.execute(request).let { response ->
                val responseString = withContext(Dispatchers.IO) {
                    // The reply text is read before any branching, so the status check and the
                    // body decode both work from this one string.
                    response.body?.string().orEmpty()
                }
                if (response.isSuccessful) {
                    // If checkStatus() is false for this request, the status object is skipped and
                    // the whole text goes to the CcResponse adapter.
                    if (request.checkStatus()) {
                        val statusJson = JSONObject(responseString).getJSONObject("status")
                        val status = networkManager.moshi.adapter(Status::class.java).fromJson(statusJson.toString())!!
                        if (!status.isSuccess) {
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode" to response.code,
                                    "errorCode" to status.statusCode,
                                    "errorMsg" to status.message,
                                    "source" to request.source,
                                )
                            )
                            // Non-local return from the inline let: getCcDetails ends here with
                            // errors set and no decoded CcResponse.
                            return ApiResponse(
                                httpCode = response.code,
                                errors = listOf(FieldError(status.statusCode, status.message)),
                            )
                        }
                    }
                    // The CcResponse adapter comes from networkManager.moshi, not from the
                    // injected moshi field.
                    val body = networkManager.moshi.adapter(CcResponse::class.java).fromJson(responseString)!!
                    ApiResponse(
                        httpCode = response.code,
                        body = body,
                        headers = response.headers.toMap(),
                    )
                } else {
                    // The event is logged before the failure result is built, so each unsuccessful
                    // reply produces exactly one analytics event.
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorMsg" to response.message,
                            "source" to request.source,
                        )
                    )
                    // Headers are returned even on failure, so callers can still inspect them when
                    // the HTTP layer rejects the call.
                    ApiResponse(
                        httpCode = response.code,
                        body = null,
                        error = ApiError(response.code, response.message),
                        headers = response.headers.toMap(),
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception raised during execute, body reading or decoding lands here, including
            // a JSONException from a missing status key.
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source,
                )
            )
            // Callers can read httpCode -1 as a sign that an exception was raised somewhere in the
            // call, whether in transport or in decoding.
            ApiResponse(
                httpCode = -1,
                body = null,
                error = ApiError(-1, e.message ?: ""),
            )
        }
    }

    /**
     * Fetches the unread-count data and decodes it into BadgeData. The failure shapes are the same
     * as in the other calls.
     */
    override suspend fun getBadgeCount(): ApiResponse<BadgeData> {
        logManager.logDebug(TAG, "Message center - badge unread count api")
        // A fixed GET path with no query, so repeated calls differ only in the server's answer.
        val request = ApiRequest(
            method = HttpMethod.GET,
            baseUrl = ServiceUrls.PortalUrls2,
            path = "/service/docX/getUnreadCount",
        )
        return try {
            networkManager.execute(request).let { response ->
                val responseString = withContext(Dispatchers.IO) {
                    response.body?.string().orEmpty()
                }
                if (response.isSuccessful) {
                    // Whether the status is checked depends on the request's checkStatus(), the
                    // same rule each method here follows.
                    if (request.checkStatus()) {
                        val statusJson = JSONObject(responseString).getJSONObject("status")
                        val status = networkManager.moshi.adapter(Status::class.java).fromJson(statusJson.toString())!!
                        if (!status.isSuccess) {
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode" to response.code,
                                    "errorCode" to status.statusCode,
                                    "errorMsg" to status.message,
                                    "source" to request.source,
                                )
                            )
                            // Returning from inside let ends getBadgeCount with the FieldError
                            // list; BadgeData is never decoded on this path.
                            return ApiResponse(
                                httpCode = response.code,
                                errors = listOf(FieldError(status.statusCode, status.message)),
                            )
                        }
                    }
                    // BadgeData comes from a different package but is decoded the same way, from
                    // the full reply text.
                    val body = networkManager.moshi.adapter(BadgeData::class.java).fromJson(responseString)!!
                    ApiResponse(
                        httpCode = response.code,
                        body = body,
                        headers = response.headers.toMap(),
                    )
                } else {
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorMsg" to response.message,
                            "source" to request.source,
                        )
                    )
                    // On HTTP failure, httpCode is the server's code and the error field holds
                    // that same code with the reason phrase.
                    ApiResponse(
                        httpCode = response.code,
                        body = null,
                        error = ApiError(response.code, response.message),
                        headers = response.headers.toMap(),
                    )
                }
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source,
                )
            )
            // For example, an exception with a null message yields httpCode -1 and ApiError(-1,
            // "").
            ApiResponse(
                httpCode = -1,
                body = null,
                error = ApiError(-1, e.message ?: ""),
            )
        }
    }

    /**
     * Fetches a single service update message by id and decodes it into ServiceUpdateDetails, with
     * the same three failure shapes as the list call getServiceUpdates.
     */
    override suspend fun getServiceUpdate(
        messageId: String?
    ): ApiResponse<ServiceUpdateDetails> {
        logManager.logDebug(TAG, "Message center - service updates API call starts")
        // messageId is placed in the id query value as is, with no encoding.
        val request = ApiRequest(
            method = HttpMethod.GET,
            baseUrl = ServiceUrls.PortalUrls2,
            path = "/service/serviceupdates/getServiceUpdatesMessage?id=$messageId",
        )
        return try {
            networkManager.execute(request).let { response ->
                val responseString = withContext(Dispatchers.IO) {
                    response.body?.string().orEmpty()
                }
                if (response.isSuccessful) {
                    if (request.checkStatus()) {
                        val statusJson = JSONObject(responseString).getJSONObject("status")
                        // The Status adapter is requested again on every call; Moshi caches
                        // adapters, so this is a lookup rather than a rebuild.
                        val status = networkManager.moshi.adapter(Status::class.java).fromJson(statusJson.toString())!!
                        if (!status.isSuccess) {
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode" to response.code,
                                    "errorCode" to status.statusCode,
                                    "errorMsg" to status.message,
                                    "source" to request.source,
                                )
                            )
                            // On a rejected status the method exits here and skips the
                            // ServiceUpdateDetails decode below.
                            return ApiResponse(
                                httpCode = response.code,
                                errors = listOf(FieldError(status.statusCode, status.message)),
                            )
                        }
                    }
                    // A body that decodes to null fails the !! and is reported as an exception
                    // with code -1, not as an empty success.
                    val body = networkManager.moshi.adapter(ServiceUpdateDetails::class.java).fromJson(responseString)!!
                    ApiResponse(
                        httpCode = response.code,
                        body = body,
                        headers = response.headers.toMap(),
                    )
                } else {
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorMsg" to response.message,
                            "source" to request.source,
                        )
                    )
                    // Only the HTTP code, reason phrase and headers are used here; the body text
                    // read earlier is dropped.
                    ApiResponse(
                        httpCode = response.code,
                        body = null,
                        error = ApiError(response.code, response.message),
                        headers = response.headers.toMap(),
                    )
                }
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source,
                )
            )
            // The -1 result has the same shape as in the other methods, so callers can share one
            // error handler across all of them.
            ApiResponse(
                httpCode = -1,
                body = null,
                error = ApiError(-1, e.message ?: ""),
            )
        }
    }

    /**
     * Sends a delete for the alerts described by alertDeleteRequest as a POST and returns the
     * server's AlertResponse, with the same result handling as the GET calls.
     */
    override suspend fun deleteAlert(alertDeleteRequest: AlertDeleteRequest?): ApiResponse<AlertResponse> {
        // Request bodies are serialized with the injected moshi, but replies are decoded with
        // networkManager.moshi. An adapter registered on only one of the two instances therefore
        // applies in only one direction.
        val adapter = moshi.adapter(AlertDeleteRequest::class.java)
        logManager.logDebug(TAG, "delete alert item message center api")
        // The Referer header is set to the portal base URL, and the request object is encoded as a
        // JSON string under the single parameter requestData. How params are put on the wire is up
        // to ApiClient.
        val request = ApiRequest(
            method = HttpMethod.POST,
            baseUrl = ServiceUrls.PortalUrls2,
            path = "/service/alerts/deleteUserAlertsForVantage",
            headers = mapOf(
                "Referer" to ServiceUrls.PortalUrls2.toString()
            ),
            params = mapOf("requestData" to adapter.toJson(alertDeleteRequest))
        )
        // Serialization happens while the request is built, before this try. An exception from
        // adapter.toJson is therefore not turned into a -1 result and reaches the caller.
        return try {
            networkManager.execute(request).let { response ->
                val responseString = withContext(Dispatchers.IO) {
                    response.body?.string().orEmpty()
                }
                if (response.isSuccessful) {
                    if (request.checkStatus()) {
                        val statusJson = JSONObject(responseString).getJSONObject("status")
                        val status = networkManager.moshi.adapter(Status::class.java).fromJson(statusJson.toString())!!
                        if (!status.isSuccess) {
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode" to response.code,
                                    "errorCode" to status.statusCode,
                                    "errorMsg" to status.message,
                                    "source" to request.source,
                                )
                            )
                            // A rejected status ends deleteAlert here; the caller gets the
                            // FieldError and no AlertResponse.
                            return ApiResponse(
                                httpCode = response.code,
                                errors = listOf(FieldError(status.statusCode, status.message)),
                            )
                        }
                    }
                    // The reply to a delete is decoded into the same AlertResponse type that
                    // getAlerts returns.
                    val body = networkManager.moshi.adapter(AlertResponse::class.java).fromJson(responseString)!!
                    ApiResponse(
                        httpCode = response.code,
                        body = body,
                        headers = response.headers.toMap(),
                    )
                } else {
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorMsg" to response.message,
                            "source" to request.source,
                        )
                    )
                    // An unsuccessful HTTP reply keeps its headers and puts the code and reason
                    // phrase in error.
                    ApiResponse(
                        httpCode = response.code,
                        body = null,
                        error = ApiError(response.code, response.message),
                        headers = response.headers.toMap(),
                    )
                }
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source,
                )
            )
            // Exceptions from execute onward become httpCode -1 with the exception message, or an
            // empty string when there is none.
            ApiResponse(
                httpCode = -1,
                body = null,
                error = ApiError(-1, e.message ?: ""),
            )
        }
    }

    /**
     * Marks alerts as read by posting alertReadRequest, and decodes the reply into
     * AlertReadResponse.
     */
    override suspend fun markAlertRead(alertReadRequest: AlertReadRequest?): ApiResponse<AlertReadResponse> {
        // The request adapter comes from the injected moshi and is built before the debug log and
        // the request.
        val adapter = moshi.adapter(AlertReadRequest::class.java)
        logManager.logDebug(TAG, "mark as read message center alert item api")
        // Uses the same header and parameter layout as deleteAlert; only the path and the
        // serialized type differ.
        val request = ApiRequest(
            method = HttpMethod.POST,
            baseUrl = ServiceUrls.PortalUrls2,
            path = "/service/alerts/editInboxReadReceiptV2",
            headers = mapOf(
                "Referer" to ServiceUrls.PortalUrls2.toString()
            ),
            params = mapOf("requestData" to adapter.toJson(alertReadRequest))
        )
        return try {
            networkManager.execute(request).let { response ->
                val responseString = withContext(Dispatchers.IO) {
                    response.body?.string().orEmpty()
                }
                if (response.isSuccessful) {
                    // The status object is parsed as in the other calls. If it is missing, the
                    // failure is reported through the catch, not as a status failure.
                    if (request.checkStatus()) {
                        val statusJson = JSONObject(responseString).getJSONObject("status")
                        val status = networkManager.moshi.adapter(Status::class.java).fromJson(statusJson.toString())!!
                        if (!status.isSuccess) {
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode" to response.code,
                                    "errorCode" to status.statusCode,
                                    "errorMsg" to status.message,
                                    "source" to request.source,
                                )
                            )
                            return ApiResponse(
                                httpCode = response.code,
                                errors = listOf(FieldError(status.statusCode, status.message)),
                            )
                        }
                    }
                    // AlertReadResponse is decoded from the full text, including the status object
                    // that was already checked.
                    val body = networkManager.moshi.adapter(AlertReadResponse::class.java).fromJson(responseString)!!
                    ApiResponse(
                        httpCode = response.code,
                        body = body,
                        headers = response.headers.toMap(),
                    )
                } else {
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorMsg" to response.message,
                            "source" to request.source,
                        )
                    )
                    // The unsuccessful-reply result has the same shape as in the other methods:
                    // the server's code, the error and the headers, with no body.
                    ApiResponse(
                        httpCode = response.code,
                        body = null,
                        error = ApiError(response.code, response.message),
                        headers = response.headers.toMap(),
                    )
                }
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source,
                )
            )
            ApiResponse(
                httpCode = -1,
                body = null,
                error = ApiError(-1, e.message ?: ""),
            )
        }
    }

    /**
     * Fetches the list of service update messages, with no paging or filters, and decodes it into
     * ServiceUpdatesResponse.
     */
    override suspend fun getServiceUpdates(): ApiResponse<ServiceUpdatesResponse> {
        logManager.logDebug(TAG, "Message center - service updates API call starts")
        // Fixed GET path; the list call takes no arguments.
        val request = ApiRequest(
            method = HttpMethod.GET,
            baseUrl = ServiceUrls.PortalUrls2,
            path = "/service/serviceupdates/getServiceUpdatesMessagesList",
        )
        return try {
            networkManager.execute(request).let { response ->
                val responseString = withContext(Dispatchers.IO) {
                    response.body?.string().orEmpty()
                }
                if (response.isSuccessful) {
                    if (request.checkStatus()) {
                        // getJSONObject requires status to be a JSON object. A string, a number or
                        // null there throws and is reported as code -1.
                        val statusJson = JSONObject(responseString).getJSONObject("status")
                        val status = networkManager.moshi.adapter(Status::class.java).fromJson(statusJson.toString())!!
                        if (!status.isSuccess) {
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode" to response.code,
                                    "errorCode" to status.statusCode,
                                    "errorMsg" to status.message,
                                    "source" to request.source,
                                )
                            )
                            return ApiResponse(
                                httpCode = response.code,
                                errors = listOf(FieldError(status.statusCode, status.message)),
                            )
                        }
                    }
                    // The list is decoded only after any required status check has passed.
                    val body = networkManager.moshi.adapter(ServiceUpdatesResponse::class.java).fromJson(responseString)!!
                    ApiResponse(
                        httpCode = response.code,
                        body = body,
                        headers = response.headers.toMap(),
                    )
                } else {
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorMsg" to response.message,
                            "source" to request.source,
                        )
                    )
                    // The server's code appears both in httpCode and inside error, so either can
                    // drive caller logic.
                    ApiResponse(
                        httpCode = response.code,
                        body = null,
                        error = ApiError(response.code, response.message),
                        headers = response.headers.toMap(),
                    )
                }
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source,
                )
            )
            // Transport and decode exceptions alike end here with httpCode -1.
            ApiResponse(
                httpCode = -1,
                body = null,
                error = ApiError(-1, e.message ?: ""),
            )
        }
    }

    /**
     * Posts a delete for service update messages and decodes the reply into
     * ServiceUpdateActionResponse.
     */
    override suspend fun deleteServiceUpdates(serviceUpdateReadAndDeleteRequest: ServiceUpdateDeleteRequest?): ApiResponse<ServiceUpdateActionResponse> {
        // The same ServiceUpdateDeleteRequest type is serialized here and in
        // markServiceUpdateRead; only the path tells the two actions apart.
        val adapter = moshi.adapter(ServiceUpdateDeleteRequest::class.java)
        logManager.logDebug(TAG, "message center service update delete item api")
        // The POST carries the Referer header and the JSON-encoded request under requestData, as
        // the other write calls do.
        val request = ApiRequest(
            method = HttpMethod.POST,
            baseUrl = ServiceUrls.PortalUrls2,
            path = "/service/serviceupdates/deleteMessages",
            headers = mapOf(
                "Referer" to ServiceUrls.PortalUrls2.toString()
            ),
            params = mapOf("requestData" to adapter.toJson(serviceUpdateReadAndDeleteRequest))
        )
        return try {
            networkManager.execute(request).let { response ->
                val responseString = withContext(Dispatchers.IO) {
                    response.body?.string().orEmpty()
                }
                if (response.isSuccessful) {
                    if (request.checkStatus()) {
                        val statusJson = JSONObject(responseString).getJSONObject("status")
                        val status = networkManager.moshi.adapter(Status::class.java).fromJson(statusJson.toString())!!
                        if (!status.isSuccess) {
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode" to response.code,
                                    "errorCode" to status.statusCode,
                                    "errorMsg" to status.message,
                                    "source" to request.source,
                                )
                            )
                            // A rejected status returns early with the FieldError; no
                            // ServiceUpdateActionResponse is decoded.
                            return ApiResponse(
                                httpCode = response.code,
                                errors = listOf(FieldError(status.statusCode, status.message)),
                            )
                        }
                    }
                    // The action response type is shared with markServiceUpdateRead, so callers
                    // handle both replies the same way.
                    val body = networkManager.moshi.adapter(ServiceUpdateActionResponse::class.java).fromJson(responseString)!!
                    ApiResponse(
                        httpCode = response.code,
                        body = body,
                        headers = response.headers.toMap(),
                    )
                } else {
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorMsg" to response.message,
                            "source" to request.source,
                        )
                    )
                    // The HTTP failure keeps its headers; body stays null.
                    ApiResponse(
                        httpCode = response.code,
                        body = null,
                        error = ApiError(response.code, response.message),
                        headers = response.headers.toMap(),
                    )
                }
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source,
                )
            )
            // The exception path mirrors the other methods: code -1 and the exception message, or
            // an empty string.
            ApiResponse(
                httpCode = -1,
                body = null,
                error = ApiError(-1, e.message ?: ""),
            )
        }
    }

    /**
     * Marks service update messages as read by posting the request and decoding
     * ServiceUpdateActionResponse.
     */
    override suspend fun markServiceUpdateRead(serviceUpdateReadAndDeleteRequest: ServiceUpdateDeleteRequest?): ApiResponse<ServiceUpdateActionResponse> {
        // The same request type and adapter source as deleteServiceUpdates.
        val adapter = moshi.adapter(ServiceUpdateDeleteRequest::class.java)
        logManager.logDebug(TAG, "mark as read message center service update item api")
        // Differs from deleteServiceUpdates only in the path; the header and requestData parameter
        // are built the same way.
        val request = ApiRequest(
            method = HttpMethod.POST,
            baseUrl = ServiceUrls.PortalUrls2,
            path = "/service/serviceupdates/markMessageRead",
            headers = mapOf(
                "Referer" to ServiceUrls.PortalUrls2.toString()
            ),
            params = mapOf("requestData" to adapter.toJson(serviceUpdateReadAndDeleteRequest))
        )
        return try {
            networkManager.execute(request).let { response ->
                val responseString = withContext(Dispatchers.IO) {
                    response.body?.string().orEmpty()
                }
                if (response.isSuccessful) {
                    if (request.checkStatus()) {
                        val statusJson = JSONObject(responseString).getJSONObject("status")
                        // A null Status from the adapter fails the !! and is reported with code
                        // -1.
                        val status = networkManager.moshi.adapter(Status::class.java).fromJson(statusJson.toString())!!
                        if (!status.isSuccess) {
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode" to response.code,
                                    "errorCode" to status.statusCode,
                                    "errorMsg" to status.message,
                                    "source" to request.source,
                                )
                            )
                            return ApiResponse(
                                httpCode = response.code,
                                errors = listOf(FieldError(status.statusCode, status.message)),
                            )
                        }
                    }
                    // Success requires both a successful HTTP reply and, when checkStatus() is
                    // true, a successful status.
                    val body = networkManager.moshi.adapter(ServiceUpdateActionResponse::class.java).fromJson(responseString)!!
                    ApiResponse(
                        httpCode = response.code,
                        body = body,
                        headers = response.headers.toMap(),
                    )
                } else {
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorMsg" to response.message,
                            "source" to request.source,
                        )
                    )
                    // An unsuccessful HTTP reply is reported with its code, reason phrase and
                    // headers, and no body.
                    ApiResponse(
                        httpCode = response.code,
                        body = null,
                        error = ApiError(response.code, response.message),
                        headers = response.headers.toMap(),
                    )
                }
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source,
                )
            )
            // The final fallback: any exception after the request is built yields httpCode -1 and
            // an ApiError with the message.
            ApiResponse(
                httpCode = -1,
                body = null,
                error = ApiError(-1, e.message ?: ""),
            )
        }
    }

}
