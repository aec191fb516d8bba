/*
 * Builds the sign-on, bio sign-on and post-sign-on requests for the portal host and turns each raw
 * HTTP exchange into a typed ApiResponse for AuthGateway callers. Every public method follows the
 * same path: it assembles an ApiRequest from a path plus optional headers and params, hands it to
 * the injected ApiClient, reads the body text once, then branches on HTTP success, on the optional
 * embedded status object and on Moshi parsing. The two constructor collaborators are the only
 * shared state. The header and param helpers are rebuilt from the device profile on every call, so
 * no method depends on another having run first.
 */
package com.raltevo.android.vhbuildertools.auth

import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiError
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.environment.FieldError
import com.raltevo.android.vhbuildertools.environment.HeaderUtil
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.gallazo.authentication.LoginResponse
import com.gallazo.authentication.SessionConfigResponse
import com.gallazo.authentication.SharedUserInfoResponse
import com.gallazo.authentication.UserInfoResponse
import com.gallazo.library.network.Status
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Auth endpoints backed by the network manager.
 *
 * Each call executes its request, reads the body on the IO dispatcher and maps
 * the outcome to an ApiResponse: parsed data on success, field errors when the
 * embedded status reports a failure, and an ApiError for HTTP failures and
 * exceptions. Every failure is also reported as a "VanMoAPIError" event.
 */
