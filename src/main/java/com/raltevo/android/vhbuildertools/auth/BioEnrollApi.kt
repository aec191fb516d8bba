/*
 * Sends biometric enrollment and unenrollment requests to one of two backends, chosen by a feature
 * switch. When the switch is on, each call sends a Moshi-built JSON body to CiamAuthUrls, with
 * correlation headers merged with device headers. When it is off, the device token and other
 * values go in the request map to PortalUrls2, with device headers only. Every path ends in send,
 * which turns HTTP failures, failed status envelopes and exceptions into an ApiResponse and logs a
 * "VanMoAPIError" event; coroutine cancellation is rethrown instead.
 */
package com.raltevo.android.vhbuildertools.auth

import com.raltevo.android.vhbuildertools.featureswitch.FeatureSwitchRepository
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiError
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.environment.FieldError
import com.raltevo.android.vhbuildertools.environment.HeaderUtil
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.util.formatCurrentTimeWith
import com.gallazo.library.network.Status
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * As a singleton, every request from this instance carries the same injected correlationID, while
 * X-REQUEST-ID is new on each call because buildHeaders runs per request.
 */
@Singleton
class BioEnrollApi @Inject constructor(
    private val networkManager: ApiClient,
    private val deviceProfile: DeviceProfile,
    private val correlationID: String,
    private val featureSwitchRepository: FeatureSwitchRepository
) {
    /**
     * Moshi serializes this as the JSON body of the switched-on enroll call, so the property names
     * become the JSON keys.
     */
    data class EnrollPayload(
        private val svToken: String,
        private val authType: String,
        private val transactionType: String,
    )
    /**
     * Same shape as EnrollPayload without svToken; unenrollWithAuthType still sets transactionType
     * to "CIAM_BIO_ENROLL".
     */
    data class UnenrollPayload(
        private val authType: String,
        private val transactionType: String,
    )
    /**
     * The switch is read on every call, so a change takes effect on the next request; deviceToken
     * is ignored when the switch is on, and svToken is sent on both paths.
     */
    suspend fun enroll(
        authType: String,
        deviceToken: String,
        svToken: String,
    ): ApiResponse<String> =
        if (featureSwitchRepository.isEnabled())
            enrollWithSvToken(authType, svToken)
        else
            enrollWithDeviceToken(deviceToken, authType, svToken)
    /**
     * Both branches return ApiResponse<String>, which becomes the inferred type; deviceToken is
     * only sent when the switch is off.
     */
    suspend fun unenroll(authType: String, deviceToken: String) =
        if (featureSwitchRepository.isEnabled())
            unenrollWithAuthType(authType)
        else
            unenrollWithDeviceToken(deviceToken, authType)

    private suspend fun enrollWithSvToken(
        authType: String,
        svToken: String,
    ): ApiResponse<String> {
        val networkMgr = networkManager
        /**
         * Produces a JSON object with the keys svToken, authType and transactionType.
         */
        val requestJson = networkMgr.moshi
            .adapter(EnrollPayload::class.java)
            .toJson(
                EnrollPayload(
                    svToken = svToken,
                    authType = authType,
                    transactionType = "CIAM_BIO_ENROLL"
                )
            )
        /**
         * With Map plus, the right-hand map wins on duplicate keys, so a HeaderUtil header
         * replaces a same-named header from buildHeaders.
         */
        val request = ApiRequest(
            method = HttpMethod.POST,
            path = "/notifications/enroll",
            headers = buildHeaders() + HeaderUtil.buildHeaders(deviceProfile),
            host = ServiceUrls.CiamAuthUrls,
            body = requestJson
        )
        return send(networkMgr, request)
    }

    private suspend fun unenrollWithAuthType(authType: String): ApiResponse<String> {
        val networkMgr = networkManager
        val requestJson = networkMgr.moshi
            .adapter(UnenrollPayload::class.java)
            .toJson(
                UnenrollPayload(
                    authType = authType,
                    transactionType = "CIAM_BIO_ENROLL"
                )
            )
        // Same headers and host as the enroll call; only the path and payload differ.
        val request = ApiRequest(
            method = HttpMethod.POST,
            path = "/notifications/unEnroll",
            headers = buildHeaders() + HeaderUtil.buildHeaders(deviceProfile),
            host = ServiceUrls.CiamAuthUrls,
            body = requestJson
        )
        return send(networkMgr, request)
    }

    private suspend fun enrollWithDeviceToken(
        deviceToken: String,
        authType: String,
        svToken: String,
    ): ApiResponse<String> {
        val networkMgr = networkManager
        // The device token is sent under the key "tokenId", and the request has no correlation or
        // request-id headers.
        val request = ApiRequest(
            method = HttpMethod.POST,
            path = "/service/native/bioenroll/enroll",
            headers = HeaderUtil.buildHeaders(deviceProfile),
            host = ServiceUrls.PortalUrls2,
            map = mapOf(
                "tokenId" to deviceToken,
                "authType" to authType,
                "svToken" to svToken
            )
        )
        return send(networkMgr, request)
    }

    private suspend fun unenrollWithDeviceToken(
        deviceToken: String,
        authType: String
    ): ApiResponse<String> {
        val networkMgr = networkManager
        // Mirrors the enroll request on the same host, without svToken.
        val request = ApiRequest(
            method = HttpMethod.POST,
            path = "/service/native/bioenroll/unenroll",
            headers = HeaderUtil.buildHeaders(deviceProfile),
            host = ServiceUrls.PortalUrls2,
            map = mapOf("tokenId" to deviceToken, "authType" to authType)
        )
        return send(networkMgr, request)
    }

    /**
     * Runs one request and maps every outcome to an ApiResponse: httpCode is the real HTTP code,
     * or -1 when an exception was thrown.
     */
    private suspend fun send(
        networkMgr: ApiClient,
        request: ApiRequest
    ): ApiResponse<String> {
        try {
            val response = networkMgr.execute(request)
            // Reading the body can block, so it runs on the IO dispatcher; orEmpty turns a missing
            // body into "", so body is never null below.
            val body = withContext(Dispatchers.IO) {
                response.body?.string().orEmpty()
            }

            return if (response.isSuccessful) {
                // Only requests flagged checkStatus have their 2xx body parsed. A body that is not
                // JSON or has no "status" object throws here and ends in the generic catch, giving
                // httpCode -1.
                if (request.checkStatus) {
                    val envelope =
                        org.json.JSONObject(body)
                            .getJSONObject("status")

                    // If the adapter returns null, the !! throws, and the generic catch handles it
                    // the same way.
                    val status =
                        networkMgr.moshi.adapter(Status::class.java)
                            .fromJson(envelope.toString())!!

                    // An HTTP success can still be a failure: the status code and message go into
                    // a FieldError, and the HTTP code is kept.
                    if (!status.isSuccess) {
                        networkMgr.logManager.logEvent(
                            event = "VanMoAPIError",
                            attributes = mapOf(
                                "httpCode" to response.code,
                                "errorCode" to status.statusCode,
                                "errorMsg" to status.message,
                                "source" to request.path
                            )
                        )
                        return ApiResponse(
                            httpCode = response.code,
                            errors = listOf(FieldError(field = status.statusCode, message = status.message)),
                        )
                    }
                }

                ApiResponse(
                    httpCode = response.code,
                    body =
                        body
                            ?: networkMgr.moshi.adapter(String::class.java).fromJson(body as String)!!,
                    headers = response.headers.toMap()
                )
            } else {
                // Non-2xx responses log the HTTP reason phrase and return it as the ApiError, with
                // no body.
                networkMgr.logManager.logEvent(
                    event = "VanMoAPIError",
                    attributes = mapOf(
                        "httpCode" to response.code,
                        "errorMsg" to response.message,
                        "source" to request.path
                    )
                )
                ApiResponse(
                    httpCode = response.code,
                    body = null,
                    error = ApiError(
                        code = response.code,
                        message = response.message
                    ),
                    headers = response.headers.toMap(),
                )
            }
        } catch (e: CancellationException) {
            // CancellationException is itself an Exception, so this catch must come first;
            // otherwise a cancelled coroutine would come back as a -1 error response.
            throw e
        } catch (e: Exception) {
            // Any other failure, such as a network error or a parse failure from the checkStatus
            // branch, gets -1 so callers can tell it apart from real HTTP codes.
            networkMgr.logManager.logError(networkMgr.tag, "NetworkManager exception", e)
            networkMgr.logManager.logEvent(
                event = "VanMoAPIError",
                attributes = mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message.orEmpty()),
                    "source" to request.path
                )
            )
            return ApiResponse(
                httpCode = -1,
                body = null,
                error = ApiError(
                    code = -1,
                    message = e.message.orEmpty(),
                ),
            )
        }
    }


    /**
     * Each call makes a new random request id and formats the current time with the log timestamp
     * format; the device id header here can be overridden by HeaderUtil when the two maps are
     * merged.
     */
    fun buildHeaders(): Map<String, String> =
        mapOf(
            "X-CORRELATION-ID" to correlationID,
            "X-REQUEST-ID" to UUID.randomUUID().toString(),
            "X-WF-REQUEST-DATE" to formatCurrentTimeWith(LogManager.timestampFormatter),
            "X-WF-CLIENT-ID" to "MOBILE",
            "X-Device-Id" to deviceProfile.deviceId
        )
}
