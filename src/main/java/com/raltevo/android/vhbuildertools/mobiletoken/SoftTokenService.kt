/*
 * Wraps the soft-token endpoints of the portal service. It checks whether the user is enrolled,
 * installs or reinstalls a token, and starts the setup transaction that both install calls need.
 * Every request goes through the injected ApiClient's execute, moshi and logManager. Each call
 * resolves to an ApiResponse carrying data, FieldErrors or an ApiError, and coroutine cancellation
 * is the only exception that escapes. installToken and reinstallToken each call startSetup first
 * and send the transaction id it pulls from a redirect's Location header.
 */
package com.raltevo.android.vhbuildertools.mobiletoken

import android.net.Uri
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiError
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.environment.FieldError
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.gallazo.authentication.mobiletoken.InstallMobileTokenResult
import com.gallazo.authentication.mobiletoken.MobileTokenEnrollmentStatus
import com.gallazo.library.network.Status
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance per injection graph, with no mutable state of its own, so concurrent calls share
 * only the ApiClient.
 */
@Singleton
class SoftTokenService @Inject constructor(private val networkManager: ApiClient) {
    private val tag: String = SoftTokenService::class.java.simpleName
    companion object {
        @JvmField
        val DEFAULT_CONFIG: Int = ApiClient.MAX_RETRIES
    }

