/*
 * Sends redirect-based MNO authentication, its finish step, identity checks and failure reports to
 * the portal service, and turns each reply into an ApiResponse. Every call takes the same path:
 * serialize the request object with the injected Moshi, build an ApiRequest on
 * ServiceUrls.PortalUrls2, run it through the ApiClient, read the body on the IO dispatcher, then
 * check HTTP success, the optional in-body status object and finally parse the typed body with the
 * client's own Moshi. Failures at any stage are logged through the client's log manager, with the
 * request path as the source. The only shared state is the fixed path strings, and verifyIdentity
 * takes its path from one of the two path getters.
 */
package com.raltevo.android.vhbuildertools.mno

import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiError
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.environment.FieldError
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.gallazo.authentication.provemno.LogFailResponse
import com.gallazo.authentication.provemno.MNOAuthByRedirect
import com.gallazo.authentication.provemno.MNOAuthByRedirectRequest
import com.gallazo.authentication.provemno.MNOAuthFinishByRedirect
import com.gallazo.authentication.provemno.MNOLogFailureRequest
import com.gallazo.authentication.provemno.MNOStatusAndIdentityRequest
import com.gallazo.authentication.provemno.VerifyIdentityResponse
import com.gallazo.library.network.Status
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.UUID

/**
 * Wraps the MNO endpoints on ServiceUrls.PortalUrls2. Every call returns its outcome as an
 * ApiResponse and reports failures to the log manager, so none of the suspend calls here throws an
 * Exception to its caller, except that coroutine cancellation is rethrown.
 */
class ProveMnoServices(private val networkManager: ApiClient, private val moshi: Moshi) {
    private val simpleName = ProveMnoServices::class.simpleName
    private val authenticateByRedirectPath = "/service/mno/authenticateByRedirect"
    private val verifyIdentityPath = "/service/mno/verifyIdentity"
    private val verifyMobileStatusAndIdentityPath = "/service/mno/verifyMobileStatusAndIdentity"
    /**
     * Ends in the query key, so the vfp passed to finishAuthenticateByRedirect is appended as is
     * and becomes its value, e.g. "abc" gives "/service/mno/authenticateByRedirectFinish?vfp=abc".
     */
    private val authenticateByRedirectFinishPath = "/service/mno/authenticateByRedirectFinish?vfp="
    private val logFailurePath = "/service/mno/logFailure"