class AuthServiceImpl(
    private val networkManager: ApiClient,
    private val appDeviceProfile: DeviceProfile
) : AuthGateway {

    // ── Shared header block — applied to the sign-on calls
    private fun defaultHeaders(): Map<String, String> =
        HeaderUtil.buildHeaders(appDeviceProfile).mapValues { it.value.orEmpty() } + mapOf(
            "Accept"               to "application/json",
            "Accept-Charset"       to "UTF-8",
            "X-RememberedUser"     to "true",
            "X-BioSignon"          to "1"
        )

    // ── Shared base params (signon, authtype, deviceId, deviceMetaData, TJ) ──
    private fun signonParams(isTapJack: Boolean): Map<String, String> = mapOf(
        "action"        to "signon",
        "AUTHTYPE" to "1",
        "deviceId"       to appDeviceProfile.deviceId,
        "deviceMetaData" to appDeviceProfile.deviceMetaData(),
        "TJ"             to isTapJack.toString()
    )

    /**
     * Fetches the vantage home page and returns the body text itself as data rather than
     * deserializing it into a model, so whatever the server sends is passed through unchanged. No
     * headers or params are set on this request.
     */
    override suspend fun getHomePage(): ApiResponse<String> {
        // expectsStatus is not passed here, so whether the status check below runs depends on the
        // ApiRequest default rather than on this method.
        val request = ApiRequest(
            method         = HttpMethod.GET,
            baseUrl        = ServiceUrls.PortalUrls.PortalUrls2,
            path           = "/homePage/vantage"
        )
        // The try covers execution, reading and parsing, so a failure at any of those steps
        // produces an ApiResponse instead of an exception; only cancellation escapes.
        return try {
            val response = networkManager.execute(request)
            // The body is read on Dispatchers.IO because string() pulls the whole stream and can
            // block. It is read exactly once, and bodyStr then feeds both the status parse and the
            // data. A missing body becomes "", so the later JSON steps receive an empty string
            // rather than null.
            val bodyStr = withContext(Dispatchers.IO) { response.body?.string() ?: "" }

            when {
                // Only responses the client marks as successful reach the status check; any other
                // code, such as 404 or 500, falls to the else branch with data = null.
                response.isSuccessful -> {
                    if (request.expectsStatus) {
                        // The embedded status must sit under a top-level "status" key. An empty
                        // body or one without that key makes JSONObject or getJSONObject throw a
                        // JSONException, and the catch turns it into a code -1 result even though
                        // the HTTP call succeeded. For example, a 200 with body "" ends as -1.
                        val statusJson = JSONObject(bodyStr).getJSONObject("status")
                        // The status object is serialized back to text and parsed again by Moshi
                        // into Status; the !! turns a null result into a NullPointerException,
                        // which also ends in the catch.
                        val status = networkManager.moshi.adapter(Status::class.java)
                            .fromJson(statusJson.toString())!!

                        // A successful HTTP response can still be a failure here. The HTTP code is
                        // kept, the body is not used as data, and the status code and message
                        // become a single FieldError.
                        if (!status.isSuccess) {
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode"  to response.code,
                                    "errorCode" to status.statusCode,
                                    "errorMsg"  to status.message,
                                    "source"    to request.sourceUrl
                                )
                            )
                            // This return leaves both the when and the try at once. Data and
                            // headers are left to the ApiResponse defaults, so response headers
                            // are not passed back on this path.
                            return ApiResponse(
                                code   = response.code,
                                errors = listOf(FieldError(status.statusCode, status.message))
                            )
                        }
                    }
                    if (bodyStr != null) {
                        ApiResponse(code = response.code, data = bodyStr, headers = response.headers.toMap())
                    } else {
                        val user = networkManager.moshi.adapter(String::class.java)
                            .fromJson(bodyStr as String)!!
                        ApiResponse(code = response.code, data = user, headers = response.headers.toMap())
                    }
                }
                else -> {
                    // HTTP failures are logged with the transport message and no errorCode,
                    // because no body has been parsed on this path.
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorMsg" to response.message,
                            "source"   to request.sourceUrl
                        )
                    )
                    // Unlike the status-failure return, this result fills error rather than errors
                    // and keeps the response headers, so callers can tell the two failure kinds
                    // apart by which field is set.
                    ApiResponse(
                        code    = response.code,
                        data    = null,
                        error   = ApiError(response.code, response.message),
                        headers = response.headers.toMap()
                    )
                }
            }

        } catch (e: Exception) {
            // Cancellation is rethrown before anything is logged, so a cancelled coroutine stops
            // instead of being reported as a -1 failure; without this line the catch-all would
            // swallow it.
            if (e is CancellationException) throw e
            // Any other exception in building, sending, reading or parsing ends here. Code -1 marks "no
            // usable HTTP result", and a null exception message is reported as "".
            networkManager.logManager.logError(networkManager.TAG, "NetworkManager exception", e)
            // The event carries the request's sourceUrl, so an exception thrown before any
            // response exists is still tied to its endpoint.
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf("httpCode" to -1, "errorMsg" to (e.message ?: ""), "source" to request.sourceUrl)
            )
            ApiResponse(code = -1, data = null, error = ApiError(-1, e.message ?: ""))
        }
    }

    // ─ Login ───────────────────────────────────────────────────────────────────

    /**
     * ApiRequest 1 of 3 — standard credentials login
     */
    override suspend fun login(
        companyName: String,
        userName: String,
        password: String,
        isTapJack: Boolean,
        inAuthPayload: String
    ): ApiResponse<LoginResponse> {

        // defaultHeaders joins the HeaderUtil headers (null values become "") with four fixed
        // headers, and the fixed ones win on any duplicate key. The params add COMPANY, WFUID,
        // PASSWORD and iapayload to the five sign-on keys; none overlap, so the map has nine
        // entries. Company and user names are trimmed, so " user1 " is sent as "user1", while the
        // password is sent untrimmed.
        val request = ApiRequest(
            method         = HttpMethod.POST,
            baseUrl        = ServiceUrls.PortalUrls.PortalUrls2,
            path           = "/uaservice/up/native/auth/login",
            headers        = defaultHeaders(),
            params         = signonParams(isTapJack) + mapOf(
                "COMPANY" to companyName.trim(),
                "WFUID"   to userName.trim(),
                "PASSWORD" to password,
                "iapayload" to inAuthPayload
            ),
            expectsStatus = true
        )

        return try {
            val response = networkManager.execute(request)
            // As in every method here, this single read is the only copy of the body, and both the
            // status check and the LoginResponse parse work from it.
            val bodyStr = withContext(Dispatchers.IO) { response.body?.string() ?: "" }

            when {
                response.isSuccessful -> {
                    if (request.expectsStatus) {
                        // Because expectsStatus is true above, this check always runs for login. A
                        // 200 body such as {"user":{}} that lacks "status" throws here and returns
                        // code -1 instead of a LoginResponse.
                        val statusJson = JSONObject(bodyStr).getJSONObject("status")
                        val status = networkManager.moshi.adapter(Status::class.java)
                            .fromJson(statusJson.toString())!!

                        if (!status.isSuccess) {
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode"  to response.code,
                                    "errorCode" to status.statusCode,
                                    "errorMsg"  to status.message,
                                    "source"    to request.sourceUrl
                                )
                            )
                            // For a rejected sign-on, for example HTTP 200 with a failing status,
                            // the caller gets code 200 and errors holding that status's code and
                            // message, with no LoginResponse.
                            return ApiResponse(
                                code   = response.code,
                                errors = listOf(FieldError(status.statusCode, status.message))
                            )
                        }
                    }

                    // Moshi reads the whole body, status included, into LoginResponse. If the body
                    // is the JSON literal null, fromJson returns null, !! throws, and the catch
                    // reports code -1.
                    val user = networkManager.moshi.adapter(LoginResponse::class.java)
                        .fromJson(bodyStr)!!
                    ApiResponse(code = response.code, data = user, headers = response.headers.toMap())
                }

                else -> {
                    // A non-success HTTP code such as 401 is logged without an errorCode key,
                    // since no status object was read on this path.
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorMsg" to response.message,
                            "source"   to request.sourceUrl
                        )
                    )
                    ApiResponse(
                        code    = response.code,
                        data    = null,
                        error   = ApiError(response.code, response.message),
                        headers = response.headers.toMap()
                    )
                }
            }

        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // The error log keeps the full exception under the client's TAG, while the event below
            // carries only its message.
            networkManager.logManager.logError(networkManager.TAG, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf("httpCode" to -1, "errorMsg" to (e.message ?: ""), "source" to request.sourceUrl)
            )
            ApiResponse(code = -1, data = null, error = ApiError(-1, e.message ?: ""))
        }
    }

    /**
     * ApiRequest 2 of 3 — device token login
     * Sends the device token as "X-DeviceToken"; when context data is present the
     * request also carries "TRANSMIT_USER" and the "purpose"/"context_data" params.
     */
    override suspend fun loginWithToken(
        token: String,
        password: String,
        transmitKey: String,
        contextData: String,
        isTapJack: Boolean,
        inAuthPayload: String
    ): ApiResponse<LoginResponse> {
        val method = HttpMethod.POST
        val baseUrl = ServiceUrls.PortalUrls.PortalUrls2
        // The uid query value is the transmitKey, URL-encoded.
        val pld = "/uaservice/up/native/auth/login?aid=mobileapp&uid=" + URLEncoder.encode(transmitKey, "UTF-8")

        // The header maps are joined left to right with +, so X-DeviceToken and TRANSMIT_USER
        // replace any same-named entry from defaultHeaders. With a blank contextData such as "" or
        // "  ", only X-DeviceToken is added.
        val headers = defaultHeaders() +
                mapOf("X-DeviceToken"    to token) +
                if (contextData.isNotBlank()) mapOf("TRANSMIT_USER" to "true") else emptyMap()

        // These params leave out COMPANY and WFUID; this request carries uid in the query and the
        // token header instead. With non-blank contextData the map has nine entries (five sign-on,
        // two credential, two context); with blank contextData it has seven.
        val params = signonParams(isTapJack) +
                mapOf(
                    "PASSWORD"   to password,
                    "iapayload" to inAuthPayload,
                ) +
                // context data is only sent when present
                if (contextData.isNotBlank()) mapOf(
                    "purpose"     to "pld",
                    "context_data" to contextData
                ) else emptyMap()

        // expectsStatus is true, so token login follows the same status rules as the credentials
        // login: a failing status returns errors, and a body without "status" ends as -1.
        val request = ApiRequest(method, baseUrl, pld, headers = headers, params = params,
            expectsStatus = true)
        return try {
            val response = networkManager.execute(request)
            val bodyStr = withContext(Dispatchers.IO) { response.body?.string() ?: "" }

            when {
                response.isSuccessful -> {
                    if (request.expectsStatus) {
                        val statusJson = JSONObject(bodyStr).getJSONObject("status")
                        val status = networkManager.moshi.adapter(Status::class.java)
                            .fromJson(statusJson.toString())!!

                        // A failing status for token login comes back in the same shape as for
                        // credentials login: the HTTP code is kept, errors is filled and there is
                        // no data.
                        if (!status.isSuccess) {
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode"  to response.code,
                                    "errorCode" to status.statusCode,
                                    "errorMsg"  to status.message,
                                    "source"    to request.sourceUrl
                                )
                            )
                            return ApiResponse(
                                code   = response.code,
                                errors = listOf(FieldError(status.statusCode, status.message))
                            )
                        }
                    }

                    // Successful token logins parse into the same LoginResponse type as the
                    // credentials login, so all three login calls hand callers one result model.
                    val user = networkManager.moshi.adapter(LoginResponse::class.java)
                        .fromJson(bodyStr)!!
                    ApiResponse(code = response.code, data = user, headers = response.headers.toMap())
                }

                else -> {
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorMsg" to response.message,
                            "source"   to request.sourceUrl
                        )
                    )
                    ApiResponse(
                        code    = response.code,
                        data    = null,
                        error   = ApiError(response.code, response.message),
                        headers = response.headers.toMap()
                    )
                }
            }

        } catch (e: Exception) {
            if (e is CancellationException) throw e
            networkManager.logManager.logError(networkManager.TAG, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf("httpCode" to -1, "errorMsg" to (e.message ?: ""), "source" to request.sourceUrl)
            )
            ApiResponse(code = -1, data = null, error = ApiError(-1, e.message ?: ""))
        }
    }

    /**
     * ApiRequest 3 of 3 — native biometrics login
     * The device token and JWT go in the query string; the device token is also
     * sent as "X-DeviceToken" together with "TRANSMIT_USER".
     */
    override suspend fun bioLogin(
        transmitKey: String,
        deviceToken: String,
        jwtToken: String,
        inAuthPayload: String
    ): ApiResponse<LoginResponse> {
        val method = HttpMethod.POST
        val baseUrl = ServiceUrls.PortalUrls.PortalUrls2
        // transmitKey, deviceToken and jwtToken are all URL-encoded into the query string.
        // authType is fixed to device_biometrics.
        val biologin = "/uaservice/up/native/bioauth/smLogin?aid=mobileapp&uid=" + URLEncoder.encode(transmitKey, "UTF-8") + "&authType=device_biometrics&tokenId=" + URLEncoder.encode(deviceToken, "UTF-8") + "&jwtToken=" + URLEncoder.encode(jwtToken, "UTF-8")
        // Bio login sends only deviceMetaData and iapayload as params. It does not use
        // signonParams, so action, AUTHTYPE, deviceId and TJ are absent from this request.
        val bioLoginParams = mapOf(
            "deviceMetaData" to appDeviceProfile.deviceMetaData(),
            "iapayload"     to inAuthPayload
        )

        // Unlike token login, TRANSMIT_USER is always set here, and the same deviceToken appears
        // both in this header and as tokenId in the query. URLEncoder turns a token such as "a
        // b&c" into "a+b%26c" in the query, while the header carries it unencoded.
        val headers = defaultHeaders() + mapOf(
            "X-DeviceToken"     to deviceToken,
            "TRANSMIT_USER"     to "true"
        )

        // With expectsStatus true, a successful reply whose status reports failure returns
        // FieldError entries rather than a LoginResponse.
        val request = ApiRequest(method, baseUrl, biologin, headers = headers, params = bioLoginParams,
            expectsStatus = true)

        return try {
            val response = networkManager.execute(request)
            val bodyStr = withContext(Dispatchers.IO) { response.body?.string() ?: "" }

            when {
                response.isSuccessful -> {
                    if (request.expectsStatus) {
                        val statusJson = JSONObject(bodyStr).getJSONObject("status")
                        val status = networkManager.moshi.adapter(Status::class.java)
                            .fromJson(statusJson.toString())!!

                        if (!status.isSuccess) {
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode"  to response.code,
                                    "errorCode" to status.statusCode,
                                    "errorMsg"  to status.message,
                                    "source"    to request.sourceUrl
                                )
                            )
                            return ApiResponse(
                                code   = response.code,
                                errors = listOf(FieldError(status.statusCode, status.message))
                            )
                        }
                    }

                    val user = networkManager.moshi.adapter(LoginResponse::class.java)
                        .fromJson(bodyStr)!!
                    ApiResponse(code = response.code, data = user, headers = response.headers.toMap())
                }

                else -> {
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorMsg" to response.message,
                            "source"   to request.sourceUrl
                        )
                    )
                    ApiResponse(
                        code    = response.code,
                        data    = null,
                        error   = ApiError(response.code, response.message),
                        headers = response.headers.toMap()
                    )
                }
            }

        } catch (e: Exception) {
            if (e is CancellationException) throw e
            networkManager.logManager.logError(networkManager.TAG, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf("httpCode" to -1, "errorMsg" to (e.message ?: ""), "source" to request.sourceUrl)
            )
            ApiResponse(code = -1, data = null, error = ApiError(-1, e.message ?: ""))
        }
    }

    // Get SharedUserInfo
    override suspend fun getSharedUserInfo(): ApiResponse<SharedUserInfoResponse> {

        // Shared user info is fetched with a plain GET. No headers or params are set, and
        // expectsStatus is left at its default.
        val request = ApiRequest(
            method  = HttpMethod.GET,
            baseUrl = ServiceUrls.PortalUrls.PortalUrls2,
            path    = "/service/shared/getUserInfo",
        )

        return try {
            val response = networkManager.execute(request)
            val bodyStr = withContext(Dispatchers.IO) { response.body?.string() ?: "" }

            when {
                response.isSuccessful -> {
                    // expectsStatus is read from the request rather than fixed in code, so
                    // changing the flag where the request is built is enough to turn this check on
                    // or off.
                    if (request.expectsStatus) {
                        val statusJson = JSONObject(bodyStr).getJSONObject("status")
                        val status = networkManager.moshi.adapter(Status::class.java)
                            .fromJson(statusJson.toString())!!

                        if (!status.isSuccess) {
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode"  to response.code,
                                    "errorCode" to status.statusCode,
                                    "errorMsg"  to status.message,
                                    "source"    to request.sourceUrl
                                )
                            )
                            return ApiResponse(
                                code   = response.code,
                                errors = listOf(FieldError(status.statusCode, status.message))
                            )
                        }
                    }

                    // When the status check is skipped, the body goes straight to this parse, so a
                    // status inside it is not examined before it becomes data.
                    val sharedInfo = networkManager.moshi.adapter(SharedUserInfoResponse::class.java)
                        .fromJson(bodyStr)!!
                    ApiResponse(code = response.code, data = sharedInfo, headers = response.headers.toMap())
                }

                else -> {
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorMsg" to response.message,
                            "source"   to request.sourceUrl
                        )
                    )
                    ApiResponse(
                        code    = response.code,
                        data    = null,
                        error   = ApiError(response.code, response.message),
                        headers = response.headers.toMap()
                    )
                }
            }

        } catch (e: Exception) {
            if (e is CancellationException) throw e
            networkManager.logManager.logError(networkManager.TAG, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf("httpCode" to -1, "errorMsg" to (e.message ?: ""), "source" to request.sourceUrl)
            )
            ApiResponse(code = -1, data = null, error = ApiError(-1, e.message ?: ""))
        }
    }

    ///// Get GlobalNav Json
    override suspend fun getSessionConfig(): ApiResponse<SessionConfigResponse> {

        // Session configuration comes from the global navigation endpoint. The request has the
        // same shape as getSharedUserInfo and differs only in path and result type.
        val request = ApiRequest(
            method  = HttpMethod.GET,
            baseUrl = ServiceUrls.PortalUrls.PortalUrls2,
            path    = "/service/globalNav/getGlobalNav",
        )

        return try {
            val response = networkManager.execute(request)
            val bodyStr = withContext(Dispatchers.IO) { response.body?.string() ?: "" }

            when {
                response.isSuccessful -> {
                    if (request.expectsStatus) {
                        val statusJson = JSONObject(bodyStr).getJSONObject("status")
                        val status = networkManager.moshi.adapter(Status::class.java)
                            .fromJson(statusJson.toString())!!

                        if (!status.isSuccess) {
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode"  to response.code,
                                    "errorCode" to status.statusCode,
                                    "errorMsg"  to status.message,
                                    "source"    to request.sourceUrl
                                )
                            )
                            return ApiResponse(
                                code   = response.code,
                                errors = listOf(FieldError(status.statusCode, status.message))
                            )
                        }
                    }

                    // The parsed configuration is returned together with the response headers,
                    // which callers can read alongside it.
                    val sessionConfigResponse = networkManager.moshi.adapter(SessionConfigResponse::class.java)
                        .fromJson(bodyStr)!!
                    ApiResponse(code = response.code, data = sessionConfigResponse, headers = response.headers.toMap())
                }

                else -> {
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorMsg" to response.message,
                            "source"   to request.sourceUrl
                        )
                    )
                    ApiResponse(
                        code    = response.code,
                        data    = null,
                        error   = ApiError(response.code, response.message),
                        headers = response.headers.toMap()
                    )
                }
            }

        } catch (e: Exception) {
            if (e is CancellationException) throw e
            networkManager.logManager.logError(networkManager.TAG, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf("httpCode" to -1, "errorMsg" to (e.message ?: ""), "source" to request.sourceUrl)
            )
            ApiResponse(code = -1, data = null, error = ApiError(-1, e.message ?: ""))
        }
    }

    ////Get UserInfo  `/service/native/postSignon/userInfo` Json

    override suspend fun getUserInfo(): ApiResponse<UserInfoResponse> {

        // No sign-on headers or params are set on this request, unlike the three login calls.
        val request = ApiRequest(
            method  = HttpMethod.GET,
            baseUrl = ServiceUrls.PortalUrls.PortalUrls2,
            path    = "/service/native/postSignon/userInfo",
        )

        return try {
            val response = networkManager.execute(request)
            val bodyStr = withContext(Dispatchers.IO) { response.body?.string() ?: "" }

            when {
                response.isSuccessful -> {
                    if (request.expectsStatus) {
                        val statusJson = JSONObject(bodyStr).getJSONObject("status")
                        val status = networkManager.moshi.adapter(Status::class.java)
                            .fromJson(statusJson.toString())!!

                        if (!status.isSuccess) {
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode"  to response.code,
                                    "errorCode" to status.statusCode,
                                    "errorMsg"  to status.message,
                                    "source"    to request.sourceUrl
                                )
                            )
                            return ApiResponse(
                                code   = response.code,
                                errors = listOf(FieldError(status.statusCode, status.message))
                            )
                        }
                    }

                    // A body that is valid JSON but does not match UserInfoResponse makes Moshi
                    // throw, and the result becomes code -1 with the parser's message as errorMsg.
                    val userInfoResponse = networkManager.moshi.adapter(UserInfoResponse::class.java)
                        .fromJson(bodyStr)!!
                    ApiResponse(code = response.code, data = userInfoResponse, headers = response.headers.toMap())
                }

                else -> {
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorMsg" to response.message,
                            "source"   to request.sourceUrl
                        )
                    )
                    ApiResponse(
                        code    = response.code,
                        data    = null,
                        error   = ApiError(response.code, response.message),
                        headers = response.headers.toMap()
                    )
                }
            }

        } catch (e: Exception) {
            if (e is CancellationException) throw e
            networkManager.logManager.logError(networkManager.TAG, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf("httpCode" to -1, "errorMsg" to (e.message ?: ""), "source" to request.sourceUrl)
            )
            // Every method here ends with this same -1 result, so checking code == -1 covers both
            // transport and parsing failures from any endpoint in this class.
            ApiResponse(code = -1, data = null, error = ApiError(-1, e.message ?: ""))
        }
    }
}
