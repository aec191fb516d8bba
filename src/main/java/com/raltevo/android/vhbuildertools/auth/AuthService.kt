/*
 * Sends the CIAM authentication calls (password login, token login, biometric login and two
 * enrollment calls) through the injected ApiClient and turns each outcome into an ApiResponse.
 * Every public call follows the same steps. It builds headers from commonHeaders, sometimes merged
 * with buildAuthHeaders, and serializes a body with the client's Moshi instance. It then posts to
 * ServiceUrls.CiamAuthUrls, reads the body on the IO dispatcher, checks the embedded status object
 * when the request asks for it, parses the typed body and logs any failure. The correlation ID and
 * device profile are fixed per instance, while the request ID and timestamp are new for every
 * call. Exceptions inside the request/response block come back as httpCode -1; only coroutine
 * cancellation escapes it.
 */
package com.raltevo.android.vhbuildertools.auth

import android.os.Build
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiError
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.environment.FieldError
import com.raltevo.android.vhbuildertools.environment.HeaderUtil
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.util.formatCurrentTimeWith
import com.gallazo.authentication.BeginSVRequest
import com.gallazo.authentication.BeginSVResponse
import com.gallazo.authentication.CiamLoginResponse
import com.gallazo.authentication.IsTransactionValidRequest
import com.gallazo.authentication.TransactionValidResponse
import com.gallazo.library.network.Status
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Scoped as a singleton by the injector, so every request made through this instance shares one
 * correlationID. Apart from that, all properties are read-only and no state is kept between calls.
 */
