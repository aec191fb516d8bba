/*
 * Implements PushRegistrationService by posting the device id and push token as query parameters
 * to the portal service through ApiClient, then turning the HTTP result into an ApiResponse. It
 * separates three outcomes. On HTTP success, an optional status envelope can still report a
 * failure in errors. On HTTP failure, the failure goes in error along with the headers. Any thrown
 * exception is reported with code -1. Each failure path also logs an analytics event carrying the
 * request source.
 */
package com.raltevo.android.vhbuildertools.push

import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiError
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.environment.FieldError
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.gallazo.authentication.pushnotification.FirebaseData
import com.gallazo.library.network.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class PushRegistrationNetwork(
    private val networkManager: ApiClient,
    private val appDeviceProfile: DeviceProfile
) : PushRegistrationService {
    override suspend fun registerToken(token: String): ApiResponse<FirebaseData> {
        // Get the deviceUniqueId
        val deviceUniqueId = appDeviceProfile.deviceId

        val request = ApiRequest(
            method = HttpMethod.POST,
            baseUrl = ServiceUrls.PortalUrls,
            path = "/service/native/postSignon/pnsregister?deviceUniqueId=$deviceUniqueId&pnsToken=$token",
            headers = mapOf("X-Application" to "CEOMWrapper.android")
        )

        return try {
            val response = networkManager.execute(request)
            // The body is read on the IO dispatcher because string() blocks. A missing body
            // becomes an empty string, which makes the later JSON parsing throw and land in the
            // catch block.
            val rawBody = withContext(Dispatchers.IO) { response.body?.string() ?: "" }

            if (response.isSuccessful) {
                // A successful inner response can still contain an internal error code.
                // If this push response has a status envelope, unwrap it.
                if (request.hasStatusEnvelope) {
                    // Requires the body to be a JSON object containing a status object; otherwise
                    // JSONException is thrown and handled below as code -1.
                    val status = JSONObject(rawBody).getJSONObject("status")
                    val statusObj =
                        networkManager.moshi.adapter(Status::class.java).fromJson(status.toString())!!
                    if (!statusObj.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError", mapOf(
                                "httpCode" to response.code,
                                "errorCode" to statusObj.statusCode,
                                "errorMsg" to statusObj.message,
                                "source" to request.source
                            )
                        )
                        // Envelope errors go into errors, not error, and carry no headers;
                        // PushNotificationHelper logs them.
                        return ApiResponse(
                            response.code,
                            errors = listOf(
                                FieldError(
                                    statusObj.statusCode, statusObj.message
                                )
                            ),
                        )
                    }
                }
                // With no envelope, or with a successful one, the whole body is decoded as
                // FirebaseData and the response headers are kept.
                return ApiResponse(
                    response.code,
                    networkManager.moshi.adapter(FirebaseData::class.java).fromJson(rawBody)!!,
                    headers = response.headers.toMap()
                )
            } else {
                // Non-2xx responses skip body parsing; the HTTP code and message are both logged
                // and copied into ApiError.
                networkManager.logManager.logEvent(
                    "VanMoAPIError", mapOf(
                        "httpCode" to response.code,
                        "errorMsg" to response.message,
                        "source" to request.source
                    )
                )
                return ApiResponse(
                    response.code,
                    null,
                    error = ApiError(
                        response.code,
                        response.message
                    ),
                    headers = response.headers.toMap()
                )
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(
                networkManager.tag, "NetworkManager exception", e
            )
            networkManager.logManager.logEvent(
                "VanMoAPIError", mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source
                )
            )
            // Code -1 marks failures that have no HTTP status, such as network or parsing errors;
            // a null exception message becomes an empty string.
            return ApiResponse(
                -1,
                null,
                error = ApiError(
                    -1,
                    e.message ?: ""
                )
            )
        }
    }
}
