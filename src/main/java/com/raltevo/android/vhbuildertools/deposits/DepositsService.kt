/*
 * Wraps the deposit HTTP API. Each public endpoint method builds a request through post or get,
 * and call sends it signed and synchronously, checks for a lost session, parses the body with
 * Moshi or Jsoup, and turns every unwanted shape into one of the nested exceptions. fetchCsrfToken
 * takes the same steps against the mobile login page and stores the _csrf value in csrfToken,
 * which call sends as X-CSRF-TOKEN once it is non-blank. downloadReport works apart from call: it
 * streams a report file into the shared Downloads collection through MediaStore and returns its
 * content Uri. Failures in call and fetchCsrfToken are logged through logApiError before they are
 * rethrown.
 */
package com.raltevo.android.vhbuildertools.deposits

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.gallazo.library.components.inputs.CountryCode
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.network.RequestSigner
import com.gallazo.vanmo.deposits.data.network.requests.*
import com.gallazo.vanmo.deposits.data.network.responses.*
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Named
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.reflect.typeOf
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.buffer
import okio.sink
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * A singleton, so the csrfToken that fetchCsrfToken stores is seen by every later call made on
 * this same instance.
 */
@Singleton
class DepositsService @Inject constructor(
    @ApplicationContext private val context: Context,
    private val logManager: LogManager,
    private val okHttpClient: OkHttpClient,
    private val moshi: Moshi,
    private val baseUrl: ServiceUrls.DepositUrls,
    @Named("vanmoDepositsHeaders") private val baseHeaders: Map<String, @JvmSuppressWildcards String>
) {
    /**
     * Thrown for a 400 reply whose JSON parsed as BadResponse; its message is the BadResponse's
     * toString.
     */
    class BadResponseException(val badResponse: BadResponse) : Exception(badResponse.toString())
    /**
     * Thrown when the server answers with text/html where a JSON type was expected; the message is
     * the parsed page's HTML.
     */
    class HtmlResponseException(val htmlResponse: Document) : Exception(htmlResponse.toString())
    /**
     * Covers every other unusable body: a failed parse (kept as cause), a body that is neither
     * JSON nor HTML, a JSON null, or no body. The message comes only from the cause, so it is null
     * when there is none.
     */
    class ResponseTypeException(private val responseBody: String, cause: Throwable?) : Exception(cause)
    /**
     * Thrown only after the session controller has been moved to an InitialState, for a 401 or for
     * a 302 whose Location contains signon.
     */
    class SessionExpiredException : Exception()

    companion object {
        /**
         * Content type of every body that post builds.
         */
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }

    /**
     * Blank until fetchCsrfToken reads a token, and while it is blank, requests go out without the
     * X-CSRF-TOKEN header. Jsoup's attr returns an empty string when no matching element has
     * content, so a page without a _csrf element leaves the token blank.
     */
    private var csrfToken: String = ""

    /**
     * Loads the login page and keeps the content attribute of the element whose name is _csrf. Any
     * result other than a Jsoup Document ends in an exception, so only an HTML reply can update
     * the token.
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun fetchCsrfToken() {
        // Stays 0 if the request fails before a response arrives, for example an IOException from
        // execute, so the log then shows status 0.
        var statusCode = 0
        try {
        // The map is copied so that the token header never changes the injected baseHeaders.
        val headers = baseHeaders.toMutableMap()
        // Only add X-CSRF-TOKEN header if csrfToken is not empty
        if (csrfToken.isNotBlank()) {
            headers["X-CSRF-TOKEN"] = csrfToken
        }
        val requestUrl = "$baseUrl/mobilelogin"
        val request = Request.Builder()
            .url(requestUrl)
            .method("GET", null)
            .headers(headers.toHeaders())
            .apply { RequestSigner.sign(this) }
            .build()

        // execute blocks the calling thread and throws IOException on a network failure.
        val response = okHttpClient.newCall(request).execute()

        val parsedResponse = response.use {
            // Check the session state before trying to parse the body.
            statusCode = response.code
            // A 302 counts as a lost session only when Location contains signon; any other
            // redirect falls through to body parsing.
            if (response.code == 302) {
                val location = response.headers["Location"]
                if (location != null && location.contains("signon")) {
                    SessionControllerProvider.getController().setState(SessionState.InitialState("redirect"))
                    throw SessionExpiredException()
                }
            } else if (response.code == 401) {
                SessionControllerProvider.getController().setState(
                    SessionState.InitialState("unauthorized")
                )
                throw SessionExpiredException()
            }

            // contentType is null when the reply has no Content-Type, and such a body ends in the
            // raw-string branch.
            val type = response.body?.contentType()

            var thrownException: Exception? = null
            // After this step responseData is a parsed object, a Jsoup Document, a raw String or
            // null; a JSON body that is the literal null also gives null.
            val responseData = if (response.body == null) {
                null
            } else if (type?.type == "application" && type.subtype == "json" ) {
                val data = try {
                    when (response.code) {
                        // peek reads through a copy of the buffered source, so the bytes stay
                        // available for a second parse or for string() in the catch.
                        400 -> moshi.adapter<BadResponse>(typeOf<BadResponse>())
                            .fromJson(response.body!!.source().peek())
                        else -> {
                            val parsed = moshi.adapter<SuccessResponse>(typeOf<SuccessResponse>())
                                .fromJson(response.body!!.source().peek())

                            // A false success flag is only logged: the body is still parsed and
                            // handed on.
                            if (parsed != null) {
                                if (!parsed.success) {
                                    val messagesStr = parsed.messages?.joinToString() ?: ""
                                    logApiError(
                                        logger = logManager,
                                        urlRequested = response.request.url.toString(),
                                        status = response.code,
                                        message = messagesStr,
                                        detail = messagesStr
                                    )
                                }
                            }

                            moshi.adapter<Document>(typeOf<Document>())
                                .fromJson(response.body!!.source().peek())
                        }
                    }
                } catch (e: Exception) {
                    // not ResponseBody? bail by returning the raw to throw at the end;
                    thrownException = e
                    // Because the earlier parses only peeked, string() still returns the whole
                    // body here.
                    response.body!!.string()
                }
                data
            } else if (type?.type == "text" && type.subtype == "html") {
                Jsoup.parse(response.body!!.string())
            } else {
                // bail by returning the raw to throw at the end;
                response.body!!.string()
            }

            // A null parse result makes the body be read as text, so a JSON null becomes the
            // String null and reaches ResponseTypeException without a cause. With no body at all,
            // result stays null and lands there too.
            val result = responseData ?: response.body?.string()
            when (result) {
                is Document -> {}
                is BadResponse -> {
                    // Logged here and again by the BadResponseException catch below.
                    throw BadResponseException(result).also {
                        logManager.logError("DepositsService", "BadRequestException: ${it.message}")
                    }
                }

                is Document -> {
                    throw HtmlResponseException(result).also {
                        logManager.logError("DepositsService", "HtmlResponseException: ${it.message}")
                    }
                }

                else -> {
                    throw ResponseTypeException(result.toString(), thrownException).also {
                        logManager.logError("DepositsService", "ResponseTypeException: ${it.message}")
                    }
                }

            }
            result
        }

        // This cast cannot fail, since only a Document result leaves the use block without throwing.
        this.csrfToken = (parsedResponse as Document)
            .getElementsByAttributeValue("name", "_csrf")
            .attr("content")
        } catch (e: BadResponseException) {
            // Joins the server's messages and their status codes with a comma and space: two
            // messages A (E1) and B (E2) give the message A, B and the detail E1, E2.
            logApiError(
                logger = logManager,
                urlRequested = "$baseUrl/mobilelogin",
                status = statusCode,
                message = e.badResponse.messages.joinToString(transform = ErrorMessageSelector),
                detail = e.badResponse.messages.joinToString(transform = ErrorDetailSelector)
            )
            throw e
        }  catch (e: Exception) {
            // SessionExpiredException and network failures end up here too, with status 302 or
            // 401, or 0 when no response arrived.
            logApiError(
                logger = logManager,
                urlRequested = "$baseUrl/mobilelogin",
                status = statusCode,
                detail = e.message ?: ""
            )
            throw e
        }
    }

    fun getReviewItemDetails(request: ReviewItemDetailsRequest): ReviewItemDetailsResponse = post("/review/get/item", request)

    /**
     * One call of the deposit API: the session check, the parsing and the errors every endpoint shares.
     * [checked] logs a body whose success flag is false; bodies that are not such an object skip it.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private inline fun <reified T : Any> call(path: String, body: RequestBody?, checked: Boolean = true): T {
        // Set inside use once a response exists, so the catches below can log the real HTTP
        // status.
        var statusCode = 0
        try {
        val headers = baseHeaders.toMutableMap()
        // Only add X-CSRF-TOKEN header if csrfToken is not empty
        if (csrfToken.isNotBlank()) {
            headers["X-CSRF-TOKEN"] = csrfToken
        }

        // path is appended as it stands, so it must begin with a slash, as every path in this
        // class does.
        val requestUrl = "$baseUrl$path"
        // get passes null and post passes a JSON body, so the helper used decides between GET and
        // POST.
        val _request = Request.Builder()
            .url(requestUrl)
            .method(
                if (body == null) "GET" else "POST",
                body
            )
            .headers(headers.toHeaders())
            .apply { RequestSigner.sign(this) }
            .build()

        val response = okHttpClient.newCall(_request).execute()

        val parsedResponse = response.use {
            // Check the session state before trying to parse the body.
            statusCode = response.code
            if (response.code == 302) {
                val location = response.headers["Location"]
                if (location != null && location.contains("signon")) {
                    SessionControllerProvider.getController().setState(SessionState.InitialState("redirect"))
                    throw SessionExpiredException()
                }
            } else if (response.code == 401) {
                SessionControllerProvider.getController().setState(
                    SessionState.InitialState("unauthorized")
                )
                throw SessionExpiredException()
            }

            val type = response.body?.contentType()

            var thrownException: Exception? = null
            val responseData = if (response.body == null) {
                null
            } else if (type?.type == "application" && type.subtype == "json" ) {
                // Same parse order as fetchCsrfToken: on a non-400 status the peeked success check
                // runs first, then the body is read as T.
                val data = try {
                    when (response.code) {
                        400 -> moshi.adapter<BadResponse>(typeOf<BadResponse>())
                            .fromJson(response.body!!.source().peek())
                        else -> {
                            // With checked false, parsed is null and nothing is logged.
                            // fetchCountryCodes and generateConfirmationReport use this because a
                            // list or a string body would fail the SuccessResponse parse and
                            // become a ResponseTypeException.
                            val parsed = if (!checked) null else moshi.adapter<SuccessResponse>(typeOf<SuccessResponse>())
                                .fromJson(response.body!!.source().peek())

                            if (parsed != null) {
                                if (!parsed.success) {
                                    val messagesStr = parsed.messages?.joinToString() ?: ""
                                    logApiError(
                                        logger = logManager,
                                        urlRequested = response.request.url.toString(),
                                        status = response.code,
                                        message = messagesStr,
                                        detail = messagesStr
                                    )
                                }
                            }

                            // typeOf keeps the full generic type, so a T such as List<CountryCode>
                            // is read with its element type.
                            moshi.adapter<T>(typeOf<T>())
                                .fromJson(response.body!!.source().peek())
                        }
                    }
                } catch (e: Exception) {
                    // not ResponseBody? bail by returning the raw to throw at the end;
                    thrownException = e
                    response.body!!.string()
                }
                data
            } else if (type?.type == "text" && type.subtype == "html") {
                Jsoup.parse(response.body!!.string())
            } else {
                // bail by returning the raw to throw at the end;
                response.body!!.string()
            }

            val result = responseData ?: response.body?.string()
            // is T is tested first, so a T is returned even when it is also a Document or a
            // String. When T is String, raw text from the fallback branches passes as well, so
            // such a body comes back unparsed.
            when (result) {
                is T -> {}
                is BadResponse -> {
                    throw BadResponseException(result).also {
                        logManager.logError("DepositsService", "BadRequestException: ${it.message}")
                    }
                }

                is Document -> {
                    throw HtmlResponseException(result).also {
                        logManager.logError("DepositsService", "HtmlResponseException: ${it.message}")
                    }
                }

                else -> {
                    throw ResponseTypeException(result.toString(), thrownException).also {
                        logManager.logError("DepositsService", "ResponseTypeException: ${it.message}")
                    }
                }

            }
            result
        }

        // This cast cannot fail, since only a T leaves the use block
        // without throwing.
        return parsedResponse as T
        } catch (e: BadResponseException) {
            logApiError(
                logger = logManager,
                urlRequested = "$baseUrl$path",
                status = statusCode,
                message = e.badResponse.messages.joinToString(transform = ErrorMessageSelector),
                detail = e.badResponse.messages.joinToString(transform = ErrorDetailSelector)
            )
            throw e
        }  catch (e: Exception) {
            logApiError(
                logger = logManager,
                urlRequested = "$baseUrl$path",
                status = statusCode,
                detail = e.message ?: ""
            )
            throw e
        }
    }

    /**
     * Sends no body, so call builds a GET.
     */
    private inline fun <reified T : Any> get(path: String, checked: Boolean = true): T = call(path, null, checked)

    /**
     * Serializes the request with Moshi's adapter for R's class and sends it as a JSON POST; T
     * comes from the return type the caller declares.
     */
    private inline fun <reified R : Any, reified T : Any> post(path: String, request: R, checked: Boolean = true): T =
        call(path, moshi.adapter(R::class.java).toJson(request).toRequestBody(JSON_MEDIA_TYPE), checked)

    fun reviewDeposit(request: ReviewDepositRequest): ReviewDepositResponse = post("/review-deposit", request)

    /** Posts to the same path as confirmDeposit and reads the answer as SubmitForApprovalResponse. */
    fun submitForApproval(request: ConfirmDepositRequest): SubmitForApprovalResponse = post("/get/confirmation/deposit", request)

    fun updateDeposit(requestBody: UpdateDepositRequest): UpdateDepositResponse = post("/edit-deposit/update", requestBody)

    fun updateDepositItem(requestBody: UpdateDepositItemRequest): UpdateDepositItemResponse = post("/review/item/update", requestBody)

    fun updateDepositTotal(request: UpdateDepositTotalRequest): UpdateDepositTotalResponse = post("/edit-deposit/updateTotal", request)

    fun validateDeposit(request: ValidateDepositRequest): ValidateDepositResponse = post("/deposit/submit/validation", request)

    fun verifyDeposit(verifyDepositRequest: VerifyDepositRequest): VerifyDepositResponse = post("/deposit/submit/verification", verifyDepositRequest)

    fun approveDeposit(approveDepositRequest: ApproveDepositRequest): ApproveDepositResponse = post("/deposit/approve", approveDepositRequest)

    fun confirmDeposit(request: ConfirmDepositRequest): ConfirmDepositResponse = post("/get/confirmation/deposit", request)

    /**
     * Save the deposit request
     */
    fun createDeposit(request: CreateDepositRequest): CreateDepositResponse = post("/create-deposit/save", request)

    fun createItem(request: CreateItemRequest): CreateItemResponse = post("/deposit/item/create", request)

    fun deleteDeposit(request: DeleteDepositRequest): DeleteDepositResponse = post("/deposit/delete", request)

    fun deleteItem(request: DeleteItemRequest): DeleteItemResponse = post("/deposit/item/delete", request)

    /** The body is a JSON string: the unique id of the generated report. */
    fun generateConfirmationReport(request: GenerateConfirmationReportRequest): String =
        post("/reports/generateConfirmation", request, checked = false)

    fun getAccounts(): AccountsResponse = get("/accounts")

    /**
     * A GET without the success check, because the body is a list that goes straight to
     * List<CountryCode>.
     */
    fun fetchCountryCodes(): List<CountryCode> = get("/country/code", checked = false)

    /**
     * Only depositId is used, as a path segment; the request object itself is never sent.
     */
    fun fetchDepositDetails(request: DepositDetailsRequest): DepositDetailsResponse =
        get("/edit-deposit/editDepositDetails/${request.depositId}")

    fun fetchDuplicateItems(request: DuplicateItemsRequest): DuplicateItemsResponse = post("/deposit/submit/get/duplicateitems", request)

    fun fetchEntitlements(): EntitlementsResponse = get("/entitlements/userEntitlements")

    /**
     * Shares its request and response types with queryPendingDepositsByDepositor; only the path
     * differs.
     */
    fun approvePendingDeposits(request: PendingDepositsRequest): PendingDepositsResponse = post("/pendingdeposits/approval", request)

    fun queryPendingDepositsByDepositor(request: PendingDepositsRequest): PendingDepositsResponse = post("/pendingdeposits/depositor", request)

    fun processDuplicateItem(request: ProcessDuplicateItemRequest): ProcessDuplicateItemResponse = post("/deposit/submit/process/duplicate", request)

    fun recentConfirmations(request: RecentConfirmationsRequest): RecentConfirmationsResponse = post("/deposit/recent/confirmation", request)

    fun rejectDeposit(request: RejectDepositRequest): RejectDepositResponse = post("/deposit/reject", request)

    /**
     * Posts to /deposit/item/update, not to the /review/item/update path that updateDepositItem
     * uses.
     */
    fun rescanItem(request: RescanItemRequest): RescanItemResponse = post("/deposit/item/update", request)

    /**
     * Sends only baseHeaders, without the CSRF header or signing, and skips call's session and
     * type checks. MediaStore.Downloads exists only from API 29.
     */
    fun downloadReport(uniqueId: String): Uri {
        val httpRequestBuilder = Request.Builder()
        httpRequestBuilder
            .url("$baseUrl/reports/getreportDownload?uniqueId=$uniqueId")
            .headers(baseHeaders.toHeaders())

        // Blocking call; the finally below closes the response on every path.
        val response = okHttpClient.newCall(httpRequestBuilder.build()).execute()

        try {
            // Any status outside 200 to 299, a 302 included, fails here before any MediaStore
            // entry is made.
            if (!response.isSuccessful) throw IOException("Report download failed with status ${response.code}")
            // Get an instance of ContentResolver
            val contentResolver: ContentResolver = context.contentResolver

            // Take the file name from the content-disposition header
            val filename = response.header("content-disposition")?.substringAfter("filename=")
                ?.substringBefore(";")?.trim()?.trim('"')
                ?: throw IOException("Report download has no content-disposition header")

            // Create a content values object to hold the metadata about the file being downloaded.
            val contentValues =
                ContentValues().apply {
                    // Example: attachment; filename="r1.pdf"; size=5 gives r1.pdf. A header
                    // without filename= keeps its whole first segment, so attachment alone becomes
                    // the name.
                    put(MediaStore.Downloads.DISPLAY_NAME, filename)
                    // IS_PENDING 1 hides the new entry from other apps until the write below
                    // finishes and the flag is cleared.
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }

            // insert can return null; the uri!! below then throws inside the try, and the catch
            // has nothing to delete.
            val uri =
                contentResolver.insert(
                    MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                    contentValues,
                )

            try {
                // Create an OutputStream to write the file to. Write the file to the OutputStream.
                val outputStream = contentResolver.openOutputStream(uri!!)!!
                // writeAll pulls the whole body through the buffered sink, and both use blocks
                // flush and close before IS_PENDING is cleared.
                outputStream.use { stream ->
                    stream
                        .sink()
                        .buffer()
                        .use { bufferedSink -> bufferedSink.writeAll(response.body!!.source()) }
                }

                // Clearing IS_PENDING publishes the file, and this runs only after the full body
                // has been written.
                contentResolver.update(
                    uri,
                    ContentValues().apply {
                        put(MediaStore.MediaColumns.IS_PENDING, 0)
                    },
                    null,
                    null,
                )
                return uri
            } catch (e: Exception) {
                // Removes the half-written entry so that no pending file is left behind, then
                // rethrows the original error.
                uri?.let { contentResolver.delete(it, null, null) }
                throw e
            }
        } finally {
            // Closes the response after success, after the status check fails and after any
            // failure while writing.
            response.close()
        }
    }
}

/** Logs a failed deposit call: the URL, the HTTP status and the server's messages. */
fun logApiError(logger: LogManager, urlRequested: String, status: Int, message: String = "", detail: String = "") =
    logger.logVanMoApiError(urlRequested, status, message, detail)

/**
 * Used with joinToString, which joins with a comma and space: messages A and B give A, B.
 */
val ErrorMessageSelector: (BadResponse.Message) -> CharSequence = { it.message }
/**
 * Puts each message's own statusCode, not the HTTP status, into the detail field.
 */
val ErrorDetailSelector: (BadResponse.Message) -> CharSequence = { it.statusCode }