    /**
     * Sends a GET with no parameters and maps the outcome in four ways: HTTP failure becomes an
     * ApiError with the HTTP code, a failed status envelope becomes a FieldError list, any
     * exception becomes code -1, and otherwise the body is decoded to MobileTokenEnrollmentStatus
     * and checked once more below.
     */
    suspend fun checkEnrollment(): ApiResponse<MobileTokenEnrollmentStatus> {
        val request = ApiRequest(
            HttpMethod.GET,
            ServiceUrls.PortalUrls2,
            "/softToken/isUserEnrolledForSoftToken",
        )

        // Exceptions other than cancellation are not rethrown. They are logged and folded into an
        // ApiResponse, so callers only ever receive a response object.
        @Suppress("SwallowedException")
        val response =
            try {
                val response2 = networkManager.execute(request)
                // The body is read on the IO dispatcher because reading it blocks; a missing body
                // becomes "", which JSONObject or moshi then reject, ending in the -1 catch.
                val responseBody = withContext(Dispatchers.IO) { response2.body?.string() ?: "" }
                if (response2.isSuccessful) {
                    // When hasStatus is true the body must hold a "status" object; getJSONObject
                    // throws if it is absent, so such a body also ends as code -1.
                    if (request.hasStatus()) {
                        val response =
                            JSONObject(
                                    responseBody,
                                )
                                .getJSONObject("status")
                        // Only the status sub-object is re-serialised and decoded here; the `!!`
                        // turns a null decode into an exception, which the generic catch handles.
                        val stat = networkManager.moshi.adapter(
                            Status::class.java,
                        )
                            .fromJson(response.toString())!!
                        // HTTP can report success while the envelope reports failure; this branch
                        // handles that case, so callers must check errors as well as the HTTP
                        // code.
                        if (!stat.isSuccess) {
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode" to response2.code,
                                    "errorCode" to stat.statusCode,
                                    "errorMsg" to stat.message,
                                    "source" to request.source,
                                ),
                            )
                            // Unlike the other branches this response carries no headers, only the
                            // envelope's status code and message as one FieldError.
                            ApiResponse<MobileTokenEnrollmentStatus>(
                                response2.code,
                                errors =
                                listOf(
                                    FieldError(stat.statusCode, stat.message),
                                ),
                            )
                        } else {
                            ApiResponse(
                                response2.code,
                                networkManager.moshi.adapter(
                                    MobileTokenEnrollmentStatus::class.java,
                                )
                                    .fromJson(responseBody)!!,
                                headers = response2.headers.toMap(),
                            )
                        }
                    } else {
                        // Without a status envelope the whole body is decoded directly as the
                        // result type.
                        ApiResponse(
                            response2.code,
                            networkManager.moshi.adapter(
                                MobileTokenEnrollmentStatus::class.java,
                            )
                                .fromJson(responseBody)!!,
                            headers = response2.headers.toMap(),
                        )
                    }
                } else {
                    // A non-successful HTTP response is logged with the HTTP code and message, and
                    // the same pair becomes the ApiError while the headers are kept.
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response2.code,
                            "errorMsg" to response2.message,
                            "source" to request.source,
                        ),
                    )
                    ApiResponse(
                        response2.code,
                        error = ApiError(response2.code, response2.message),
                        headers = response2.headers.toMap(),
                    )
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the calling coroutine still stops; catching it with
                // the generic Exception below would keep it running.
                throw e
            } catch (e: Exception) {
                // Both the error log and the analytics event are written before the response is
                // built, using httpCode -1 as the marker for a call with no HTTP result.
                networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
                networkManager.logManager.logEvent(
                    "VanMoAPIError",
                    mapOf(
                        "httpCode" to -1,
                        "errorMsg" to (e.message ?: ""),
                        "source" to request.source,
                    ),
                )
                ApiResponse<MobileTokenEnrollmentStatus>(
                    -1,
                    error = ApiError(-1, e.message ?: ""),
                )
            }

        // A successful response whose data has a non-blank errorMessage is rebuilt with every
        // field kept and ApiError(-1, errorMessage) added. For example, HTTP 200 with errorMessage
        // "not allowed" returns the same data but with error code -1, while a blank errorMessage
        // returns the response unchanged.
        return when {
            (response.isSuccessful && (response.data!!.errorMessage.isNotBlank())) ->
                ApiResponse(
                    response.httpCode, response.body, ApiError(-1, response.data!!.errorMessage),
                    response.headers, response.errors, response.warnings,
                )

            else -> response
        }
    }

    /**
     * Needs two round trips in order: startSetup supplies the transaction id, then the pin and
     * that id are posted. The response handling mirrors checkEnrollment without its final
     * errorMessage check.
     */
    suspend fun installToken(
        pin: String,
        svToken: String,
    ): ApiResponse<InstallMobileTokenResult> {
        // Must finish before the body is built; when no id can be extracted startSetup yields "",
        // and that value is still placed into the body as is.
        val ceoTransactionId: String = startSetup(svToken)
        // The body is assembled by string interpolation, so pin and ceoTransactionId appear
        // verbatim between the quotes with no JSON escaping.
        val requestObject = """
            {"deviceType":"Android","pinValue":"$pin","ceoTransactionId":"$ceoTransactionId"}
        """.trimIndent()
        val request = ApiRequest(
            HttpMethod.POST,
            ServiceUrls.PortalUrls2,
            "/softToken/installSoftToken",
            body = requestObject,
        )

        // The suppression covers the catch below, which logs the exception and returns a response
        // instead of rethrowing.
        @Suppress("SwallowedException")
        return try {
            val response = networkManager.execute(request)
            val responseBody = withContext(Dispatchers.IO) { response.body?.string() ?: "" }
            if (response.isSuccessful) {
                if (request.hasStatus()) {
                    // Parsing uses org.json only to cut out the "status" object; the full body is
                    // decoded by moshi later in the success branch.
                    val jsObj = JSONObject(responseBody).getJSONObject("status")
                    val stat = networkManager.moshi.adapter(
                        Status::class.java,
                    )
                        .fromJson(jsObj.toString())!!
                    // An envelope failure is logged with both the HTTP code and the envelope's
                    // statusCode so the two sources can be told apart.
                    if (!stat.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError",
                            mapOf(
                                "httpCode" to response.code,
                                "errorCode" to stat.statusCode,
                                "errorMsg" to stat.message,
                                "source" to request.source,
                            ),
                        )
                        ApiResponse<InstallMobileTokenResult>(
                            response.code,
                            errors =
                            listOf(
                                FieldError(stat.statusCode, stat.message),
                            ),
                        )
                    } else {
                        ApiResponse(
                            response.code,
                            networkManager.moshi.adapter(
                                InstallMobileTokenResult::class.java,
                            )
                                .fromJson(responseBody)!!,
                            headers = response.headers.toMap(),
                        )
                    }
                } else {
                    ApiResponse(
                        response.code,
                        networkManager.moshi.adapter(
                            InstallMobileTokenResult::class.java,
                        )
                            .fromJson(responseBody)!!,
                        headers = response.headers.toMap(),
                    )
                }
            } else {
                // Reached for any response outside the HTTP success range, before the body is
                // parsed at all; the body text read above is not used here.
                networkManager.logManager.logEvent(
                    "VanMoAPIError",
                    mapOf(
                        "httpCode" to response.code,
                        "errorMsg" to response.message,
                        "source" to request.source,
                    ),
                )
                ApiResponse(
                    response.code,
                    error = ApiError(response.code, response.message),
                    headers = response.headers.toMap(),
                )
            }
        } catch (e: CancellationException) {
            // Propagates cancellation so that a cancelled install does not return a synthetic -1
            // response.
            throw e
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source,
                ),
            )
            // Any other exception, including a failed parse of the success payload, ends here with
            // code -1 and the exception message, or "" when there is none.
            ApiResponse(-1, error = ApiError(-1, e.message ?: ""))
        }
    }

    /**
     * Same flow as installToken without a pin: it starts a fresh setup transaction and posts only
     * the device type and the new id to the reinstall endpoint.
     */
    suspend fun reinstallToken(svToken: String): ApiResponse<InstallMobileTokenResult> {
        // Each reinstall runs its own startSetup, so every call costs two requests and uses a new
        // transaction id.
        val ceoTransactionId: String = startSetup(svToken)
        val requestObject = """
            {"deviceType":"Android","ceoTransactionId":"$ceoTransactionId"}
        """.trimIndent()
        // Only the path and the body differ from installToken; the status handling and error
        // mapping below are the same step for step.
        val request = ApiRequest(
            HttpMethod.POST,
            ServiceUrls.PortalUrls2,
            "/softToken/reInstallSoftToken",
            body = requestObject,
        )

        @Suppress("SwallowedException")
        return try {
            val response = networkManager.execute(request)
            // As in the other calls, a null body is read as "" so the parsing below works on a
            // non-null string.
            val responseBody = withContext(Dispatchers.IO) { response.body?.string() ?: "" }
            if (response.isSuccessful) {
                if (request.hasStatus()) {
                    val jsObj = JSONObject(responseBody).getJSONObject("status")
                    val stat = networkManager.moshi.adapter(
                        Status::class.java,
                    )
                        .fromJson(jsObj.toString())!!
                    // An envelope failure returns FieldErrors and no headers, matching the other
                    // three methods.
                    if (!stat.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError",
                            mapOf(
                                "httpCode" to response.code,
                                "errorCode" to stat.statusCode,
                                "errorMsg" to stat.message,
                                "source" to request.source,
                            ),
                        )
                        ApiResponse<InstallMobileTokenResult>(
                            response.code,
                            errors =
                            listOf(
                                FieldError(stat.statusCode, stat.message),
                            ),
                        )
                    } else {
                        ApiResponse(
                            response.code,
                            networkManager.moshi.adapter(
                                InstallMobileTokenResult::class.java,
                            )
                                .fromJson(responseBody)!!,
                            headers = response.headers.toMap(),
                        )
                    }
                } else {
                    ApiResponse(
                        response.code,
                        networkManager.moshi.adapter(
                            InstallMobileTokenResult::class.java,
                        )
                            .fromJson(responseBody)!!,
                        headers = response.headers.toMap(),
                    )
                }
            } else {
                // HTTP failures keep the response headers in the ApiResponse, though this method
                // reads nothing from them.
                networkManager.logManager.logEvent(
                    "VanMoAPIError",
                    mapOf(
                        "httpCode" to response.code,
                        "errorMsg" to response.message,
                        "source" to request.source,
                    ),
                )
                ApiResponse(
                    response.code,
                    error = ApiError(response.code, response.message),
                    headers = response.headers.toMap(),
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any parsing or transport exception becomes code -1 with the exception message, or ""
            // when there is none.
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source,
                ),
            )
            ApiResponse(-1, error = ApiError(-1, e.message ?: ""))
        }
    }

    /**
     * Returns a transaction id taken only from a redirect: a plain success, an envelope failure or
     * an exception all yield "". The ApiResponse built here is internal and only its error code
     * and headers are read.
     */
    suspend fun startSetup(svToken: String): String {
        // The {svToken} placeholder in the path is paired with the svToken map entry passed to
        // ApiRequest for substitution.
        val request = ApiRequest(
            HttpMethod.GET,
            ServiceUrls.PortalUrls2,
            "/softToken/startMobileTokenSetup?svToken={svToken}",
            mapOf(
                "svToken" to svToken,
            ),
        )

        @Suppress("SwallowedException")
        val response =
            try {
                val response2 = networkManager.execute(request)
                // Reading the body on the IO dispatcher keeps the blocking read off the caller's
                // dispatcher, as in the other three calls.
                val responseBody = withContext(Dispatchers.IO) { response2.body?.string() ?: "" }
                if (response2.isSuccessful) {
                    if (request.hasStatus()) {
                        val response =
                            JSONObject(
                                    responseBody,
                                )
                                .getJSONObject("status")
                        // With hasStatus set, the status object is decoded first; if it reports
                        // failure the body text is never used as data.
                        val stat = networkManager.moshi.adapter(
                            Status::class.java,
                        )
                            .fromJson(response.toString())!!
                        if (!stat.isSuccess) {
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode" to response2.code,
                                    "errorCode" to stat.statusCode,
                                    "errorMsg" to stat.message,
                                    "source" to request.source,
                                ),
                            )
                            ApiResponse<String>(
                                response2.code,
                                errors =
                                listOf(
                                    FieldError(stat.statusCode, stat.message),
                                ),
                            )
                        } else {
                            // On success the raw body text becomes data without JSON decoding,
                            // since the result type is String.
                            if (responseBody != null) {
                                ApiResponse(
                                    response2.code,
                                    data = responseBody,
                                    headers = response2.headers.toMap(),
                                )
                            } else {
                                ApiResponse(
                                    response2.code,
                                    networkManager.moshi.adapter(
                                        String::class.java,
                                    )
                                        .fromJson(responseBody as String?)!!,
                                    headers = response2.headers.toMap(),
                                )
                            }
                        }
                    } else {
                        if (responseBody != null) {
                            ApiResponse(
                                response2.code,
                                data = responseBody,
                                headers = response2.headers.toMap(),
                            )
                        } else {
                            ApiResponse(
                                response2.code,
                                networkManager.moshi.adapter(
                                    String::class.java,
                                )
                                    .fromJson(responseBody as String?)!!,
                                headers = response2.headers.toMap(),
                            )
                        }
                    }
                } else {
                    // A redirect that reaches this branch is logged like any HTTP failure, and the
                    // ApiError code and headers kept here are exactly what the lookup at the end
                    // reads.
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response2.code,
                            "errorMsg" to response2.message,
                            "source" to request.source,
                        ),
                    )
                    // Keeping the headers here is required; without them the Location lookup below
                    // finds nothing and the method returns "".
                    ApiResponse(
                        response2.code,
                        error = ApiError(response2.code, response2.message),
                        headers = response2.headers.toMap(),
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
                networkManager.logManager.logEvent(
                    "VanMoAPIError",
                    mapOf(
                        "httpCode" to -1,
                        "errorMsg" to (e.message ?: ""),
                        "source" to request.source,
                    ),
                )
                // This response has neither headers nor code 302, so a call that throws always
                // ends with "".
                ApiResponse<String>(-1, error = ApiError(-1, e.message ?: ""))
            }

        // The transaction id arrives as a query parameter of the redirect's Location header.
        return when (response.error?.code) {
            // The Location header name is matched case-insensitively. For a Location of
            // "/done?ceoTransactionId=T1&x=2" the result is "T1"; a 302 without that header or
            // without that parameter gives null, which becomes "".
            302 -> {
                response.headers.entries.firstOrNull { it.key.equals("Location", ignoreCase = true) }?.value
                    ?.let { Uri.parse(it).getQueryParameter("ceoTransactionId") } ?: ""
            }

            else -> ""
        }
    }
}