@Singleton
class AuthService @Inject constructor(
    private val networkManager: ApiClient,
    private val appDeviceProfile: DeviceProfile,
    private val correlationID: String
) {

    /**
     * Posts company, user and password to /authenticate and returns the parsed CiamLoginResponse
     * on success. Failures come back in three shapes: a status-level rejection fills errors with
     * one FieldError, an HTTP failure fills error with the HTTP code and message, and an exception
     * fills error with code -1.
     */
    suspend fun login(
        companyName: String,
        userName: String,
        password: String,
        isTapJack: Boolean,
        inAuthPayload: String
    ): ApiResponse<CiamLoginResponse> {

        // Built once per login, so this request gets its own request ID and timestamp; a second
        // call to login builds new ones.
        val headers: Map<String, String> = commonHeaders()

        // Company name and user name are sent trimmed
        val loginRequestBody = CiamLoginRequestBody(
            deviceMetaData = deviceMetaData(),
            entityId = companyName.trim(),
            userId = userName.trim(),
            password = password,
            iaPayload = inAuthPayload
        )

        // Serialized before the try block, so an exception while building the metadata or
        // serializing the body reaches the caller instead of becoming a -1 response. Only the ids
        // are trimmed, so " abc " is sent as "abc", but a password with a trailing space keeps it.
        val bodyJson = networkManager.moshi.adapter(CiamLoginRequestBody::class.java).toJson(loginRequestBody)

        // Declared outside the try so that the catch can still call request.source() for its log
        // entry.
        val request = ApiRequest(
            method = HttpMethod.POST,
            baseUrl = ServiceUrls.CiamAuthUrls,
            path = "/authenticate",
            headers = headers,
            body = bodyJson
        )

        return try {
            // Any exception from execute other than cancellation lands in the catch below and
            // becomes a -1 response.
            val rawResponse = networkManager.execute(request)
            // The body is read on Dispatchers.IO because string() reads the stream in a blocking
            // way. A missing body becomes an empty string, which makes the later JSON parsing
            // throw, so the caller gets a -1 response rather than a crash.
            val bodyString = withContext(Dispatchers.IO) {
                rawResponse.body?.string().orEmpty()
            }

            // Only a successful HTTP result goes on to status and body parsing; anything else is
            // reported from the HTTP code and message alone.
            if (rawResponse.isSuccessful) {

                // Custom status/errorCode logic: only checked if hasCustomStatusLogic() is true
                if (request.hasCustomStatusLogic()) {
                    // getJSONObject throws a JSONException when the body has no "status" object.
                    // That means a successful HTTP response that lacks one ends up as a -1
                    // response through the catch.
                    val statusObj = JSONObject(bodyString).getJSONObject("status")

                    // The status object is written back to a string and parsed into Status with
                    // Moshi. The !! turns a null parse result into a NullPointerException, which
                    // the catch also maps to -1.
                    val status = networkManager.moshi.adapter(Status::class.java).fromJson(
                        statusObj.toString()
                    )!!
                    // A successful HTTP code can still carry a rejected status. For example, HTTP
                    // 200 with a failing status returns httpCode 200 and one FieldError built from
                    // statusCode and message. Neither a body nor the response headers are passed
                    // in that case.
                    if (!status.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError", mapOf(
                                "httpCode" to rawResponse.code, "errorCode" to status.statusCode,
                                "errorMsg" to status.message, "source" to request.source()
                            )
                        )
                        // Returns from the whole function, so the CiamLoginResponse parse below is
                        // skipped for rejected statuses.
                        return ApiResponse(
                            httpCode = rawResponse.code,
                            errors = listOf(FieldError(status.statusCode, status.message))
                        )
                    }
                }

                // Parsed from the full body string, not just the status part. The !! again sends a
                // null result to the catch as a -1 response.
                val parsed = networkManager.moshi.adapter(CiamLoginResponse::class.java)
                    .fromJson(bodyString)!!

                // This is the only outcome that pairs a parsed body with the response headers and
                // no error.
                ApiResponse(
                    httpCode = rawResponse.code,
                    body = parsed,
                    headers = rawResponse.headers.toMap()
                )
            } else {
                // HTTP failures are logged without an errorCode key. That key is present only for
                // status-level rejections, which lets the two cases be told apart in the event
                // log.
                networkManager.logManager.logEvent(
                    "VanMoAPIError", mapOf(
                        "httpCode" to rawResponse.code,
                        "errorMsg" to rawResponse.message, "source" to request.source()
                    )
                )
                // The error carries only the HTTP code and the response message. For example, a
                // 401 gives httpCode 401 and error(code = 401, message = response message),
                // together with the headers.
                ApiResponse(
                    httpCode = rawResponse.code,
                    body = null,
                    error = ApiError(
                        code = rawResponse.code, message = rawResponse.message
                    ),
                    headers = rawResponse.headers.toMap()
                )
            }
        } catch (e: Exception) {
            // Cancellation is rethrown first so that a cancelled coroutine actually stops instead
            // of being reported as a -1 network failure. Without this line, cancellation would be
            // swallowed here.
            if (e is CancellationException) throw e
            // The exception goes both to the error log, with its stack trace, and to the event log
            // below, so both places record the same failure.
            networkManager.logManager.logError(
                networkManager.tag, "NetworkManager exception", e
            )
            networkManager.logManager.logEvent(
                "VanMoAPIError", mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message.orEmpty()), "source" to request.source()
                )
            )
            // -1 marks a failure that has no HTTP code. An exception with a null message yields an
            // empty error message.
            ApiResponse(
                httpCode = -1, body = null,
                error = ApiError(
                    code = -1,
                    message = e.message.orEmpty()
                )
            )
        }
    }

    /**
     * Same flow as login, but the caller supplies the whole request object. It is serialized as is
     * to /enrollment/isTransactionValid, with only the common headers added.
     */
    suspend fun isTransactionValid(request: IsTransactionValidRequest): ApiResponse<TransactionValidResponse> {

        val headers: Map<String, String> = commonHeaders()
        val bodyJson = networkManager.moshi.adapter(IsTransactionValidRequest::class.java).toJson(request)

        val apiRequest = ApiRequest(
            method = HttpMethod.POST, baseUrl = ServiceUrls.CiamAuthUrls, path = "/enrollment/isTransactionValid",
            headers = headers, body = bodyJson
        )

        return try {
            // The outcomes are the same as in login: a missing status object, a null Moshi result
            // or any thrown exception ends as httpCode -1.
            val rawResponse = networkManager.execute(apiRequest)
            val bodyString = withContext(Dispatchers.IO) { rawResponse.body?.string().orEmpty() }

            if (rawResponse.isSuccessful) {
                // Custom status/errorCode logic: only checked if hasCustomStatusLogic() is true
                if (apiRequest.hasCustomStatusLogic()) {
                    val statusObj = JSONObject(bodyString).getJSONObject("status")
                    val status = networkManager.moshi.adapter(Status::class.java).fromJson(statusObj.toString())!!
                    if (!status.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError", mapOf(
                                "httpCode" to rawResponse.code, "errorCode" to status.statusCode,
                                "errorMsg" to status.message, "source" to apiRequest.source()
                            )
                        )
                        return ApiResponse(
                            httpCode = rawResponse.code,
                            errors = listOf(FieldError(status.statusCode, status.message))
                        )
                    }
                }

                val parsedResponse = networkManager.moshi.adapter(TransactionValidResponse::class.java).fromJson(bodyString)!!
                ApiResponse(
                    httpCode = rawResponse.code, body = parsedResponse,
                    headers = rawResponse.headers.toMap()
                )
            } else {
                networkManager.logManager.logEvent(
                    "VanMoAPIError", mapOf(
                        "httpCode" to rawResponse.code, "errorMsg" to rawResponse.message,
                        "source" to apiRequest.source()
                    )
                )
                ApiResponse(
                    httpCode = rawResponse.code, body = null,
                    error = ApiError(rawResponse.code, rawResponse.message),
                    headers = rawResponse.headers.toMap()
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError", mapOf(
                    "httpCode" to -1,
                    "errorMsg" to e.message.orEmpty(), "source" to apiRequest.source()
                )
            )
            ApiResponse(httpCode = -1, body = null, error = ApiError(-1, e.message.orEmpty()))
        }
    }

    /**
     * Same flow for /enrollment/beginSV, returning a BeginSVResponse. The caller-built
     * BeginSVRequest is sent unchanged, with only the common headers added.
     */
    suspend fun beginSV(request: BeginSVRequest): ApiResponse<BeginSVResponse> {

        val headers: Map<String, String> = commonHeaders()
        val bodyJson = networkManager.moshi.adapter(BeginSVRequest::class.java).toJson(request)

        val apiRequest = ApiRequest(
            method = HttpMethod.POST, baseUrl = ServiceUrls.CiamAuthUrls, path = "/enrollment/beginSV",
            headers = headers, body = bodyJson
        )

        return try {
            // As in the other calls, request failures and parse failures are both caught below and
            // reported with httpCode -1.
            val rawResponse = networkManager.execute(apiRequest)
            val bodyString = withContext(Dispatchers.IO) { rawResponse.body?.string().orEmpty() }

            if (rawResponse.isSuccessful) {
                // Custom status/errorCode logic: only checked if hasCustomStatusLogic() is true
                if (apiRequest.hasCustomStatusLogic()) {
                    val statusObj = JSONObject(bodyString).getJSONObject("status")
                    val status = networkManager.moshi.adapter(Status::class.java).fromJson(statusObj.toString())!!
                    if (!status.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError", mapOf(
                                "httpCode" to rawResponse.code, "errorCode" to status.statusCode,
                                "errorMsg" to status.message, "source" to apiRequest.source()
                            )
                        )
                        return ApiResponse(
                            httpCode = rawResponse.code,
                            errors = listOf(FieldError(status.statusCode, status.message))
                        )
                    }
                }

                val parsedResponse = networkManager.moshi.adapter(BeginSVResponse::class.java).fromJson(bodyString)!!
                ApiResponse(
                    httpCode = rawResponse.code, body = parsedResponse,
                    headers = rawResponse.headers.toMap()
                )
            } else {
                networkManager.logManager.logEvent(
                    "VanMoAPIError", mapOf(
                        "httpCode" to rawResponse.code, "errorMsg" to rawResponse.message,
                        "source" to apiRequest.source()
                    )
                )
                ApiResponse(
                    httpCode = rawResponse.code, body = null,
                    error = ApiError(rawResponse.code, rawResponse.message),
                    headers = rawResponse.headers.toMap()
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError", mapOf(
                    "httpCode" to -1,
                    "errorMsg" to e.message.orEmpty(), "source" to apiRequest.source()
                )
            )
            ApiResponse(httpCode = -1, body = null, error = ApiError(-1, e.message.orEmpty()))
        }
    }

    /**
     * Posts to the same /authenticate path as login, but the user is identified through the token
     * headers rather than by ids in the body. Response handling is the same as in login.
     */
    suspend fun authenticateWithToken(
        token: String,
        password: String,
        transmitKey: String,
        contextData: String,
        isTapJack: Boolean,
        inAuthPayload: String
    ): ApiResponse<CiamLoginResponse> {

        // With Kotlin's map plus, the right-hand map wins on duplicate keys, but none of the auth
        // header names clash with the eight common ones. A non-blank contextData therefore gives
        // 12 headers and a blank one gives 10.
        val headers: Map<String, String> = commonHeaders() + buildAuthHeaders(contextData = contextData, token = token, transmitKey = transmitKey)

        // Entity and user ids are sent masked
        val loginRequestBody = CiamLoginRequestBody(
            deviceMetaData = deviceMetaData(),
            entityId = "***",
            userId = "***",
            password = password,
            iaPayload = inAuthPayload
        )

        val bodyJson = networkManager.moshi.adapter(CiamLoginRequestBody::class.java).toJson(loginRequestBody)

        val request = ApiRequest(
            method = HttpMethod.POST, baseUrl = ServiceUrls.CiamAuthUrls, path = "/authenticate",
            headers = headers, body = bodyJson
        )

        return try {
            val rawResponse = networkManager.execute(request)
            val bodyString = withContext(Dispatchers.IO) { rawResponse.body?.string().orEmpty() }

            if (rawResponse.isSuccessful) {
                // Custom status/errorCode logic: only checked if hasCustomStatusLogic() is true
                if (request.hasCustomStatusLogic()) {
                    val statusObj = JSONObject(bodyString).getJSONObject("status")

                    val status = networkManager.moshi.adapter(Status::class.java).fromJson(statusObj.toString())!!

                    if (!status.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError", mapOf(
                                "httpCode" to rawResponse.code,
                                "errorCode" to status.statusCode, "errorMsg" to status.message,
                                "source" to request.source()
                            )
                        )
                        return ApiResponse(
                            httpCode = rawResponse.code,
                            errors = listOf(FieldError(status.statusCode, status.message))
                        )
                    }
                }

                val parsed = networkManager.moshi.adapter(CiamLoginResponse::class.java)
                    .fromJson(bodyString)!!

                ApiResponse(
                    httpCode = rawResponse.code,
                    body = parsed,
                    headers = rawResponse.headers.toMap()
                )
            } else {
                networkManager.logManager.logEvent(
                    "VanMoAPIError", mapOf(
                        "httpCode" to rawResponse.code,
                        "errorMsg" to rawResponse.message, "source" to request.source()
                    )
                )
                ApiResponse(
                    httpCode = rawResponse.code,
                    body = null,
                    error = ApiError(
                        code = rawResponse.code, message = rawResponse.message
                    ),
                    headers = rawResponse.headers.toMap()
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            networkManager.logManager.logError(
                networkManager.tag, "NetworkManager exception", e
            )
            networkManager.logManager.logEvent(
                "VanMoAPIError", mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message.orEmpty()), "source" to request.source()
                )
            )
            ApiResponse(
                httpCode = -1, body = null,
                error = ApiError(
                    code = -1,
                    message = e.message.orEmpty()
                )
            )
        }
    }

    /**
     * Biometric login: sends a JWT, device metadata and the payload in a CiamBioLoginRequestBody
     * to /bioAuthenticate. The device token and transmit key go in headers, and the result is
     * mapped as in login.
     */
    suspend fun bioAuthenticate(
        transmitKey: String,
        deviceToken: String,
        jwtToken: String,
        inAuthPayload: String
    ): ApiResponse<CiamLoginResponse> {

        // commonHeaders + device biometrics headers
        val headers = commonHeaders() + buildAuthHeaders(contextData = "", token = deviceToken, transmitKey = transmitKey)
        // Because the headers built just above pass an empty contextData, buildAuthHeaders always
        // takes its two-header branch for this call. X-Purpose and X-Context-Data are never sent
        // here.
        val bodyJson = networkManager.moshi.adapter(CiamBioLoginRequestBody::class.java).toJson(
            CiamBioLoginRequestBody(jwToken = jwtToken, deviceMetaData = deviceMetaData(), iapayload = inAuthPayload)
        )

        // The same request object is used for execute and for source() in every log entry of this
        // call.
        val request = ApiRequest(
            method = HttpMethod.POST,
            baseUrl = ServiceUrls.CiamAuthUrls,
            path = "/bioAuthenticate",
            headers = headers, body = bodyJson
        )

        return try {
            val rawResponse = networkManager.execute(request)
            val bodyString = withContext(Dispatchers.IO) { rawResponse.body?.string().orEmpty() }

            if (rawResponse.isSuccessful) {
                // Custom status/errorCode logic: only checked if hasCustomStatusLogic() is true
                if (request.hasCustomStatusLogic()) {
                    val statusObj = JSONObject(bodyString).getJSONObject("status")
                    val status = networkManager.moshi.adapter(Status::class.java).fromJson(statusObj.toString())!!
                    if (!status.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError", mapOf(
                                "httpCode" to rawResponse.code, "errorCode" to status.statusCode,
                                "errorMsg" to status.message, "source" to request.source()
                            )
                        )
                        return ApiResponse(
                            httpCode = rawResponse.code,
                            errors = listOf(FieldError(status.statusCode, status.message))
                        )
                    }
                }

                val parsed = networkManager.moshi.adapter(CiamLoginResponse::class.java).fromJson(bodyString)!!

                ApiResponse(
                    httpCode = rawResponse.code, body = parsed,
                    headers = rawResponse.headers.toMap()
                )
            } else {
                networkManager.logManager.logEvent(
                    "VanMoAPIError", mapOf(
                        "httpCode" to rawResponse.code,
                        "errorMsg" to rawResponse.message, "source" to request.source()
                    )
                )
                ApiResponse(
                    httpCode = rawResponse.code, body = null,
                    error = ApiError(
                        code = rawResponse.code,
                        message = rawResponse.message
                    ),
                    headers = rawResponse.headers.toMap()
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            networkManager.logManager.logError(
                networkManager.tag, "NetworkManager exception", e
            )
            networkManager.logManager.logEvent(
                "VanMoAPIError", mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message.orEmpty()), "source" to request.source()
                )
            )
            ApiResponse(
                httpCode = -1, body = null,
                error = ApiError(code = -1, message = e.message.orEmpty())
            )
        }
    }

    /**
     * Picks a header set depending on whether contextData has any non-whitespace text. For
     * example, contextData " " is blank and yields only X-Device-Token and X-Transmit-Key, while
     * "abc" adds X-Purpose and X-Context-Data for four entries. token and transmitKey are copied
     * without checks, so an empty value is sent as an empty header.
     */
    fun buildAuthHeaders(contextData: String, token: String, transmitKey: String): Map<String, String> =
        if (contextData.isNotBlank()) {
            mapOf(
                "X-Purpose" to "pld",
                "X-Context-Data" to contextData,
                "X-Device-Token" to token,
                "X-Transmit-Key" to transmitKey
            )
        } else {
            mapOf("X-Device-Token" to token, "X-Transmit-Key" to transmitKey)
        }

    /**
     * Builds eight headers and is called once per request. X-REQUEST-ID is a new random UUID and
     * X-WF-REQUEST-DATE is the current time, formatted with LogManager's timestamp formatter, each
     * time. The correlation ID comes from the constructor, and the device ID and app version come
     * from the device profile.
     */
    fun commonHeaders(): Map<String, String> = mapOf(
        "X-CORRELATION-ID" to correlationID, "X-REQUEST-ID" to UUID.randomUUID().toString(),
        "X-WF-REQUEST-DATE" to formatCurrentTimeWith(LogManager.timestampFormatter),
        "X-WF-CLIENT-ID" to "MOBILE",
        "X-Device-Id" to appDeviceProfile.deviceId,
        "X-Application" to "CEOMWrapper.android",
        "X-App-Version" to appDeviceProfile.appVersion(),
        "X-System-Version" to Build.VERSION.RELEASE
    )

    /**
     * Password-login body. channel and rememberMe default to fixed strings, so callers only give
     * metadata, ids, password and payload; rememberMe is sent as the string "false", not a
     * boolean. Moshi writes these property names as the JSON keys, so renaming a property changes
     * the request.
     */
    data class CiamLoginRequestBody(
        val channel: String = "MOBILE",
        val rememberMe: String = "false",
        val deviceMetaData: DeviceMetaData,
        val entityId: String,
        val userId: String,
        val password: String,
        val iaPayload: String
    )

    /**
     * Biometric-login body, where authType defaults to a fixed value. The key here is spelled
     * iapayload, unlike iaPayload in CiamLoginRequestBody, and each body writes its key exactly as
     * spelled.
     */
    data class CiamBioLoginRequestBody(
        val authType: String = "device_biometrics",
        val jwToken: String,
        val deviceMetaData: DeviceMetaData,
        val iapayload: String,
    )

    /**
     * The defaults read android.os.Build when an instance is created, so only deviceName has to be
     * given. os is always the literal "Android".
     */
    data class DeviceMetaData(
        val os: String = "Android",
        val manufacturer: String = Build.MANUFACTURER,
        val osVersion: String = Build.VERSION.RELEASE,
        val deviceName: String,
        val deviceModel: String = Build.MODEL,
    )

    /**
     * Builds fresh metadata for each request, passing the profile's device name through
     * HeaderUtil.sanitizeHeaderValue before it goes into the request body.
     */
    fun deviceMetaData(): DeviceMetaData =
        DeviceMetaData(deviceName = HeaderUtil.sanitizeHeaderValue(appDeviceProfile.deviceName()))
}
