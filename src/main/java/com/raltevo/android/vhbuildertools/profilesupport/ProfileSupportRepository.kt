/*
 * Fetches and submits support, contact-us, email-us, profile and country data over HTTP, and turns
 * each outcome into an ApiResponse so callers never need to catch exceptions. Each suspend method
 * builds an ApiRequest from a base URL object and a path constant, runs it through the shared
 * ApiClient, reads the body into a string on the IO dispatcher, and then branches on the HTTP
 * result. A successful reply may first be checked for a JSON status envelope. A failing envelope,
 * an HTTP error and a thrown exception each produce an error-shaped ApiResponse and an analytics
 * event sent through the client's LogManager.
 */
package com.raltevo.android.vhbuildertools.profilesupport

import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiError
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.environment.FieldError
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.ServiceUrls.CeosvUrls
import com.raltevo.android.vhbuildertools.environment.ServiceUrls.OfficeUrls
import com.raltevo.android.vhbuildertools.environment.ServiceUrls.PortalUrls2
import com.raltevo.android.vhbuildertools.profile.MaskedProfileData
import com.raltevo.android.vhbuildertools.profile.ValidateProfileResponse
import com.gallazo.library.network.Status
import com.gallazo.vanmo.profileandsettings.data.CountryCodes
import com.gallazo.vanmo.profileandsettings.data.SendEmail
import com.gallazo.vanmo.profileandsettings.data.ServiceRequestData
import com.gallazo.vanmo.profileandsettings.data.SupportData
import com.gallazo.vanmo.profileandsettings.data.SupportInfo
import com.gallazo.vanmo.profileandsettings.data.SupportedCountries
import com.gallazo.vanmo.profileandsettings.data.createCaseResponse
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Response
import org.json.JSONObject

/**
 * Implements SupportRepository on top of ApiClient. The injected moshi only serializes outgoing
 * payloads, and every response is decoded with networkManager.moshi. The injected logManager only
 * writes the start-of-call debug lines, while error logging and events go through
 * networkManager.logManager under networkManager.tag.
 */
