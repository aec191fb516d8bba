/*
 * Wraps the HTTP calls of a secure validation flow and a bioenroll check, and turns each reply
 * into an ApiResponse. Every method follows the same path: it builds an ApiRequest and runs it
 * through the injected client, then reads the body on the IO dispatcher. On HTTP success it may
 * check a JSON "status" envelope before parsing the body with the client's moshi. Business
 * failures carry FieldErrors, non-success HTTP codes carry an ApiError with that code, and
 * exceptions give code -1, each logged as one event. The three POST calls send a caller-supplied
 * token as X-Xsrf-Token, and getCsrfToken is the call here that fetches such a token.
 */
package com.raltevo.android.vhbuildertools.securevalidation

import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiError
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.environment.FieldError
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.gallazo.authentication.securevalidation.CSRFTokenResponse
import com.gallazo.authentication.securevalidation.ContactList
import com.gallazo.authentication.securevalidation.SendVCData
import com.gallazo.authentication.securevalidation.SendVCResponse
import com.gallazo.authentication.securevalidation.TransactionValidResponse
import com.gallazo.authentication.securevalidation.ValidateCodeRequest
import com.gallazo.authentication.securevalidation.ValidateCodeResponse
import com.gallazo.authentication.securevalidation.ValidateData
import com.gallazo.library.network.Status
import com.gallazo.library.stepup.ActionID
import java.net.URLEncoder
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Keeps no mutable state between calls: every method builds a fresh request, and besides execute
 * it uses the client's moshi, logManager and tag.
 */
