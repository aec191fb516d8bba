/*
 * Sends the two token calls, PIN setup and passcode validation, to the injected base URL and
 * returns every outcome as an ApiResponse instead of throwing. Each public method turns its
 * request into JSON with the injected Moshi through a private helper. It then posts that JSON with
 * new request-ID and timestamp headers and reads the reply body on the IO dispatcher. A successful
 * reply is parsed into the typed body, unless the request expects a nested status that reports
 * failure. A failed HTTP reply becomes an ApiError, and any exception gives httpCode -1. Each of
 * these failure paths also logs a VanMoAPIError event through the client's log manager.
 */
package com.raltevo.android.vhbuildertools.token

import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiError
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.environment.FieldError
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.util.formatCurrentTimeWith
import com.gallazo.authentication.nativetokenvalidation.network.PinSetupRequest
import com.gallazo.authentication.nativetokenvalidation.network.PinSetupResponse
import com.gallazo.authentication.nativetokenvalidation.network.ValidateRequest
import com.gallazo.authentication.nativetokenvalidation.network.ValidateResponse
import com.gallazo.library.network.Status
import com.squareup.moshi.Moshi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.UUID

/**
 * Singleton network service, which communicates with backend services.
 */
@Singleton
class TokenNetworkService @Inject constructor(
    private val networkManager: ApiClient,
    private val moshi: Moshi,
    private val baseUrl: ServiceUrls
) {
    /**
     * Writes the flow ID and PIN as PinSetupRequest JSON with the injected Moshi. Responses are
     * instead parsed with the client's own Moshi instance.
     */
    private fun createTokenPinSetupRequestJSON (
        flow: String,
        rsaPin: String,
    ) : String {
        val jsonBody = moshi.adapter(PinSetupRequest::class.java).toJson(
            PinSetupRequest(
                flowId = flow,
                rsaPin = rsaPin,
            )
        )
        return jsonBody
    }

    /**
     * Sends the PIN setup request and maps the HTTP result, or any exception,
     * to an [ApiResponse].
     */
    suspend fun requestPinSetup(
        flowId: String,
        rsaPin: String,
    ): ApiResponse<PinSetupResponse> {
        val requestBody = createTokenPinSetupRequestJSON(flowId, rsaPin)
        // Each call creates a new X-REQUEST-ID UUID and the current timestamp, so calling again
        // sends a separate request rather than a replay.
        val apiRequest = ApiRequest(
            method = HttpMethod.POST,
            baseUrl = baseUrl,
            path = "/token/pinsetup",
            headers = mapOf(
                "X-REQUEST-ID" to UUID.randomUUID().toString(),
                "X-WF-REQUEST-DATE" to formatCurrentTimeWith(LogManager.timestampFormatter),
                "X-WF-CLIENT-ID" to "MOBILE"

            ),
            body = requestBody
        )
        // Network, JSON and null-parse failures below all end up as an ApiResponse with httpCode
        // -1. PinSetupRepository.setupPin then sees a null body and throws its own exception.
        return try {
            val response = networkManager.execute(apiRequest)
            // Reading the body blocks on the stream, so it runs on Dispatchers.IO. A missing body
            // becomes an empty string, which the JSON parsing below rejects by throwing.
            val body = withContext(Dispatchers.IO) {
                response.body?.string() ?: ""
            }

            if (response.isSuccessful) {
                // If we expect a nested status, parse and handle separately
                if (apiRequest.expectsStatus) {
                    // Throws JSONException if the body is not an object or has no status field,
                    // and the catch block turns that into httpCode -1.
                    val jsonObject = JSONObject(body).getJSONObject("status")
                    val statusObj = networkManager.moshi.adapter(Status::class.java).fromJson(jsonObject.toString())!!
                    // A failed nested status returns early, using the status code as the field
                    // name. For example, HTTP 200 with a failing status gives httpCode 200, one
                    // FieldError, and no body or headers.
                    if (!statusObj.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError", mapOf(
                                "httpCode" to response.code,
                                "errorCode" to statusObj.statusCode,
                                "errorMsg" to statusObj.message,
                                "source" to apiRequest.path
                            )
                        )
                        return ApiResponse(
                            httpCode = response.code,
                            errors = listOf(
                                FieldError(
                                    field = statusObj.statusCode,
                                    message = statusObj.message
                                )
                            )
                        )
                    }
                }
                // If the JSON is the literal null, the !! throws a NullPointerException, which the
                // catch block turns into httpCode -1.
                val responseObj =
                    networkManager.moshi.adapter(PinSetupResponse::class.java).fromJson(body)!!
                ApiResponse(
                    httpCode = response.code,
                    body = responseObj,
                    headers = response.headers.toMap()
                )
            } else {
                // A failed HTTP reply keeps its code and reason phrase in both the logged event
                // and the ApiError. For example, a 503 gives httpCode 503, error code 503, a null
                // body, and the reply headers.
                networkManager.logManager.logEvent(
                    "VanMoAPIError", mapOf(
                        "httpCode" to response.code,
                        "errorMsg" to response.message,
                        "source" to apiRequest.path
                    )
                )
                ApiResponse(
                    httpCode = response.code,
                    body = null,
                    error = ApiError(code = response.code, message = response.message),
                    headers = response.headers.toMap()
                )
            }
        } catch (e: Exception) {
            // The exception is logged as a warning under the client's tag, then reported as an
            // event with code -1, which also becomes httpCode. A null exception message is
            // recorded as an empty string.
            networkManager.logManager.logWarning(
                networkManager.tag,
                "NetworkManager exception",
                e
            )
            networkManager.logManager.logEvent(
                "VanMoAPIError", mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to apiRequest.path
                )
            )
            ApiResponse(
                httpCode = -1,
                body = null,
                error = ApiError(code = -1, message = e.message ?: "")
            )
        }
    }

    /**
     * Builds the ValidateRequest JSON with the same Moshi instance as the PIN setup body, putting
     * the passcode in its rsaPasscode field.
     */
    private fun createTokenValidatePasscodeRequestJSON (
        flow: String,
        passcode: String,
    ) : String {
        val jsonBody = moshi.adapter(ValidateRequest::class.java).toJson(
            ValidateRequest(
                flowId = flow,
                rsaPasscode = passcode,
            )
        )
        return jsonBody
    }

    /**
     * Sends the passcode validation request; the result is handled the same way
     * as in [requestPinSetup].
     */
    suspend fun validatePasscode(
        flowId: String,
        passcode: String
    ): ApiResponse<ValidateResponse> {
        val requestBody = createTokenValidatePasscodeRequestJSON(flowId, passcode)
        // Uses the same headers as the PIN setup call, with a new request ID and timestamp, but
        // posts to /token/validate.
        val apiRequest = ApiRequest(
            method = HttpMethod.POST,
            baseUrl = baseUrl,
            path = "/token/validate",
            headers = mapOf(
                "X-REQUEST-ID" to UUID.randomUUID().toString(),
                "X-WF-REQUEST-DATE" to formatCurrentTimeWith(LogManager.timestampFormatter),
                "X-WF-CLIENT-ID" to "MOBILE"

            ),
            body = requestBody
        )
        return try {
            val response = networkManager.execute(apiRequest)
            // Runs on the IO dispatcher because reading the stream blocks; a missing body becomes
            // an empty string, and parsing it below then fails into the catch block.
            val body = withContext(Dispatchers.IO) {
                response.body?.string() ?: ""
            }

            if (response.isSuccessful) {
                // If we expect a nested status, parse and handle separately
                if (apiRequest.expectsStatus) {
                    // An empty or non-object body, or one without a status field, throws here and
                    // ends as httpCode -1.
                    val jsonObject = JSONObject(body).getJSONObject("status")
                    val statusObj = networkManager.moshi.adapter(Status::class.java).fromJson(jsonObject.toString())!!
                    if (!statusObj.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError", mapOf(
                                "httpCode" to response.code,
                                "errorCode" to statusObj.statusCode,
                                "errorMsg" to statusObj.message,
                                "source" to apiRequest.path
                            )
                        )
                        // The early return carries only httpCode and the status as a FieldError,
                        // with no body and no headers.
                        return ApiResponse(
                            httpCode = response.code,
                            errors = listOf(
                                FieldError(
                                    field = statusObj.statusCode,
                                    message = statusObj.message
                                )
                            )
                        )
                    }
                }
                // Parsed with the client's Moshi; a literal null body makes the !! throw, which
                // the catch block turns into httpCode -1.
                val responseObj =
                    networkManager.moshi.adapter(ValidateResponse::class.java).fromJson(body)!!
                ApiResponse(
                    httpCode = response.code,
                    body = responseObj,
                    headers = response.headers.toMap()
                )
            } else {
                // A failed HTTP reply is logged with its code and reason phrase, which are then
                // copied into the ApiError along with the reply headers.
                networkManager.logManager.logEvent(
                    "VanMoAPIError", mapOf(
                        "httpCode" to response.code,
                        "errorMsg" to response.message,
                        "source" to apiRequest.path
                    )
                )
                ApiResponse(
                    httpCode = response.code,
                    body = null,
                    error = ApiError(code = response.code, message = response.message),
                    headers = response.headers.toMap()
                )
            }
        } catch (e: Exception) {
            // The same -1 code is used both in the logged event and as the returned httpCode and
            // error code, and it never comes back with headers.
            networkManager.logManager.logWarning(
                networkManager.tag,
                "NetworkManager exception",
                e
            )
            networkManager.logManager.logEvent(
                "VanMoAPIError", mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to apiRequest.path
                )
            )
            ApiResponse(
                httpCode = -1,
                body = null,
                error = ApiError(code = -1, message = e.message ?: "")
            )
        }
    }
}