class ProfileSupportRepository(
    private val networkManager: ApiClient,
    private val logManager: LogManager,
    private val moshi: Moshi
) : SupportRepository {

    companion object {
        /**
         * The tag for the debug lines is the simple class name, so renaming the class changes the
         * tag seen in logs.
         */
        private val TAG = ProfileSupportRepository::class.java.simpleName
        /**
         * Each suffix is the path handed to ApiRequest together with a base URL object. Most are
         * paired with CeosvUrls, while COUNTRY_CODES_SUFFIX uses OfficeUrls and
         * SUPPORTED_COUNTRIES_SUFFIX uses PortalUrls2.
         */
        private const val MASKED_PROFILE_SUFFIX = "/service/profile/getMaskedProfile"
        /**
         * The query string is part of the path constant itself, so the support menu request
         * carries its parameters without a params map.
         */
        private const val SUPPORT_MENU_SUFFIX = "/service/CSO/getSupportMenu?appid=YOUR_APP_ID&transport=native"
        private const val CONTACT_US_SUFFIX = "/service/CSO/getContactUs"
        private const val EMAILUS_DETAILS_SUFFIX = "/service/CSO/getEmailUsDetails"
        private const val CREATE_CASE_SUFFIX = "/service/CSO/createCase"
        private const val EDIT_PROFILE_SUFFIX = "/profile/getEditProfileInfo"
        /**
         * This is a hash-fragment route, not an API call; it is only appended to the host in
         * endpoint.
         */
        private const val MODAL_ROUTE_SUFFIX = "/ceoportal/#/ceoportal/profile/getProfile"
        /**
         * This path is a static JSON file served under OfficeUrls rather than a CSO service call.
         */
        private const val COUNTRY_CODES_SUFFIX = "/ceopub/framework/skins/phonenumber/json/countryCode.json"
        private const val PROFILE_VALIDATE_SUFFIX = "/profile/validateProfile"
        /**
         * This versioned path is resolved against PortalUrls2 in fetchSupportedCountries.
         */
        private const val SUPPORTED_COUNTRIES_SUFFIX = "/v2/getCountryCodes"
    }

    /**
     * Creates a support case. The SendEmail object is serialized to JSON with the injected moshi
     * and sent in a POST request, and the reply is decoded as createCaseResponse. The result is
     * one of three things: the decoded data with its headers, a FieldError list from a failing
     * status envelope, or an ApiError with either the HTTP code or -1.
     */
    @Suppress("TooGenericExceptionCaught")
    override suspend fun sendSupportEmail(sendEmail: SendEmail): ApiResponse<createCaseResponse> {
        logManager.logDebug(TAG, "Get Create Case API call Start")
        // The serialized JSON is a plain String at this point, and the next line places it in the
        // request params instead of the body.
        val sendEmailJson = moshi.adapter(SendEmail::class.java).toJson(sendEmail)

        // Named arguments are used because the request also sets params. The single entry maps the
        // key SendEmail to the whole JSON string.
        val request = ApiRequest(method = HttpMethod.POST, baseUrl = CeosvUrls, path = CREATE_CASE_SUFFIX, params = mapOf("SendEmail" to sendEmailJson))

        return try {
            val response = networkManager.execute(request)
            // The body is read before the success check. Both the status envelope check and the
            // final decode need the text, and an OkHttp body can only be consumed once, so it is
            // read a single time here and the string is reused.
            val responseBody = response.readBodyText()

            if (response.isSuccessful) {
                // The status envelope is checked only when the request says it expects one.
                // JSONObject(...).getJSONObject("status") throws JSONException if the body isn't
                // an object or has no status key, and the catch below turns that into a -1
                // response.
                if (request.expectsStatus) {
                    val status = JSONObject(responseBody).getJSONObject("status")
                    val statusObj = networkManager.moshi.adapter(Status::class.java).fromJson(status.toString())!!
                    // For example, an HTTP 200 whose status object reports failure with code X and
                    // message M returns ApiResponse(200, errors = [FieldError(X, M)]). No data and
                    // no headers are passed, unlike the success path.
                    if (!statusObj.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError", mapOf(
                                "httpCode" to response.code,
                                "errorCode" to statusObj.statusCode,
                                "errorMsg" to statusObj.message,
                                "source" to request.source))
                        return ApiResponse(response.code, errors = listOf(FieldError(statusObj.statusCode, statusObj.message)))
                    }
                }
                // The whole body is decoded into the target type, not just a nested field. The !!
                // makes a literal JSON null throw NullPointerException, and that also falls into
                // the catch and returns -1.
                val data = networkManager.moshi.adapter(createCaseResponse::class.java).fromJson(responseBody)!!
                return ApiResponse(response.code, data, headers = response.headers.toMap())
            } else {
                // isSuccessful covers HTTP codes 200 to 299. Anything else returns the code and
                // the reason phrase as an ApiError along with the response headers, and the body
                // text already read is not used.
                networkManager.logManager.logEvent(
                    "VanMoAPIError", mapOf(
                        "httpCode" to response.code,
                        "errorMsg" to response.message,
                        "source" to request.source))
                return ApiResponse(response.code, null, error = ApiError(response.code, response.message), headers = response.headers.toMap())
            }
        } catch (e: Exception) {
            // The catch handles network failures, a null body rejected by the read helper, JSON
            // parse errors and the !! failures above. The code -1 sets these apart from real HTTP
            // codes in both the event and the returned ApiError.
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError", mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source
                )
            )
           // This result carries no headers, because a response may not exist when the exception
           // is thrown.
           return ApiResponse(-1, null, error = ApiError(-1, e.message ?: ""))
        }
    }

    /**
     * Loads the support menu with a GET request and decodes it as SupportData. The status, HTTP
     * and exception handling matches sendSupportEmail, and the read helper used here is readRaw.
     */
    @Suppress("TooGenericExceptionCaught")
    override suspend fun fetchSupportData(): ApiResponse<SupportData> {
        logManager.logDebug(TAG, "Get Support Menu API call Start")

        // No params or body are needed, because the query string is already embedded in
        // SUPPORT_MENU_SUFFIX.
        val request = ApiRequest(method = HttpMethod.GET, baseUrl = CeosvUrls, path = SUPPORT_MENU_SUFFIX)
        return try {
            val response = networkManager.execute(request)
            val responseBody = response.readRaw()

            if (response.isSuccessful) {
                if (request.expectsStatus) {
                    val status = JSONObject(responseBody).getJSONObject("status")
                    val statusObj = networkManager.moshi.adapter(Status::class.java).fromJson(status.toString())!!
                    if (!statusObj.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError", mapOf(
                                "httpCode" to response.code,
                                "errorCode" to statusObj.statusCode,
                                "errorMsg" to statusObj.message,
                                "source" to request.source))
                        // A failed envelope returns the service's own status code and message, not
                        // the HTTP code, inside the FieldError.
                        return ApiResponse(response.code,
                            errors = listOf(FieldError(statusObj.statusCode, statusObj.message)))
                    }
                }

                // This decode runs only when either no envelope is expected or the envelope
                // reported success.
                val data = networkManager.moshi.adapter(SupportData::class.java).fromJson(responseBody)!!
                return ApiResponse(response.code, data, headers = response.headers.toMap())
            } else {
                networkManager.logManager.logEvent(
                    "VanMoAPIError", mapOf(
                        "httpCode" to response.code,
                        "errorMsg" to response.message,
                        "source" to request.source))
                return ApiResponse(response.code, null, error = ApiError(response.code, response.message), headers = response.headers.toMap())
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError", mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source
                )
            )
            return ApiResponse(-1, null, error = ApiError(-1, e.message ?: ""))
        }
    }

    /**
     * Fetches the contact-us details as SupportInfo through the same request, read, check and
     * decode sequence.
     */
    @Suppress("TooGenericExceptionCaught")
    override suspend fun fetchSupportInfo(): ApiResponse<SupportInfo> {
        logManager.logDebug(TAG, "Get Contact Us API call Start")
        // Positional arguments here are method, base URL and path, in that order, with no headers,
        // params or body.
        val request = ApiRequest(HttpMethod.GET, CeosvUrls, CONTACT_US_SUFFIX)
        return try {
            val response = networkManager.execute(request)
            val responseBody = response.readBodyText()
            if (response.isSuccessful) {
                if (request.expectsStatus) {
                    val status = JSONObject(responseBody).getJSONObject("status")
                    val statusObj = networkManager.moshi.adapter(Status::class.java).fromJson(status.toString())!!
                    if (!statusObj.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError", mapOf(
                                "httpCode" to response.code,
                                "errorCode" to statusObj.statusCode,
                                "errorMsg" to statusObj.message,
                                "source" to request.source))
                        return ApiResponse(response.code,
                            errors = listOf(FieldError(statusObj.statusCode, statusObj.message)))
                    }
                }

                // The decode uses networkManager.moshi, not the injected instance, so SupportInfo
                // must be decodable by the client's Moshi configuration.
                val data = networkManager.moshi.adapter(SupportInfo::class.java).fromJson(responseBody)!!
                return ApiResponse(response.code, data, headers = response.headers.toMap())
            } else {
                networkManager.logManager.logEvent(
                    "VanMoAPIError", mapOf(
                        "httpCode" to response.code,
                        "errorMsg" to response.message,
                        "source" to request.source))
                return ApiResponse(response.code, null, error = ApiError(response.code, response.message), headers = response.headers.toMap())
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError", mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source
                )
            )
            return ApiResponse(-1, null, error = ApiError(-1, e.message ?: ""))
        }
    }

    /**
     * Sends edited profile data for validation and returns the server's ValidateProfileResponse.
     * Unlike sendSupportEmail, the JSON goes in the request body, and the request adds a Referer
     * header.
     */
    @Suppress("TooGenericExceptionCaught")
    override suspend fun updateProfileInfo(profileInfo: MaskedProfileData): ApiResponse<ValidateProfileResponse> {
        logManager.logDebug(TAG, "Validate Profile API call Start")
        // The profile is serialized with the injected moshi. This local data string is shadowed
        // later by the decoded response of the same name inside the success branch.
        val data : String = moshi.adapter(MaskedProfileData::class.java).toJson(profileInfo)
        // The Referer is derived from CeosvUrls. If its string form ends in /portal, that suffix
        // is removed and /ceoportal/ is appended, so X/portal becomes X/ceoportal/. removeSuffix
        // leaves the string unchanged when the suffix is absent, which would give X/ceoportal/
        // after the full base.
        val req = ApiRequest(
            method = HttpMethod.POST,
            baseUrl = CeosvUrls,
            path = PROFILE_VALIDATE_SUFFIX,
            headers = mapOf("Referer" to CeosvUrls.toString().removeSuffix("/portal") + "/ceoportal/"),
            body = data
        )

        return try {
            val response = networkManager.execute(req)
            // readBodyResult behaves like the other read helpers, but its null-body message reads
            // "Response body null", which is what would appear as the errorMsg of the -1 event.
            val responseBody = response.readBodyResult()
            if (response.isSuccessful) {
                if (req.expectsStatus()) {
                    val status = JSONObject(responseBody).getJSONObject("status")
                    val statusObj = networkManager.moshi.adapter(Status::class.java).fromJson(status.toString())!!
                    if (!statusObj.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError", mapOf(
                                "httpCode" to response.code,
                                "errorCode" to statusObj.statusCode,
                                "errorMsg" to statusObj.message,
                                "source" to req.source))
                        // Validation failures reported in the envelope come back as FieldError
                        // entries, so callers can show the service's message rather than an HTTP
                        // reason phrase.
                        return ApiResponse(response.code,
                            errors = listOf(FieldError(statusObj.statusCode, statusObj.message)))
                    }
                }
                val data = networkManager.moshi.adapter(ValidateProfileResponse::class.java).fromJson(responseBody)!!
                return ApiResponse(response.code, data, headers = response.headers.toMap())
            } else {
                networkManager.logManager.logEvent(
                    "VanMoAPIError", mapOf(
                        "httpCode" to response.code,
                        "errorMsg" to response.message,
                        "source" to req.source))
                return ApiResponse(response.code, null, error = ApiError(response.code, response.message), headers = response.headers.toMap())
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError", mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to req.source
                )
            )
            return ApiResponse(-1, null, error = ApiError(-1, e.message ?: ""))
        }
    }

    /**
     * Loads the email-us details as ServiceRequestData using a plain GET and the readBodyData
     * helper.
     */
    @Suppress("TooGenericExceptionCaught")
    override suspend fun fetchServiceRequestData(): ApiResponse<ServiceRequestData> {
        logManager.logDebug(TAG, "Get EmailUsDetails API call Start")

        val request = ApiRequest(HttpMethod.GET, CeosvUrls, EMAILUS_DETAILS_SUFFIX)

        return try {
            val response = networkManager.execute(request)
            val responseBody = response.readBodyData()
            if (response.isSuccessful) {
                if (request.expectsStatus) {
                    val status = JSONObject(responseBody).getJSONObject("status")
                    val statusObj = networkManager.moshi.adapter(Status::class.java).fromJson(status.toString())!!
                    if (!statusObj.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError", mapOf(
                                "httpCode" to response.code,
                                "errorCode" to statusObj.statusCode,
                                "errorMsg" to statusObj.message,
                                "source" to request.source))
                        return ApiResponse(response.code,
                            errors = listOf(FieldError(statusObj.statusCode, statusObj.message)))
                    }
                }

                // Decoding happens only after the envelope check, so a failing status never
                // reaches this adapter even if the rest of the body has the right shape.
                val data = networkManager.moshi.adapter(ServiceRequestData::class.java).fromJson(responseBody)!!
                return ApiResponse(response.code, data, headers = response.headers.toMap())
            } else {
                networkManager.logManager.logEvent(
                    "VanMoAPIError", mapOf(
                        "httpCode" to response.code,
                        "errorMsg" to response.message,
                        "source" to request.source))
                return ApiResponse(response.code, null, error = ApiError(response.code, response.message), headers = response.headers.toMap())
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError", mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source
                )
            )
           return ApiResponse(-1, null, error = ApiError(-1, e.message ?: ""))
        }
    }

    /**
     * Loads the editable profile as MaskedProfileData from EDIT_PROFILE_SUFFIX. refreshProfileInfo
     * decodes the same type but reads from MASKED_PROFILE_SUFFIX.
     */
    @Suppress("TooGenericExceptionCaught")
    override suspend fun loadProfileInfo(): ApiResponse<MaskedProfileData> {
        logManager.logDebug(TAG, "Get Edit Profile Info API call Start")
        val request = ApiRequest(HttpMethod.GET, CeosvUrls, EDIT_PROFILE_SUFFIX)

        return try {
            val response = networkManager.execute(request)
            // readBodyContent is one of several identical body readers; each one reads and
            // consumes the body exactly once.
            val responseBody = response.readBodyContent()

            if (response.isSuccessful) {
                if (request.expectsStatus) {
                    val status = JSONObject(responseBody).getJSONObject("status")
                    val statusObj = networkManager.moshi.adapter(Status::class.java).fromJson(status.toString())!!
                    if (!statusObj.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError", mapOf(
                                "httpCode" to response.code,
                                "errorCode" to statusObj.statusCode,
                                "errorMsg" to statusObj.message,
                                "source" to request.source))
                        return ApiResponse(response.code,
                            errors = listOf(FieldError(statusObj.statusCode, statusObj.message)))
                    }
                }

                val data = networkManager.moshi.adapter(MaskedProfileData::class.java).fromJson(responseBody)!!
                return ApiResponse(response.code, data, headers = response.headers.toMap())
            } else {
                networkManager.logManager.logEvent(
                    "VanMoAPIError", mapOf(
                        "httpCode" to response.code,
                        "errorMsg" to response.message,
                        "source" to request.source))
                // The headers are returned even on HTTP failure, so callers can still inspect them
                // when data is null.
                return ApiResponse(response.code, null, error = ApiError(response.code, response.message), headers = response.headers.toMap())
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError", mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source
                )
            )
            return ApiResponse(-1, null, error = ApiError(-1, e.message ?: ""))
        }
    }

    /**
     * The getter is recomputed on each access and never returns null despite the nullable type. It
     * uses the same /portal stripping as the Referer header, so a base of X/portal yields
     * X/ceoportal/#/ceoportal/profile/getProfile.
     */
    override val endpoint: String? get() {
        return CeosvUrls.toString().removeSuffix("/portal") + MODAL_ROUTE_SUFFIX
    }

    /**
     * Reads the whole body as text on Dispatchers.IO, because ResponseBody.string() blocks on the
     * network stream and closes the body when done. The require call throws
     * IllegalArgumentException for a missing body, and callers rely on their catch block to turn
     * that into a -1 response.
     */
    private suspend fun Response.readBodyText(): String = withContext(Dispatchers.IO) {
        require(body != null) { "Response body is null" }
        body!!.string()
    } as String

    /**
     * This reader has the same behavior as readBodyText and is used by loadProfileInfo. It is a
     * separate function, but has no extra logic.
     */
    private suspend fun Response.readBodyContent(): String = withContext(Dispatchers.IO) {
        require(body != null) { "Response body is null" }
        body!!.string()
    } as String

    /**
     * This reader has the same behavior as readBodyText and is used by fetchServiceRequestData.
     */
    private suspend fun Response.readBodyData(): String = withContext(Dispatchers.IO) {
        require(body != null) { "Response body is null" }
        body!!.string()
    } as String

    /**
     * Reloads the masked profile from MASKED_PROFILE_SUFFIX with a GET request. It has no
     * TooGenericExceptionCaught suppression, but it catches Exception in the same way and returns
     * -1 on any throw.
     */
    override suspend fun refreshProfileInfo(): ApiResponse<MaskedProfileData> {
        logManager.logDebug(TAG, "Get Masked Profile API call Start")

        val request = ApiRequest(HttpMethod.GET, CeosvUrls, MASKED_PROFILE_SUFFIX)

        return try {
            val response = networkManager.execute(request)
            // readBodyPayload reads the body once on the IO dispatcher, and that string then feeds
            // both the envelope parse and the MaskedProfileData decode.
            val responseBody = response.readBodyPayload()

            if (response.isSuccessful) {
                if (request.expectsStatus) {
                    val status = JSONObject(responseBody).getJSONObject("status")
                    val statusObj = networkManager.moshi.adapter(Status::class.java).fromJson(status.toString())!!
                    if (!statusObj.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError", mapOf(
                                "httpCode" to response.code,
                                "errorCode" to statusObj.statusCode,
                                "errorMsg" to statusObj.message,
                                "source" to request.source))
                        return ApiResponse(response.code,
                            errors = listOf(FieldError(statusObj.statusCode, statusObj.message)))
                    }
                }

                // The profile decode is the last step that can throw in the success path, and a
                // NullPointerException from !! is reported the same way as a network error.
                val data = networkManager.moshi.adapter(MaskedProfileData::class.java).fromJson(responseBody)!!
                return ApiResponse(response.code, data, headers = response.headers.toMap())
            } else {
                networkManager.logManager.logEvent(
                    "VanMoAPIError", mapOf(
                        "httpCode" to response.code,
                        "errorMsg" to response.message,
                        "source" to request.source))
                return ApiResponse(response.code, null, error = ApiError(response.code, response.message), headers = response.headers.toMap())
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError", mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source
                )
            )
            return ApiResponse(-1, null, error = ApiError(-1, e.message ?: ""))
        }
    }

    /**
     * Fetches the phone country-code list from a static JSON file under OfficeUrls. Unlike most
     * methods here, it writes no start-of-call debug line.
     */
    override suspend fun fetchCountryCodes(): ApiResponse<List<CountryCodes>> {
        val request = ApiRequest(HttpMethod.GET, OfficeUrls, COUNTRY_CODES_SUFFIX)

        return try {
            val response = networkManager.execute(request)
            // readBodyString returns the raw text of the file, and the code below treats that text
            // as the source of the list.
            val responseBody = response.readBodyString()

            if (response.isSuccessful) {
                if (request.expectsStatus) {
                    val status = JSONObject(responseBody).getJSONObject("status")
                    val statusObj = networkManager.moshi.adapter(Status::class.java).fromJson(status.toString())!!
                    if (!statusObj.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError", mapOf(
                                "httpCode" to response.code,
                                "errorCode" to statusObj.statusCode,
                                "errorMsg" to statusObj.message,
                                "source" to request.source))
                        return ApiResponse(response.code,
                            errors = listOf(FieldError(statusObj.statusCode, statusObj.message))
                        )
                    }
                }

                if ((responseBody as Any) is List<*>) {
                    return ApiResponse(response.code, data = responseBody as List<CountryCodes>, headers = response.headers.toMap())
                }

                // The body is decoded with a raw List adapter from networkManager.moshi, and the
                // result is cast to the declared list type before it is returned along with the
                // headers.
                val data = networkManager.moshi.adapter(List::class.java).fromJson(responseBody)!!
                return ApiResponse(response.code, data = data as List<CountryCodes>, headers = response.headers.toMap())
            } else {
                networkManager.logManager.logEvent(
                    "VanMoAPIError", mapOf(
                        "httpCode" to response.code,
                        "errorMsg" to response.message,
                        "source" to request.source))
                // The HTTP failure shape matches the other methods: the code and reason phrase go
                // in ApiError, the headers are kept, and data is null.
                return ApiResponse(response.code, null, error = ApiError(response.code, response.message), headers = response.headers.toMap())
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError", mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source
                )
            )
           return ApiResponse(-1, null, error = ApiError(-1, e.message ?: ""))
        }
    }

    /**
     * Fetches the supported-country data as SupportedCountries from the versioned endpoint under
     * PortalUrls2. Like fetchCountryCodes, it writes no start debug line.
     */
    override suspend fun fetchSupportedCountries(): ApiResponse<SupportedCountries> {
        // This is the only request built on PortalUrls2, so any change to that base URL affects
        // this call alone.
        val request = ApiRequest(HttpMethod.GET, PortalUrls2, SUPPORTED_COUNTRIES_SUFFIX)

        return try {
            val response = networkManager.execute(request)
            val responseBody = response.readBodyOutput()

            if (response.isSuccessful) {
                if (request.expectsStatus) {
                    val status = JSONObject(responseBody).getJSONObject("status")
                    val statusObj = networkManager.moshi.adapter(Status::class.java).fromJson(status.toString())!!
                    if (!statusObj.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError", mapOf(
                                "httpCode" to response.code,
                                "errorCode" to statusObj.statusCode,
                                "errorMsg" to statusObj.message,
                                "source" to request.source))
                        return ApiResponse(response.code,
                            errors = listOf(FieldError(statusObj.statusCode, statusObj.message)))
                    }
                }

                // Because SupportedCountries is decoded with a concrete class adapter, a body that
                // doesn't match that class throws inside the try and becomes a -1 response.
                val data = networkManager.moshi.adapter(SupportedCountries::class.java).fromJson(responseBody)!!
                return ApiResponse(response.code, data, headers = response.headers.toMap())
            } else {
                networkManager.logManager.logEvent(
                    "VanMoAPIError", mapOf(
                        "httpCode" to response.code,
                        "errorMsg" to response.message,
                        "source" to request.source))
                return ApiResponse(response.code, null, error = ApiError(response.code, response.message), headers = response.headers.toMap())
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError", mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to request.source
                )
            )
            return ApiResponse(-1, null, error = ApiError(-1, e.message ?: ""))
        }
    }

    /**
     * This reader is used by refreshProfileInfo. It reads on IO, and a null body becomes an
     * IllegalArgumentException with the message "Response body is null".
     */
    private suspend fun Response.readBodyPayload(): String = withContext(Dispatchers.IO) {
        require(body != null) { "Response body is null" }
        body!!.string()
    } as String

    /**
     * This reader is used by fetchSupportedCountries and has the same read-once, IO-dispatcher
     * behavior as the other readers.
     */
    private suspend fun Response.readBodyOutput(): String = withContext(Dispatchers.IO) {
        require(body != null) { "Response body is null" }
        body!!.string()
    } as String

    /**
     * This reader is used by fetchSupportData. requireNotNull throws IllegalArgumentException just
     * as require does, so callers see the same -1 outcome for a missing body.
     */
    private suspend fun Response.readRaw(): String= withContext(Dispatchers.IO) {
        requireNotNull(body) { "Response body is null" }
        body!!.string()
    } as String

    /**
     * This reader is used by updateProfileInfo. Its message omits "is", and that text flows
     * unchanged into the errorMsg of the exception event.
     */
    private suspend fun Response.readBodyResult(): String = withContext(Dispatchers.IO) {
        require(body != null) { "Response body null" }
        body!!.string()
    } as String

    /**
     * This reader is used by fetchCountryCodes. Like every reader here, it must be called only
     * once per Response, because string() consumes and closes the body.
     */
    private suspend fun Response.readBodyString(): String = withContext(Dispatchers.IO) {
        require(body != null) { "Response body null" }
        body!!.string()
    } as String
}