class SecureValidationClient @Inject constructor(
    private val networkManager: ApiClient
) {

    /**
     * The {actionID} placeholder matches the "actionID" key that getPhoneList passes to
     * ApiRequest; appId and transport are fixed in the template.
     */
    private val phoneListPath: String = "/v2/getPhoneListWithByPassInfo?actionId={actionID}&appId=wfappceo&transport=native"
    private val sendVcPath: String = "/v2/sendVC"
    private val csrfTokenPath: String = "/v2/getCSRFToken"
    private val validateVcV6Path: String = "/v2/validateVCV6"
    private val validateVcPath: String = "/v2/validateVC"
    /**
     * Both placeholders match the keys that checkTransactionValid passes, and this path is sent to
     * the Bioenroll base rather than SecureValidation.
     */
    private val transactionValidPath: String = "/service/native/bioenroll/isTransactionValid?svToken={svToken}&uSessionId={uSessionId}"

    /**
     * Unlike the other methods, this one builds its query string inline and types the result as
     * Any, so callers get the body text rather than a model.
     */
    suspend fun beginSecureValidation(referer: String, callbackIdentifier: String, sessionId: String): ApiResponse<Any> {
        // Each value is URL-encoded as UTF-8 so a reserved character cannot split the query; for
        // example a referer of "a&b=c" is sent as "a%26b%3Dc".
        val endpoint = ApiRequest(HttpMethod.GET, ServiceUrls.Bioenroll, "/service/native/bioenroll/beginSV?referer=" + URLEncoder.encode(referer, "UTF-8") + "&callBackIdentifier=" + URLEncoder.encode(callbackIdentifier, "UTF-8") + "&uSessionId=" + URLEncoder.encode(sessionId, "UTF-8"))
        val request = endpoint
        // These start at -1 and empty so they hold the same fallback values the catch block
        // reports if execute throws before a response exists.
        var httpCode = -1
        var errorMessage = ""
        return try {
            val response = networkManager.execute(request)
            httpCode = response.code
            // The body is read once, here, on the IO dispatcher, because string() does a blocking
            // read; a null body becomes "" so the later steps always get a String.
            val body = withContext(Dispatchers.IO) { response.body?.string() ?: "" }

            if (response.isSuccessful) {
                // JSONObject throws if the body is not JSON or lacks a "status" object, and that
                // exception ends in the catch block with code -1.
                if (request.hasStatusEnvelope()) {
                    val status = JSONObject(body).getJSONObject("status")
                    // fromJson gives null for a JSON null, and the !! turns that into an exception
                    // handled by the catch block.
                    val parsed = networkManager.moshi.adapter(Status::class.java).fromJson(status.toString())!!

                    // A failed status is a business failure inside an HTTP success, so the result
                    // keeps the real HTTP code (for example 200) but has no data, only a
                    // FieldError built from statusCode and message.
                    if (!parsed.isSuccess) {
                        networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to httpCode, "errorCode" to parsed.statusCode, "errorMsg" to parsed.message, "source" to request.source()))
                        return ApiResponse<Any>(httpCode, errors = listOf(FieldError(parsed.statusCode, parsed.message)))
                    }
                }
                // The raw body is returned as is; parsing is only the fallback
                val parsed = body?.let { body!! }
                    ?: networkManager.moshi.adapter(Any::class.java).fromJson(body)!!
                // Response headers travel with the data so callers can read them from the result.
                ApiResponse<Any>(httpCode, parsed, headers = response.headers.toMap())
            } else {
                // A null HTTP message becomes "" so the log event and ApiError always get a
                // String.
                errorMessage = response.message ?: ""
                networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to httpCode, "errorMsg" to errorMessage, "source" to request.source()))
                return ApiResponse<Any>(httpCode, null, ApiError(httpCode, errorMessage), headers = response.headers.toMap())
            }
        } catch (e: Exception) {
            // Any exception here, whether from the network, JSON parsing or a !!, is logged with
            // its stack and then reported as a one-line event.
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to -1, "errorMsg" to (e.message ?: ""), "source" to request.source()))
            // -1 is never a real HTTP status, so callers can tell a thrown failure from a server
            // reply by this code.
            return ApiResponse(-1, null, ApiError(-1, e.message ?: ""))
        }
    }

    /**
     * Plain GET with no parameters; the token in its result is what the POST methods below expect
     * as their csrfToken argument.
     */
    suspend fun getCsrfToken(): ApiResponse<CSRFTokenResponse> {
        val endpoint = ApiRequest(HttpMethod.GET, ServiceUrls.SecureValidation, csrfTokenPath)
        val request = endpoint

        return try {
            val response = networkManager.execute(request)
            // The elvis sits outside withContext here, but the result matches the first method's:
            // a missing body is read as "".
            val body = withContext(Dispatchers.IO) { response.body?.string() } ?: ""

            if (response.isSuccessful) {
                if (request.hasStatusEnvelope()) {
                    val status = JSONObject(body).getJSONObject("status")
                    val parsed = networkManager.moshi.adapter(Status::class.java).fromJson(status.toString())!!

                    if (!parsed.isSuccess) {
                        networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to response.code, "errorCode" to parsed.statusCode, "errorMsg" to parsed.message, "source" to request.source()))
                        return ApiResponse(response.code, errors = listOf(FieldError(parsed.statusCode, parsed.message)))
                    }
                }

                // The whole body, including any status envelope, is given to the CSRFTokenResponse
                // adapter; an empty or non-JSON body throws and ends in the catch block.
                val parsed = networkManager.moshi.adapter(CSRFTokenResponse::class.java).fromJson(body)!!
                ApiResponse<CSRFTokenResponse>(response.code, parsed, headers = response.headers.toMap())
            } else {
                // response.message is passed as-is here, unlike beginSecureValidation, which maps
                // null to "".
                networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to response.code, "errorMsg" to response.message, "source" to request.source()))
                ApiResponse(response.code, null, ApiError(response.code, response.message), headers = response.headers.toMap())
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to -1, "errorMsg" to (e.message ?: ""), "source" to request.source()))
            // Same fallback as every method: code -1, no data, and the exception message or "".
            ApiResponse(-1, null, ApiError(-1, e.message ?: ""))
        }
    }

    /**
     * The name of actionID fills the {actionID} placeholder in phoneListPath.
     */
    suspend fun getPhoneList(actionID: ActionID): ApiResponse<ContactList> {
        val endpoint = ApiRequest(HttpMethod.GET, ServiceUrls.SecureValidation, phoneListPath, mapOf("actionID" to actionID.name))
        val request = endpoint

        return try {
            val response = networkManager.execute(request)
            val body = withContext(Dispatchers.IO) { response.body?.string() } ?: ""

            if (response.isSuccessful) {
                // Same envelope check as the other methods: a failed status stops before the
                // ContactList parse.
                if (request.hasStatusEnvelope()) {
                    val status = JSONObject(body).getJSONObject("status")
                    val parsed = networkManager.moshi.adapter(Status::class.java).fromJson(status.toString())!!

                    if (!parsed.isSuccess) {
                        networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to response.code, "errorCode" to parsed.statusCode, "errorMsg" to parsed.message, "source" to request.source()))
                        return ApiResponse(response.code, errors = listOf(FieldError(parsed.statusCode, parsed.message)))
                    }
                }

                // Parsing happens only after the envelope check passed or was skipped, so a
                // ContactList is never built from a failed status.
                val parsed = networkManager.moshi.adapter(ContactList::class.java).fromJson(body)!!
                ApiResponse<ContactList>(response.code, parsed, headers = response.headers.toMap())
            } else {
                networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to response.code, "errorMsg" to response.message, "source" to request.source()))
                // For an HTTP failure the headers are still returned, so the caller can read them
                // even without data.
                ApiResponse(response.code, null, ApiError(response.code, response.message), headers = response.headers.toMap())
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to -1, "errorMsg" to (e.message ?: ""), "source" to request.source()))
            ApiResponse(-1, null, ApiError(-1, e.message ?: ""))
        }
    }

    /**
     * Both values go into the path template through the map, so the code here does no encoding of
     * its own.
     */
    suspend fun checkTransactionValid(svToken: String, sessionId: String): ApiResponse<TransactionValidResponse> {
        val endpoint = ApiRequest(HttpMethod.GET, ServiceUrls.Bioenroll, transactionValidPath, mapOf("svToken" to svToken, "uSessionId" to sessionId))
        val request = endpoint

        return try {
            // Sent to the Bioenroll base like beginSecureValidation, while the other calls go to
            // SecureValidation.
            val response = networkManager.execute(request)
            val body = withContext(Dispatchers.IO) { response.body?.string() } ?: ""

            if (response.isSuccessful) {
                if (request.hasStatusEnvelope()) {
                    val status = JSONObject(body).getJSONObject("status")
                    val parsed = networkManager.moshi.adapter(Status::class.java).fromJson(status.toString())!!

                    if (!parsed.isSuccess) {
                        networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to response.code, "errorCode" to parsed.statusCode, "errorMsg" to parsed.message, "source" to request.source()))
                        return ApiResponse(response.code, errors = listOf(FieldError(parsed.statusCode, parsed.message)))
                    }
                }

                // A successful reply becomes a typed TransactionValidResponse with the HTTP code
                // and headers.
                val parsed = networkManager.moshi.adapter(TransactionValidResponse::class.java).fromJson(body)!!
                ApiResponse<TransactionValidResponse>(response.code, parsed, headers = response.headers.toMap())
            } else {
                networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to response.code, "errorMsg" to response.message, "source" to request.source()))
                ApiResponse(response.code, null, ApiError(response.code, response.message), headers = response.headers.toMap())
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to -1, "errorMsg" to (e.message ?: ""), "source" to request.source()))
            ApiResponse(-1, null, ApiError(-1, e.message ?: ""))
        }
    }

    /**
     * csrfToken is sent unchanged as a header; this method does not fetch or check it.
     */
    suspend fun sendVc(csrfToken: String, sendVCData: SendVCData): ApiResponse<SendVCResponse> {
        // sendVCData is turned into a JSON string first, so the request body holds that JSON text
        // as the value of "sendData" next to "transport".
        val sendVCDataAdapter = networkManager.moshi.adapter(SendVCData::class.java)
        // The body map goes to ApiRequest, and how it is encoded on the wire is up to ApiRequest
        // and the client.
        val endpoint = ApiRequest(
            HttpMethod.POST,
            ServiceUrls.SecureValidation,
            sendVcPath,
            headers = mapOf("X-Xsrf-Token" to csrfToken),
            body = mapOf("transport" to "native", "sendData" to sendVCDataAdapter.toJson(sendVCData))
        )
        val request = endpoint

        return try {
            val response = networkManager.execute(request)
            val body = withContext(Dispatchers.IO) { response.body?.string() } ?: ""

            if (response.isSuccessful) {
                if (request.hasStatusEnvelope()) {
                    val status = JSONObject(body).getJSONObject("status")
                    val parsed = networkManager.moshi.adapter(Status::class.java).fromJson(status.toString())!!

                    if (!parsed.isSuccess) {
                        networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to response.code, "errorCode" to parsed.statusCode, "errorMsg" to parsed.message, "source" to request.source()))
                        // As elsewhere, a failed status keeps the HTTP code, has no data, and
                        // lists one FieldError.
                        return ApiResponse(response.code, errors = listOf(FieldError(parsed.statusCode, parsed.message)))
                    }
                }

                // The SendVCResponse parse runs on the same body string that was read once above.
                val parsed = networkManager.moshi.adapter(SendVCResponse::class.java).fromJson(body)!!
                ApiResponse<SendVCResponse>(response.code, parsed, headers = response.headers.toMap())
            } else {
                networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to response.code, "errorMsg" to response.message, "source" to request.source()))
                ApiResponse(response.code, null, ApiError(response.code, response.message), headers = response.headers.toMap())
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to -1, "errorMsg" to (e.message ?: ""), "source" to request.source()))
            ApiResponse(-1, null, ApiError(-1, e.message ?: ""))
        }
    }

    /**
     * Same flow as sendVc, with the serialized ValidateCodeRequest nested under "validateData" and
     * the reply parsed as ValidateCodeResponse.
     */
    suspend fun validateVc(csrfToken: String, validateCodeRequest: ValidateCodeRequest): ApiResponse<ValidateCodeResponse> {
        // The adapter is built for each call; serialization happens while the request is built,
        // before the try block, so a failure there is not turned into a -1 result.
        val validateCodeRequestAdapter = networkManager.moshi.adapter(ValidateCodeRequest::class.java)
        val endpoint = ApiRequest(
            HttpMethod.POST,
            ServiceUrls.SecureValidation,
            validateVcPath,
            headers = mapOf("X-Xsrf-Token" to csrfToken),
            body = mapOf("transport" to "native", "validateData" to validateCodeRequestAdapter.toJson(validateCodeRequest))
        )
        val request = endpoint

        return try {
            val response = networkManager.execute(request)
            val body = withContext(Dispatchers.IO) { response.body?.string() } ?: ""

            if (response.isSuccessful) {
                if (request.hasStatusEnvelope()) {
                    val status = JSONObject(body).getJSONObject("status")
                    val parsed = networkManager.moshi.adapter(Status::class.java).fromJson(status.toString())!!

                    if (!parsed.isSuccess) {
                        networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to response.code, "errorCode" to parsed.statusCode, "errorMsg" to parsed.message, "source" to request.source()))
                        return ApiResponse(response.code, errors = listOf(FieldError(parsed.statusCode, parsed.message)))
                    }
                }

                val parsed = networkManager.moshi.adapter(ValidateCodeResponse::class.java).fromJson(body)!!
                ApiResponse<ValidateCodeResponse>(response.code, parsed, headers = response.headers.toMap())
            } else {
                networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to response.code, "errorMsg" to response.message, "source" to request.source()))
                ApiResponse(response.code, null, ApiError(response.code, response.message), headers = response.headers.toMap())
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to -1, "errorMsg" to (e.message ?: ""), "source" to request.source()))
            ApiResponse(-1, null, ApiError(-1, e.message ?: ""))
        }
    }

    /**
     * Differs from validateVc only in its path and its input type, ValidateData, which goes under
     * the same "validateData" key.
     */
    suspend fun validateVcV6(csrfToken: String, validateData: ValidateData): ApiResponse<ValidateCodeResponse> {
        val validateDataAdapter = networkManager.moshi.adapter(ValidateData::class.java)
        // As in validateVc, serialization runs before the try block, so an exception from toJson
        // reaches the caller rather than the -1 path.
        val json: String = validateDataAdapter.toJson(validateData)
        val endpoint = ApiRequest(
            HttpMethod.POST,
            ServiceUrls.SecureValidation,
            validateVcV6Path,
            headers = mapOf("X-Xsrf-Token" to csrfToken),
            body = mapOf("transport" to "native", "validateData" to json)
        )
        val request = endpoint

        return try {
            val response = networkManager.execute(request)
            val body = withContext(Dispatchers.IO) { response.body?.string() } ?: ""

            if (response.isSuccessful) {
                if (request.hasStatusEnvelope()) {
                    val status = JSONObject(body).getJSONObject("status")
                    val parsed = networkManager.moshi.adapter(Status::class.java).fromJson(status.toString())!!

                    if (!parsed.isSuccess) {
                        networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to response.code, "errorCode" to parsed.statusCode, "errorMsg" to parsed.message, "source" to request.source()))
                        return ApiResponse(response.code, errors = listOf(FieldError(parsed.statusCode, parsed.message)))
                    }
                }

                // Shares ValidateCodeResponse with validateVc, so callers can handle both replies
                // the same way.
                val parsed = networkManager.moshi.adapter(ValidateCodeResponse::class.java).fromJson(body)!!
                ApiResponse<ValidateCodeResponse>(response.code, parsed, headers = response.headers.toMap())
            } else {
                networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to response.code, "errorMsg" to response.message, "source" to request.source()))
                ApiResponse(response.code, null, ApiError(response.code, response.message), headers = response.headers.toMap())
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent("VanMoAPIError", mapOf("httpCode" to -1, "errorMsg" to (e.message ?: ""), "source" to request.source()))
            // The last fallback matches the others, so all seven methods report thrown failures
            // the same way: code -1 and the exception message.
            ApiResponse(-1, null, ApiError(-1, e.message ?: ""))
        }
    }
}
