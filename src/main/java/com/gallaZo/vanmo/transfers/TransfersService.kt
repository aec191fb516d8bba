/*
 * Wraps seven transfer-related HTTP endpoints in blocking calls. Each call builds a JSON POST or a
 * bodiless GET, signs it, runs it through the injected OkHttpClient, and turns the reply into a
 * typed Moshi model or an exception. Every method follows the same path: an endpoint string
 * resource is appended to an injected base URL, the base headers are copied, RequestSigner runs,
 * then a status check marks the session expired on a 401 or a sign-on redirect, and the body is
 * dispatched by content type into Moshi, Jsoup or a raw string. Exceptions are reported to
 * LogManager and rethrown. The file-level opt-in is there for typeOf and Moshi's reified adapter
 * extension used in each method.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package com.gallazo.vanmo.transfers

import android.content.Context
import org.jsoup.nodes.Document
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.squareup.moshi.Moshi
import com.raltevo.android.vhbuildertools.network.RequestSigner
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.squareup.moshi.adapter
import com.gallazo.vanmo.transfers.data.network.CancelTransferRequest
import com.gallazo.vanmo.transfers.data.network.CancelTransferResponse
import com.gallazo.vanmo.transfers.data.network.ChangeGroupResponse
import com.gallazo.vanmo.transfers.data.network.EditTransferRequest
import com.gallazo.vanmo.transfers.data.network.EditTransferResponse
import com.gallazo.vanmo.transfers.data.network.EntitlementsResponse
import com.gallazo.vanmo.transfers.data.network.SubmitTransferRequest
import com.gallazo.vanmo.transfers.data.network.SubmitTransferResponse
import com.gallazo.vanmo.transfers.data.network.SummaryRequest
import com.gallazo.vanmo.transfers.data.network.SummaryResponse
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlin.reflect.typeOf
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

@Singleton
class TransfersService @Inject constructor(
        @ApplicationContext private val context: Context,
        private val logManager: LogManager,
        private val okHttpClient: OkHttpClient,
        private val moshi: Moshi,
        private val baseHeaders: Map<String, String>,
        @Named("transfersBaseUrl") private val transfersBaseUrl: ServiceUrls,
        @Named("portalBaseUrl") private val portalBaseUrl: ServiceUrls
) {
    /**
     * Posts the request as JSON and returns the decoded SubmitTransferResponse. It throws
     * SessionExpiredException on a 401 or a sign-on redirect. It throws HtmlResponseException for
     * an HTML body that yields a Document, and ResponseTypeException for any other body that does not
     * decode. Every exception is passed to logManager.logEvent before it propagates.
     */
    fun submitTransfer(request: SubmitTransferRequest): SubmitTransferResponse {
        // The URL is the base's toString() followed directly by this resource string, with no
        // separator added, so one of the two must carry the slash.
        val endpoint = context.getString(R.string.endpoint_transfer_submittransfer)
        val api = "$transfersBaseUrl$endpoint"

        // Copied into a fresh map per call, so nothing done to the headers for this request can
        // reach the shared baseHeaders.
        val headers: MutableMap<String, String> = baseHeaders.toMutableMap()

        // Declared outside the try so the catch block can report it. It is set once a response
        // exists and stays 0 until then.
        var httpCode = 0

        try {
            // The request adapter is looked up by class while the response adapter below uses
            // typeOf, both from the same Moshi instance. A serialisation failure throws before any
            // network traffic.
            val body = moshi.adapter(SubmitTransferRequest::class.java).toJson(request).toRequestBody(JSON_MEDIA_TYPE)
            // toHeaders rejects names or values containing characters OkHttp does not allow, such
            // as a newline. That error also ends in the outer catch, with httpCode still 0.
            val httpRequest = Request.Builder().url(api).method("POST", body).headers(headers.toHeaders())
            // sign is handed the builder rather than a built Request, so it runs after URL,
            // method, body and headers are set and before build(). Whatever it adds is part of the
            // executed call.
            RequestSigner.sign(httpRequest)
            // execute() blocks the calling thread until the response headers arrive and throws
            // IOException on connection failures, so this method has to be called off the main
            // thread.
            val httpResponse = okHttpClient.newCall(httpRequest.build()).execute()

            // use closes the response whether the block returns or throws. Because use is inline,
            // the return further down exits submitTransfer itself, not just the lambda.
            httpResponse.use { response ->
                httpCode = response.code

                // Check if the HTTP status code indicates a session issue
                when (response.code) {
                    // The session update runs before the throw, and a 401 never reaches body parsing.
                    401 -> {
                        SessionControllerProvider.getDefaultInstance().updateSessionState(SessionState.InitialState("unauthorized"))
                        throw SessionExpiredException()
                    }
                    // Only a redirect whose Location contains "signon" counts as expiry. A 302
                    // with no Location, or pointing elsewhere, falls through to body parsing. So
                    // do 404, 500 and every other code: a 500 whose JSON decodes to the response
                    // type is returned normally.
                    302 -> {
                        val location = response.headers["Location"]
                        if (location != null && location.contains("signon")) {
                            SessionControllerProvider.getDefaultInstance().updateSessionState(SessionState.InitialState("redirect"))
                            throw SessionExpiredException()
                        }
                    }
                }

                // Typed Any? because it ends up holding a response model, a Jsoup Document or a
                // raw String. Being a var captured by the lambdas below also blocks smart casts,
                // which is why the checks further down cast explicitly.
                var parsedData: Any? = null
                // Set only when the JSON branch fails; it later becomes the cause of
                // ResponseTypeException. For HTML or other content types it stays null.
                var parseException: Exception? = null

                // Dispatch looks only at type and subtype and ignores parameters.
                // "application/json; charset=utf-8" takes the JSON branch.
                // "application/problem+json" has subtype "problem+json" and lands in the
                // raw-string branch. A missing Content-Type skips the whole block and leaves
                // parsedData null.
                response.body?.let { bodyString ->
                    bodyString.contentType()?.let { contentType ->
                        parsedData = if (contentType.type == "application" && contentType.subtype == "json") {
                            // Both reads in this try go through source().peek(), which buffers the
                            // body without consuming it. That is what lets Moshi, and on failure
                            // bodyString.string(), read the same bytes again after the status
                            // probe.
                            try {
                                // Check the status for logging
                                val stringFromResponse = bodyString.source().peek().readUtf8()
                                // JSONObject needs a top-level object. A body such as [1,2] throws
                                // here, skips Moshi, and ends as ResponseTypeException carrying
                                // the raw text with this JSONException as cause.
                                val jsonFromResponse = JSONObject(stringFromResponse)
                                val status = jsonFromResponse.optString("status")
                                // matches needs the whole string to equal true or SUCCESS,
                                // case-sensitively. "status":true passes, because optString turns
                                // the boolean into "true", and so does "SUCCESS". "success",
                                // "FAILED" or a body with no status field all log an event. The
                                // logging never changes the outcome.
                                if (!status.matches("(true)|(SUCCESS)".toRegex())) {
                                    // Here errorCode is always blank and errorMsg is the server's
                                    // messages field. In the catch block's map, errorCode carries
                                    // the HTTP code instead.
                                    val extraInfo = mapOf<String, Comparable<*>>(
                                            "source" to api,
                                            "httpCode" to httpCode,
                                            "errorCode" to "",
                                            "errorMsg" to jsonFromResponse.optString("messages"),
                                    )
                                    logManager.logEvent("VanMoAPIError", extraInfo)
                                }
                                // Try parsing JSON with Moshi
                                moshi.adapter<SubmitTransferResponse>(typeOf<SubmitTransferResponse>()).fromJson(bodyString.source().peek())
                            } catch (e: Exception) {
                                // If JSON parsing fails, store the exception and return the raw body string
                                parseException = e
                                bodyString.string()
                            }
                        } else if (contentType.type == "text" && contentType.subtype == "html") {
                            // The body is read in full here. If the result is a Document, the check
                            // below turns it into an HtmlResponseException; otherwise it ends in
                            // ResponseTypeException.
                            org.jsoup.Jsoup.parse(bodyString.string())
                        } else {
                            // Handle other content types
                            bodyString.string()
                        }
                    }
                }

                // Null here means there was no body, no Content-Type, or Moshi returned null. In
                // the last two cases the body is still unconsumed, so string() reads it and the
                // call ends in ResponseTypeException. With no body it stays null, and
                // parsedData.toString() later yields the text "null".
                if (parsedData == null) {
                    parsedData = response.body?.string()
                }

                // Only a decoded model leaves normally. The status value logged above plays no
                // part, so a body with "status":"FAILED" that still decodes is returned to the
                // caller as a regular result.
                if (parsedData is SubmitTransferResponse) {
                    return parsedData as SubmitTransferResponse
                } else if (parsedData is Document) {
                    val exception = HtmlResponseException(parsedData)
                    logManager.logError("TransfersService", "HtmlResponseException: ${exception.message}")
                    throw exception
                } else {
                    // The message comes from Exception(cause): the cause's toString() when the
                    // JSON branch failed, otherwise null. For a text/plain body the logged line
                    // therefore reads "ResponseTypeException: null".
                    val exception = ResponseTypeException(parsedData.toString(), parseException)
                    logManager.logError("TransfersService", "ResponseTypeException: ${exception.message}")
                    throw exception
                }
            }
        } catch (e: Exception) {
            // Every exception thrown above lands here, including the SessionExpiredException,
            // HtmlResponseException and ResponseTypeException raised inside use. The last two
            // therefore reach logManager twice: once through logError and once here. httpCode is still 0
            // when the failure came before a response, for example while serialising the request
            // or inside execute().
            val extraInfo = mapOf<String, Comparable<*>>(
                    "errorCode" to httpCode,
                    "errorMsg" to e::class.simpleName.toString(),
                    "source" to api
            )
            // The event name matches the status log above, so one call can emit it twice: once
            // with the server message, once with the exception class.
            logManager.logEvent("VanMoAPIError", extraInfo)
            // Rethrows the same instance, keeping its type and stack trace for the caller.
            throw e
        }
    }

    /**
     * POSTs an argument-less SummaryRequest to the transfer-summary endpoint and returns the
     * decoded SummaryResponse. Session checks, content-type dispatch, exceptions and logging match
     * submitTransfer step for step.
     */
    fun getTransferSummary(): SummaryResponse {
        val endpoint = context.getString(R.string.endpoint_transfer_transfersummary)
        val api = "$transfersBaseUrl$endpoint"

        // Built with no arguments, so the body is fixed by SummaryRequest itself and the caller
        // has no way to vary it.
        val request = SummaryRequest(
        )

        val headers: MutableMap<String, String> = baseHeaders.toMutableMap()

        var httpCode = 0

        try {
            val body = moshi.adapter(SummaryRequest::class.java).toJson(request).toRequestBody(JSON_MEDIA_TYPE)
            val httpRequest = Request.Builder().url(api).method("POST", body).headers(headers.toHeaders())
            RequestSigner.sign(httpRequest)
            // Same blocking execute as the other methods. An IOException here leaves httpCode at 0
            // in the logged map.
            val httpResponse = okHttpClient.newCall(httpRequest.build()).execute()

            httpResponse.use { response ->
                httpCode = response.code

                // Check if the HTTP status code indicates a session issue
                when (response.code) {
                    // A 401 ends the call before the body is read, after moving the shared session
                    // to an initial state tagged "unauthorized". Every method here does the same,
                    // so a 401 from either base URL resets the session.
                    401 -> {
                        SessionControllerProvider.getDefaultInstance().updateSessionState(SessionState.InitialState("unauthorized"))
                        throw SessionExpiredException()
                    }
                    302 -> {
                        val location = response.headers["Location"]
                        // contains is case-sensitive, so a Location holding "SignOn" would not
                        // count as expiry and the body would be parsed instead.
                        if (location != null && location.contains("signon")) {
                            SessionControllerProvider.getDefaultInstance().updateSessionState(SessionState.InitialState("redirect"))
                            throw SessionExpiredException()
                        }
                    }
                }

                var parsedData: Any? = null
                var parseException: Exception? = null

                response.body?.let { bodyString ->
                    bodyString.contentType()?.let { contentType ->
                        parsedData = if (contentType.type == "application" && contentType.subtype == "json") {
                            try {
                                // Check the status for logging
                                val stringFromResponse = bodyString.source().peek().readUtf8()
                                val jsonFromResponse = JSONObject(stringFromResponse)
                                val status = jsonFromResponse.optString("status")
                                if (!status.matches("(true)|(SUCCESS)".toRegex())) {
                                    val extraInfo = mapOf<String, Comparable<*>>(
                                            "source" to api,
                                            "httpCode" to httpCode,
                                            "errorCode" to "",
                                            "errorMsg" to jsonFromResponse.optString("messages"),
                                    )
                                    logManager.logEvent("VanMoAPIError", extraInfo)
                                }
                                // typeOf passes Moshi a full KType. The adapter is looked up on
                                // every call rather than kept in a field.
                                moshi.adapter<SummaryResponse>(typeOf<SummaryResponse>()).fromJson(bodyString.source().peek())
                            } catch (e: Exception) {
                                // If JSON parsing fails, store the exception and return the raw body string
                                parseException = e
                                // Any exception from JSONObject, the regex, the logEvent call or
                                // Moshi lands here. A failure inside logManager.logEvent therefore
                                // also turns a decodable body into a ResponseTypeException.
                                bodyString.string()
                            }
                        } else if (contentType.type == "text" && contentType.subtype == "html") {
                            // Jsoup.parse accepts any text, so an HTML-typed body yields a
                            // Document and the call ends in HtmlResponseException.
                            org.jsoup.Jsoup.parse(bodyString.string())
                        } else {
                            // Handle other content types
                            bodyString.string()
                        }
                    }
                }

                if (parsedData == null) {
                    parsedData = response.body?.string()
                }

                // The explicit cast is needed because the compiler will not smart-cast a var
                // captured by a lambda after the is check.
                if (parsedData is SummaryResponse) {
                    return parsedData as SummaryResponse
                } else if (parsedData is Document) {
                    // The exception's message is the whole serialised HTML document, and that full
                    // text is what logError records.
                    val exception = HtmlResponseException(parsedData)
                    logManager.logError("TransfersService", "HtmlResponseException: ${exception.message}")
                    throw exception
                } else {
                    val exception = ResponseTypeException(parsedData.toString(), parseException)
                    logManager.logError("TransfersService", "ResponseTypeException: ${exception.message}")
                    throw exception
                }
            }
        } catch (e: Exception) {
            // httpCode can be any status seen here, including 200 when the body arrived but did
            // not decode.
            val extraInfo = mapOf<String, Comparable<*>>(
                    "errorCode" to httpCode,
                    "errorMsg" to e::class.simpleName.toString(),
                    "source" to api
            )
            logManager.logEvent("VanMoAPIError", extraInfo)
            throw e
        }
    }

    /**
     * Sends the same argument-less SummaryRequest as getTransferSummary, but to the change-group
     * endpoint, and decodes a ChangeGroupResponse.
     */
    fun changeGroup(): ChangeGroupResponse {
        val endpoint = context.getString(R.string.endpoint_transfer_changegroup)
        val api = "$transfersBaseUrl$endpoint"

        // The request type is shared with the summary call, so changing SummaryRequest's fields
        // changes both request bodies.
        val request = SummaryRequest(
        )

        val headers: MutableMap<String, String> = baseHeaders.toMutableMap()

        var httpCode = 0

        try {
            // Serialisation happens inside the try, so an adapter failure is logged with httpCode
            // 0 and rethrown.
            val body = moshi.adapter(SummaryRequest::class.java).toJson(request).toRequestBody(JSON_MEDIA_TYPE)
            val httpRequest = Request.Builder().url(api).method("POST", body).headers(headers.toHeaders())
            RequestSigner.sign(httpRequest)
            val httpResponse = okHttpClient.newCall(httpRequest.build()).execute()

            httpResponse.use { response ->
                httpCode = response.code

                // Check if the HTTP status code indicates a session issue
                when (response.code) {
                    401 -> {
                        SessionControllerProvider.getDefaultInstance().updateSessionState(SessionState.InitialState("unauthorized"))
                        throw SessionExpiredException()
                    }
                    // Only status 302 is examined. Other redirect codes such as 301 or 307 skip
                    // the session check and go straight to body parsing.
                    302 -> {
                        val location = response.headers["Location"]
                        if (location != null && location.contains("signon")) {
                            SessionControllerProvider.getDefaultInstance().updateSessionState(SessionState.InitialState("redirect"))
                            throw SessionExpiredException()
                        }
                    }
                }

                var parsedData: Any? = null
                var parseException: Exception? = null

                response.body?.let { bodyString ->
                    bodyString.contentType()?.let { contentType ->
                        parsedData = if (contentType.type == "application" && contentType.subtype == "json") {
                            try {
                                // Check the status for logging
                                val stringFromResponse = bodyString.source().peek().readUtf8()
                                val jsonFromResponse = JSONObject(stringFromResponse)
                                val status = jsonFromResponse.optString("status")
                                // optString renders non-string values as text. "status":"true" and
                                // "status":true both pass, while "status":1 becomes "1" and logs
                                // an event.
                                if (!status.matches("(true)|(SUCCESS)".toRegex())) {
                                    val extraInfo = mapOf<String, Comparable<*>>(
                                            "source" to api,
                                            "httpCode" to httpCode,
                                            "errorCode" to "",
                                            "errorMsg" to jsonFromResponse.optString("messages"),
                                    )
                                    logManager.logEvent("VanMoAPIError", extraInfo)
                                }
                                // Try parsing JSON with Moshi
                                moshi.adapter<ChangeGroupResponse>(typeOf<ChangeGroupResponse>()).fromJson(bodyString.source().peek())
                            } catch (e: Exception) {
                                // If JSON parsing fails, store the exception and return the raw body string
                                parseException = e
                                bodyString.string()
                            }
                        } else if (contentType.type == "text" && contentType.subtype == "html") {
                            // The body is consumed by string() before parsing, which is safe
                            // because use closes the response right after.
                            org.jsoup.Jsoup.parse(bodyString.string())
                        } else {
                            // Handle other content types
                            bodyString.string()
                        }
                    }
                }

                if (parsedData == null) {
                    // Runs only when the block above produced nothing. When it ran, the peeked
                    // body was left unconsumed, so this read still returns the full text.
                    parsedData = response.body?.string()
                }

                if (parsedData is ChangeGroupResponse) {
                    return parsedData as ChangeGroupResponse
                } else if (parsedData is Document) {
                    val exception = HtmlResponseException(parsedData)
                    logManager.logError("TransfersService", "HtmlResponseException: ${exception.message}")
                    throw exception
                } else {
                    val exception = ResponseTypeException(parsedData.toString(), parseException)
                    logManager.logError("TransfersService", "ResponseTypeException: ${exception.message}")
                    throw exception
                }
            }
        } catch (e: Exception) {
            // The simple name of the exception class, for example "SessionExpiredException", is
            // the only error text recorded here.
            val extraInfo = mapOf<String, Comparable<*>>(
                    "errorCode" to httpCode,
                    "errorMsg" to e::class.simpleName.toString(),
                    "source" to api
            )
            logManager.logEvent("VanMoAPIError", extraInfo)
            throw e
        }
    }

    /**
     * Posts a CancelTransferRequest and decodes a CancelTransferResponse. It is the only method
     * that sends a header beyond baseHeaders.
     */
    fun cancelTransfer(request: CancelTransferRequest): CancelTransferResponse {
        val endpoint = context.getString(R.string.endpoint_transfer_canceltransfer)
        val api = "$transfersBaseUrl$endpoint"

        // Map plus builds a new map and leaves baseHeaders unchanged. An existing key spelled
        // exactly Userentitlements is replaced by the literal here. A key differing only in case
        // stays as a separate entry, so both headers are sent.
        val headers: MutableMap<String, String> = (baseHeaders + ("Userentitlements" to "\"\"")).toMutableMap()

        var httpCode = 0

        try {
            val body = moshi.adapter(CancelTransferRequest::class.java).toJson(request).toRequestBody(JSON_MEDIA_TYPE)
            val httpRequest = Request.Builder().url(api).method("POST", body).headers(headers.toHeaders())
            RequestSigner.sign(httpRequest)
            // Signing covers the added header as well, since it is already on the builder when
            // sign runs.
            val httpResponse = okHttpClient.newCall(httpRequest.build()).execute()

            httpResponse.use { response ->
                httpCode = response.code

                // Check if the HTTP status code indicates a session issue
                when (response.code) {
                    401 -> {
                        SessionControllerProvider.getDefaultInstance().updateSessionState(SessionState.InitialState("unauthorized"))
                        throw SessionExpiredException()
                    }
                    302 -> {
                        // OkHttp's Headers lookup ignores case, so a lowercase location header is
                        // found too.
                        val location = response.headers["Location"]
                        if (location != null && location.contains("signon")) {
                            SessionControllerProvider.getDefaultInstance().updateSessionState(SessionState.InitialState("redirect"))
                            throw SessionExpiredException()
                        }
                    }
                }

                var parsedData: Any? = null
                var parseException: Exception? = null

                response.body?.let { bodyString ->
                    bodyString.contentType()?.let { contentType ->
                        parsedData = if (contentType.type == "application" && contentType.subtype == "json") {
                            try {
                                // Check the status for logging
                                val stringFromResponse = bodyString.source().peek().readUtf8()
                                val jsonFromResponse = JSONObject(stringFromResponse)
                                val status = jsonFromResponse.optString("status")
                                // optString returns arrays or objects under messages as JSON text,
                                // so the logged errorMsg can be a serialised list rather than a
                                // sentence.
                                if (!status.matches("(true)|(SUCCESS)".toRegex())) {
                                    val extraInfo = mapOf<String, Comparable<*>>(
                                            "source" to api,
                                            "httpCode" to httpCode,
                                            "errorCode" to "",
                                            "errorMsg" to jsonFromResponse.optString("messages"),
                                    )
                                    logManager.logEvent("VanMoAPIError", extraInfo)
                                }
                                // Try parsing JSON with Moshi
                                moshi.adapter<CancelTransferResponse>(typeOf<CancelTransferResponse>()).fromJson(bodyString.source().peek())
                            } catch (e: Exception) {
                                // If JSON parsing fails, store the exception and return the raw body string
                                parseException = e
                                // The raw body read here replaces the model, so the caller sees
                                // the parse failure only as the cause of ResponseTypeException.
                                bodyString.string()
                            }
                        } else if (contentType.type == "text" && contentType.subtype == "html") {
                            org.jsoup.Jsoup.parse(bodyString.string())
                        } else {
                            // Handle other content types
                            bodyString.string()
                        }
                    }
                }

                if (parsedData == null) {
                    parsedData = response.body?.string()
                }

                // A decoded CancelTransferResponse is returned regardless of the HTTP code, as
                // long as no session check fired.
                if (parsedData is CancelTransferResponse) {
                    return parsedData as CancelTransferResponse
                } else if (parsedData is Document) {
                    val exception = HtmlResponseException(parsedData)
                    logManager.logError("TransfersService", "HtmlResponseException: ${exception.message}")
                    throw exception
                } else {
                    val exception = ResponseTypeException(parsedData.toString(), parseException)
                    logManager.logError("TransfersService", "ResponseTypeException: ${exception.message}")
                    throw exception
                }
            }
        } catch (e: Exception) {
            // Reached by every exception from this method, including the ones thrown inside use
            // after it has closed the response.
            val extraInfo = mapOf<String, Comparable<*>>(
                    "errorCode" to httpCode,
                    "errorMsg" to e::class.simpleName.toString(),
                    "source" to api
            )
            logManager.logEvent("VanMoAPIError", extraInfo)
            throw e
        }
    }

    /**
     * Fetches entitlements with a GET against portalBaseUrl rather than the transfers base, and
     * decodes an EntitlementsResponse.
     */
    fun getEntitlements(): EntitlementsResponse {
        val endpoint = context.getString(R.string.endpoint_transfer_entitlement_createpayments)
        val api = "$portalBaseUrl$endpoint"


        // Only baseHeaders are sent; unlike cancelTransfer, no extra header is added.
        val headers: MutableMap<String, String> = baseHeaders.toMutableMap()

        var httpCode = 0

        try {
            // OkHttp requires a null body for GET, so there is no serialisation step. The first
            // things that can fail are header building, signing and the call itself.
            val httpRequest = Request.Builder().url(api).method("GET", null).headers(headers.toHeaders())
            RequestSigner.sign(httpRequest)
            val httpResponse = okHttpClient.newCall(httpRequest.build()).execute()

            httpResponse.use { response ->
                httpCode = response.code

                // Check if the HTTP status code indicates a session issue
                when (response.code) {
                    // The session reset applies to the portal host as well as the transfers host.
                    401 -> {
                        SessionControllerProvider.getDefaultInstance().updateSessionState(SessionState.InitialState("unauthorized"))
                        throw SessionExpiredException()
                    }
                    302 -> {
                        val location = response.headers["Location"]
                        if (location != null && location.contains("signon")) {
                            SessionControllerProvider.getDefaultInstance().updateSessionState(SessionState.InitialState("redirect"))
                            throw SessionExpiredException()
                        }
                    }
                }

                var parsedData: Any? = null
                var parseException: Exception? = null

                response.body?.let { bodyString ->
                    bodyString.contentType()?.let { contentType ->
                        parsedData = if (contentType.type == "application" && contentType.subtype == "json") {
                            try {
                                // Check the status for logging
                                val stringFromResponse = bodyString.source().peek().readUtf8()
                                val jsonFromResponse = JSONObject(stringFromResponse)
                                val status = jsonFromResponse.optString("status")
                                // Same check as the POST methods, so entitlement replies are
                                // expected to carry the same status field. One without it logs an
                                // event but still decodes.
                                if (!status.matches("(true)|(SUCCESS)".toRegex())) {
                                    val extraInfo = mapOf<String, Comparable<*>>(
                                            "source" to api,
                                            "httpCode" to httpCode,
                                            "errorCode" to "",
                                            "errorMsg" to jsonFromResponse.optString("messages"),
                                    )
                                    logManager.logEvent("VanMoAPIError", extraInfo)
                                }
                                // Try parsing JSON with Moshi
                                moshi.adapter<EntitlementsResponse>(typeOf<EntitlementsResponse>()).fromJson(bodyString.source().peek())
                            } catch (e: Exception) {
                                // If JSON parsing fails, store the exception and return the raw body string
                                parseException = e
                                bodyString.string()
                            }
                        } else if (contentType.type == "text" && contentType.subtype == "html") {
                            // Reached for text/html only. Types such as text/plain fall through to
                            // the raw-string branch and end in ResponseTypeException.
                            org.jsoup.Jsoup.parse(bodyString.string())
                        } else {
                            // Handle other content types
                            bodyString.string()
                        }
                    }
                }

                if (parsedData == null) {
                    parsedData = response.body?.string()
                }

                // Returned as is; nothing here checks which entitlements it contains.
                if (parsedData is EntitlementsResponse) {
                    return parsedData as EntitlementsResponse
                } else if (parsedData is Document) {
                    val exception = HtmlResponseException(parsedData)
                    logManager.logError("TransfersService", "HtmlResponseException: ${exception.message}")
                    throw exception
                } else {
                    val exception = ResponseTypeException(parsedData.toString(), parseException)
                    logManager.logError("TransfersService", "ResponseTypeException: ${exception.message}")
                    throw exception
                }
            }
        } catch (e: Exception) {
            // For this GET, httpCode 0 means the failure came before any response: header
            // building, signing or the connection.
            val extraInfo = mapOf<String, Comparable<*>>(
                    "errorCode" to httpCode,
                    "errorMsg" to e::class.simpleName.toString(),
                    "source" to api
            )
            logManager.logEvent("VanMoAPIError", extraInfo)
            throw e
        }
    }

    /**
     * Matches getEntitlements except for the endpoint resource. Both decode into
     * EntitlementsResponse, so the result type does not tell the caller which endpoint answered.
     */
    fun getPendingPaymentsEntitlements(): EntitlementsResponse {
        val endpoint = context.getString(R.string.endpoint_transfer_entitlement_pendingpayments)
        // Uses portalBaseUrl, so its path resource must fit that host's URL layout, not the
        // transfers one.
        val api = "$portalBaseUrl$endpoint"


        val headers: MutableMap<String, String> = baseHeaders.toMutableMap()

        var httpCode = 0

        try {
            // A bodiless GET again; the request carries only the copied base headers and whatever
            // signing adds.
            val httpRequest = Request.Builder().url(api).method("GET", null).headers(headers.toHeaders())
            RequestSigner.sign(httpRequest)
            val httpResponse = okHttpClient.newCall(httpRequest.build()).execute()

            httpResponse.use { response ->
                httpCode = response.code

                // Check if the HTTP status code indicates a session issue
                when (response.code) {
                    401 -> {
                        SessionControllerProvider.getDefaultInstance().updateSessionState(SessionState.InitialState("unauthorized"))
                        throw SessionExpiredException()
                    }
                    302 -> {
                        val location = response.headers["Location"]
                        if (location != null && location.contains("signon")) {
                            SessionControllerProvider.getDefaultInstance().updateSessionState(SessionState.InitialState("redirect"))
                            throw SessionExpiredException()
                        }
                    }
                }

                var parsedData: Any? = null
                var parseException: Exception? = null

                response.body?.let { bodyString ->
                    bodyString.contentType()?.let { contentType ->
                        parsedData = if (contentType.type == "application" && contentType.subtype == "json") {
                            try {
                                // Check the status for logging
                                val stringFromResponse = bodyString.source().peek().readUtf8()
                                val jsonFromResponse = JSONObject(stringFromResponse)
                                val status = jsonFromResponse.optString("status")
                                // Example: a reply with "status":"SUCCESS" logs nothing, while
                                // "status":"PARTIAL" logs an event with its messages text and
                                // still goes on to Moshi.
                                if (!status.matches("(true)|(SUCCESS)".toRegex())) {
                                    val extraInfo = mapOf<String, Comparable<*>>(
                                            "source" to api,
                                            "httpCode" to httpCode,
                                            "errorCode" to "",
                                            "errorMsg" to jsonFromResponse.optString("messages"),
                                    )
                                    logManager.logEvent("VanMoAPIError", extraInfo)
                                }
                                // Try parsing JSON with Moshi
                                moshi.adapter<EntitlementsResponse>(typeOf<EntitlementsResponse>()).fromJson(bodyString.source().peek())
                            } catch (e: Exception) {
                                // If JSON parsing fails, store the exception and return the raw body string
                                parseException = e
                                bodyString.string()
                            }
                        } else if (contentType.type == "text" && contentType.subtype == "html") {
                            org.jsoup.Jsoup.parse(bodyString.string())
                        } else {
                            // Handle other content types
                            bodyString.string()
                        }
                    }
                }

                // Covers a reply with no Content-Type header: the body is read as a plain String
                // and the call ends in ResponseTypeException.
                if (parsedData == null) {
                    parsedData = response.body?.string()
                }

                // Only here does the call succeed; the branches below always throw.
                if (parsedData is EntitlementsResponse) {
                    return parsedData as EntitlementsResponse
                } else if (parsedData is Document) {
                    val exception = HtmlResponseException(parsedData)
                    logManager.logError("TransfersService", "HtmlResponseException: ${exception.message}")
                    throw exception
                } else {
                    val exception = ResponseTypeException(parsedData.toString(), parseException)
                    logManager.logError("TransfersService", "ResponseTypeException: ${exception.message}")
                    throw exception
                }
            }
        } catch (e: Exception) {
            // The logged source is the full URL, so events from the two entitlement methods differ
            // only by endpoint path.
            val extraInfo = mapOf<String, Comparable<*>>(
                    "errorCode" to httpCode,
                    "errorMsg" to e::class.simpleName.toString(),
                    "source" to api
            )
            logManager.logEvent("VanMoAPIError", extraInfo)
            throw e
        }
    }

    /**
     * Posts an EditTransferRequest to the transfers base URL and decodes an EditTransferResponse,
     * with the same session checks, dispatch and logging as submitTransfer.
     */
    fun editTransfer(request: EditTransferRequest): EditTransferResponse {
        val endpoint = context.getString(R.string.endpoint_transfer_edittransfer)
        val api = "$transfersBaseUrl$endpoint"

        // Unlike cancelTransfer, no extra header is added, so the request carries exactly the base
        // headers plus whatever signing adds.
        val headers: MutableMap<String, String> = baseHeaders.toMutableMap()

        var httpCode = 0

        try {
            // The caller's request object is serialised as is; nothing in this method validates
            // its fields before sending.
            val body = moshi.adapter(EditTransferRequest::class.java).toJson(request).toRequestBody(JSON_MEDIA_TYPE)
            val httpRequest = Request.Builder().url(api).method("POST", body).headers(headers.toHeaders())
            RequestSigner.sign(httpRequest)
            val httpResponse = okHttpClient.newCall(httpRequest.build()).execute()

            httpResponse.use { response ->
                httpCode = response.code

                // Check if the HTTP status code indicates a session issue
                when (response.code) {
                    401 -> {
                        SessionControllerProvider.getDefaultInstance().updateSessionState(SessionState.InitialState("unauthorized"))
                        throw SessionExpiredException()
                    }
                    302 -> {
                        val location = response.headers["Location"]
                        if (location != null && location.contains("signon")) {
                            SessionControllerProvider.getDefaultInstance().updateSessionState(SessionState.InitialState("redirect"))
                            throw SessionExpiredException()
                        }
                    }
                }

                var parsedData: Any? = null
                var parseException: Exception? = null

                response.body?.let { bodyString ->
                    bodyString.contentType()?.let { contentType ->
                        parsedData = if (contentType.type == "application" && contentType.subtype == "json") {
                            try {
                                // Check the status for logging
                                val stringFromResponse = bodyString.source().peek().readUtf8()
                                val jsonFromResponse = JSONObject(stringFromResponse)
                                val status = jsonFromResponse.optString("status")
                                // A body whose status is missing still goes on to Moshi, so an
                                // edit can succeed here while also producing a logged event.
                                if (!status.matches("(true)|(SUCCESS)".toRegex())) {
                                    val extraInfo = mapOf<String, Comparable<*>>(
                                            "source" to api,
                                            "httpCode" to httpCode,
                                            "errorCode" to "",
                                            "errorMsg" to jsonFromResponse.optString("messages"),
                                    )
                                    logManager.logEvent("VanMoAPIError", extraInfo)
                                }
                                // Try parsing JSON with Moshi
                                moshi.adapter<EditTransferResponse>(typeOf<EditTransferResponse>()).fromJson(bodyString.source().peek())
                            } catch (e: Exception) {
                                // If JSON parsing fails, store the exception and return the raw body string
                                parseException = e
                                // The raw body string becomes parsedData and is later passed into
                                // ResponseTypeException's constructor.
                                bodyString.string()
                            }
                        } else if (contentType.type == "text" && contentType.subtype == "html") {
                            org.jsoup.Jsoup.parse(bodyString.string())
                        } else {
                            // Handle other content types
                            bodyString.string()
                        }
                    }
                }

                if (parsedData == null) {
                    parsedData = response.body?.string()
                }

                // A decoded EditTransferResponse is returned as soon as it is recognised, and use
                // then closes the response.
                if (parsedData is EditTransferResponse) {
                    return parsedData as EditTransferResponse
                } else if (parsedData is Document) {
                    val exception = HtmlResponseException(parsedData)
                    logManager.logError("TransfersService", "HtmlResponseException: ${exception.message}")
                    throw exception
                } else {
                    val exception = ResponseTypeException(parsedData.toString(), parseException)
                    logManager.logError("TransfersService", "ResponseTypeException: ${exception.message}")
                    throw exception
                }
            }
        } catch (e: Exception) {
            // Built after the response is closed, so only the captured httpCode and the URL
            // describe the failed call.
            val extraInfo = mapOf<String, Comparable<*>>(
                    "errorCode" to httpCode,
                    "errorMsg" to e::class.simpleName.toString(),
                    "source" to api
            )
            logManager.logEvent("VanMoAPIError", extraInfo)
            throw e
        }
    }

    /**
     * Carries no message or cause, so the catch block's errorMsg for it is just its class name.
     */
    class SessionExpiredException() : Exception()
    /**
     * The message is the whole Document's toString(), so the exception text and the logError line
     * can be as long as the HTML page.
     */
    class HtmlResponseException(private val responseBody: Document) : Exception(responseBody.toString())
    /**
     * Passes only cause to Exception, so its message is the cause's toString() or null. The raw
     * body is kept in a private property outside the message.
     */
    class ResponseTypeException(private val responseBody: String, cause: Throwable?) : Exception(cause)

    companion object {
        /**
         * Parsed once and shared by the five POST methods. The charset parameter makes
         * toRequestBody encode the JSON as UTF-8.
         */
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