    suspend fun authenticateByRedirect(mnoAuthByRedirectRequest: MNOAuthByRedirectRequest): ApiResponse<MNOAuthByRedirect> {
        // Serialized with the constructor's Moshi, while replies below are parsed with
        // networkManager.moshi.
        val requestBody = moshi.adapter<MNOAuthByRedirectRequest>(
            MNOAuthByRedirectRequest::class.java
        ).toJson(mnoAuthByRedirectRequest)
        val apiRequest = ApiRequest(
            method = HttpMethod.POST,
            baseUrl = ServiceUrls.PortalUrls2,
            path = authenticateByRedirectPath,
            body = requestBody
        )
        // Every outcome from here on is one of four shapes: a parsed body with headers, a status
        // failure with errors but no headers, an HTTP failure with error and headers, or an
        // exception with httpCode -1 and no headers.
        try {
            val response = networkManager.execute(apiRequest)
            // Reading the body can block, so it runs on the IO dispatcher. A null body becomes an
            // empty string, which makes the parsing below throw and so ends in the generic catch.
            val responseBody = withContext(Dispatchers.IO) { response.body?.string() ?: "" }

            if (response.isSuccessful) {
                // Only when the request's expectsStatus flag is set is the reply taken to carry a
                // "status" object. If that key is missing, JSONObject.getJSONObject throws and the
                // call returns httpCode -1 instead of a status error.
                if (apiRequest.expectsStatus) {
                    val jsonObject = JSONObject(responseBody)
                    val status: Status = networkManager.moshi.adapter<Status>(Status::class.java)
                        .fromJson(jsonObject.getJSONObject("status").toString())!!
                    // An HTTP success can still fail here. For example, code 200 with an
                    // unsuccessful status gives ApiResponse(httpCode = 200, errors =
                    // [FieldError(statusCode, message)]), so callers must check errors and not
                    // only httpCode.
                    if (!status.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError",
                            mapOf(
                                "httpCode" to response.code,
                                "errorCode" to status.statusCode,
                                "errorMsg" to status.message,
                                "source" to apiRequest.path
                            )
                        )
                        return ApiResponse(
                            httpCode = response.code,
                            errors = listOf(FieldError(status.statusCode, status.message))
                        )
                    }
                }

                // A JSON literal null parses to null and the !! throws, which is caught below as
                // an httpCode -1 failure.
                val body: MNOAuthByRedirect =
                    networkManager.moshi.adapter<MNOAuthByRedirect>(MNOAuthByRedirect::class.java)
                        .fromJson(responseBody)!!
                return ApiResponse(
                    httpCode = response.code,
                    body = body,
                    headers = response.headers.toMap()
                )
            }

            // Reached only for non-2xx replies; the body read above is not used for this case.
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to response.code,
                    "errorMsg" to response.message,
                    "source" to apiRequest.path
                )
            )
            return ApiResponse(
                httpCode = response.code,
                body = null,
                error = ApiError(response.code, response.message),
                headers = response.headers.toMap()
            )
        } catch (e: CancellationException) {
            // This catch must stay before the Exception catch: CancellationException is itself an
            // Exception, so reversing them would swallow cancellation and let the coroutine carry
            // on as if the call had failed normally.
            throw e
        } catch (e: Exception) {
            // Records the stack trace under the client's tag, and the event below records the same
            // failure with httpCode -1 and the request path as the source.
            networkManager.logManager.logError(
                networkManager.tag,
                "NetworkManager exception",
                e
            )
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to apiRequest.path
                )
            )
            // -1 marks a failure with no HTTP reply or an unreadable one, e.g. a thrown I/O error
            // or a parse failure after a 200.
            return ApiResponse(
                httpCode = -1,
                body = null,
                error = ApiError(-1, e.message ?: "")
            )
        }
    }

    /**
     * Completes the redirect flow begun by authenticateByRedirect, using the vfp value the caller
     * got from that flow. The request is a GET with no body, so nothing is serialized up front.
     */
    suspend fun finishAuthenticateByRedirect(vfp: String): ApiResponse<MNOAuthFinishByRedirect> {
        val apiRequest = ApiRequest(
            method = HttpMethod.GET,
            baseUrl = ServiceUrls.PortalUrls2,
            path = authenticateByRedirectFinishPath + vfp
        )
        try {
            val response = networkManager.execute(apiRequest)
            val responseBody = withContext(Dispatchers.IO) { response.body?.string() ?: "" }

            if (response.isSuccessful) {
                if (apiRequest.expectsStatus) {
                    val jsonObject = JSONObject(responseBody)
                    val status: Status = networkManager.moshi.adapter<Status>(Status::class.java)
                        .fromJson(jsonObject.getJSONObject("status").toString())!!
                    if (!status.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError",
                            mapOf(
                                "httpCode" to response.code,
                                "errorCode" to status.statusCode,
                                "errorMsg" to status.message,
                                "source" to apiRequest.path
                            )
                        )
                        return ApiResponse(
                            httpCode = response.code,
                            errors = listOf(FieldError(status.statusCode, status.message))
                        )
                    }
                }

                val body: MNOAuthFinishByRedirect =
                    networkManager.moshi.adapter<MNOAuthFinishByRedirect>(MNOAuthFinishByRedirect::class.java)
                        .fromJson(responseBody)!!
                return ApiResponse(
                    httpCode = response.code,
                    body = body,
                    headers = response.headers.toMap()
                )
            }

            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to response.code,
                    "errorMsg" to response.message,
                    "source" to apiRequest.path
                )
            )
            return ApiResponse(
                httpCode = response.code,
                body = null,
                error = ApiError(response.code, response.message),
                headers = response.headers.toMap()
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            networkManager.logManager.logError(
                networkManager.tag,
                "NetworkManager exception",
                e
            )
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to apiRequest.path
                )
            )
            return ApiResponse(
                httpCode = -1,
                body = null,
                error = ApiError(-1, e.message ?: "")
            )
        }
    }

    /**
     * url is used as the path on PortalUrls2, so it is meant to be the value of
     * getVerifyIdentityPath or getVerifyMobileStatusAndIdentityPath. Both endpoints take the same
     * request type and reply with VerifyIdentityResponse.
     */
    suspend fun verifyIdentity(
        url: String,
        mnoStatusAndIdentityRequest: MNOStatusAndIdentityRequest
    ): ApiResponse<VerifyIdentityResponse> {
        // Built before the try, so only the network exchange and the parsing below are covered by
        // the catch blocks.
        val requestBody = moshi.adapter<MNOStatusAndIdentityRequest>(
            MNOStatusAndIdentityRequest::class.java
        ).toJson(mnoStatusAndIdentityRequest)
        val apiRequest = ApiRequest(
            method = HttpMethod.POST,
            baseUrl = ServiceUrls.PortalUrls2,
            path = url,
            body = requestBody
        )
        try {
            val response = networkManager.execute(apiRequest)
            val responseBody = withContext(Dispatchers.IO) { response.body?.string() ?: "" }

            if (response.isSuccessful) {
                if (apiRequest.expectsStatus) {
                    val jsonObject = JSONObject(responseBody)
                    val status: Status = networkManager.moshi.adapter<Status>(Status::class.java)
                        .fromJson(jsonObject.getJSONObject("status").toString())!!
                    if (!status.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError",
                            mapOf(
                                "httpCode" to response.code,
                                "errorCode" to status.statusCode,
                                "errorMsg" to status.message,
                                "source" to apiRequest.path
                            )
                        )
                        return ApiResponse(
                            httpCode = response.code,
                            errors = listOf(FieldError(status.statusCode, status.message))
                        )
                    }
                }

                // Parsed from the same body string that the status check read, since the status
                // object sits inside the full reply.
                val body: VerifyIdentityResponse =
                    networkManager.moshi.adapter<VerifyIdentityResponse>(VerifyIdentityResponse::class.java)
                        .fromJson(responseBody)!!
                return ApiResponse(
                    httpCode = response.code,
                    body = body,
                    headers = response.headers.toMap()
                )
            }

            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to response.code,
                    "errorMsg" to response.message,
                    "source" to apiRequest.path
                )
            )
            return ApiResponse(
                httpCode = response.code,
                body = null,
                error = ApiError(response.code, response.message),
                headers = response.headers.toMap()
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            networkManager.logManager.logError(
                networkManager.tag,
                "NetworkManager exception",
                e
            )
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to apiRequest.path
                )
            )
            return ApiResponse(
                httpCode = -1,
                body = null,
                error = ApiError(-1, e.message ?: "")
            )
        }
    }

    /**
     * Gives callers the path to pass to verifyIdentity for the identity-only check.
     */
    fun getVerifyIdentityPath(): String {
        return verifyIdentityPath
    }

    /**
     * Gives callers the path to pass to verifyIdentity for the combined mobile status and identity
     * check.
     */
    fun getVerifyMobileStatusAndIdentityPath(): String {
        return verifyMobileStatusAndIdentityPath
    }

    /**
     * Returns a random UUID in the standard 36-character hyphenated text form; nothing in this
     * class stores or sends it.
     */
    fun generateRandomUuid(): String {
        return UUID.randomUUID().toString()
    }

    // The response is built and logged as in the other calls, but not handed back to the caller.
    suspend fun logFailure(mnoLogFailureRequest: MNOLogFailureRequest) {
        // Same serialize-then-POST sequence as authenticateByRedirect, aimed at the
        // failure-logging endpoint.
        val requestBody = moshi.adapter<MNOLogFailureRequest>(
            MNOLogFailureRequest::class.java
        ).toJson(mnoLogFailureRequest)
        val apiRequest = ApiRequest(
            method = HttpMethod.POST,
            baseUrl = ServiceUrls.PortalUrls2,
            path = logFailurePath,
            body = requestBody
        )
        try {
            val response = networkManager.execute(apiRequest)
            // The body is still read and parsed even though nothing is returned, so a malformed
            // reply is still logged through the catch below.
            val responseBody = withContext(Dispatchers.IO) { response.body?.string() ?: "" }

            if (response.isSuccessful) {
                if (apiRequest.expectsStatus) {
                    val jsonObject = JSONObject(responseBody)
                    val status: Status = networkManager.moshi.adapter<Status>(Status::class.java)
                        .fromJson(jsonObject.getJSONObject("status").toString())!!
                    if (!status.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError",
                            mapOf(
                                "httpCode" to response.code,
                                "errorCode" to status.statusCode,
                                "errorMsg" to status.message,
                                "source" to apiRequest.path
                            )
                        )
                        // The type argument is given explicitly because the value is not assigned
                        // or returned, so nothing else fixes the type.
                        ApiResponse<LogFailResponse>(
                            httpCode = response.code,
                            errors = listOf(FieldError(status.statusCode, status.message))
                        )
                        return
                    }
                }

                // The parse still runs its !! check, so a null or unparsable reply goes to the
                // catch and is logged as an httpCode -1 event.
                val body: LogFailResponse =
                    networkManager.moshi.adapter<LogFailResponse>(LogFailResponse::class.java)
                        .fromJson(responseBody)!!
                ApiResponse(
                    httpCode = response.code,
                    body = body,
                    headers = response.headers.toMap()
                )
                return
            }

            // Non-2xx replies are logged the same way as in the other calls; the caller sees
            // nothing beyond the suspend call finishing.
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to response.code,
                    "errorMsg" to response.message,
                    "source" to apiRequest.path
                )
            )
            ApiResponse<LogFailResponse>(
                httpCode = response.code,
                body = null,
                error = ApiError(response.code, response.message),
                headers = response.headers.toMap()
            )
            return
        } catch (e: CancellationException) {
            // Cancellation still propagates from this call even though other failures are only
            // logged.
            throw e
        } catch (e: Exception) {
            networkManager.logManager.logError(
                networkManager.tag,
                "NetworkManager exception",
                e
            )
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to apiRequest.path
                )
            )
            // Last statement of the catch; the function then ends without a value, like the
            // explicit returns above.
            ApiResponse<LogFailResponse>(
                httpCode = -1,
                body = null,
                error = ApiError(-1, e.message ?: "")
            )
        }
    }
}
