/*
 * Loads cash-account data from four account-summary endpoints and wraps each outcome in an
 * ApiResponse. The GET calls send the caller's entitlements as a header and parse a
 * GetAccountsModel; the POST calls send an account number and bank id as a JSON body and parse
 * transactions or balances. Each method builds an ApiRequest, runs it through the shared
 * ApiClient, reads the body once as text, optionally checks an embedded status object, then parses
 * the model with the client's Moshi instance. Exceptions inside that path are caught and returned
 * with code -1, and every failure branch also logs an API error event.
 */
package com.raltevo.android.vhbuildertools.accountsummary

import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiError
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.environment.FieldError
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.gallazo.library.network.Status
import com.gallazo.vanmo.cashAccounts.data.GetAccountsModel
import com.gallazo.vanmo.cashAccounts.data.GetBalances
import com.gallazo.vanmo.cashAccounts.data.GetTransactionList
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds only the two injected collaborators and a log tag; the network client supplies the request
 * executor, the Moshi instance, and the logger and tag used for error reporting, while the
 * logManager here is used just for the verbose start messages.
 */
class AccountSummaryClient(
    private val networkManager: ApiClient,
    private val logManager: LogManager,
) : AccountSummaryApi {

    private val tag = AccountSummaryClient::class.java.simpleName

    /**
     * Fetches the summary list of cash accounts for the given entitlements; on success the parsed
     * GetAccountsModel comes back with the response headers, otherwise an ApiResponse whose error
     * fields describe what failed.
     */
    override suspend fun fetchAccountSummary(entitlementList: List<String>): ApiResponse<GetAccountsModel> {
        logManager.logVerbose(tag, "Get View All Cash Account Summary API start")
        // The list is sent in its toString form, so listOf("A1", "B2") becomes the header value
        // "[A1, B2]" and an empty list becomes "[]".
        val cashAccountHeader = mapOf("Userentitlements" to entitlementList.toString())
        // This call sets neither checkStatus nor source, so the values read from them below come
        // from ApiRequest itself.
        val cashAccountsRequest = ApiRequest(
            HttpMethod.GET,
            ServiceUrls.ItemUrls,
            "/ceobb/ms/accountSummary/api/home/cash/accounts/v1/summary",
            headers = cashAccountHeader,
        )
        // The try is an expression: whichever ApiResponse a branch ends with becomes the return
        // value, except the application-error branch, which leaves early with an explicit return.
        return try {
            val cashAccountResponse = networkManager.execute(cashAccountsRequest)

            // The body is read into a string once, on the IO dispatcher because reading it blocks;
            // both the status check and the model parse then work from this same text, and a
            // missing body becomes an empty string.
            val cashAccountsBodyStr = withContext(Dispatchers.IO) { cashAccountResponse.body?.string().orEmpty() }
            // A successful HTTP code decides between parsing the payload and reporting an
            // HTTP-level error; such a response can still carry an application failure, which the
            // status check below detects.
            if (cashAccountResponse.isSuccessful) {
                // Check for application errors in response
                if (cashAccountsRequest.checkStatus) {
                    // Only the nested "status" object is re-serialized and handed to the Status
                    // adapter; if the body is not JSON or lacks that key, org.json throws and the
                    // catch block reports code -1, and the !! sends a null adapter result the same
                    // way.
                    val statusJsonObj =
                        org.json.JSONObject(cashAccountsBodyStr).getJSONObject("status")
                    val statusAdapter = networkManager.moshi.adapter(Status::class.java)
                    val status = statusAdapter.fromJson(statusJsonObj.toString())!!
                    // When the status reports failure, the logged event holds both the HTTP code
                    // and the service's own status code and message.
                    if (!status.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError",
                            mapOf(
                                "httpCode" to cashAccountResponse.code,
                                "errorCode" to status.statusCode,
                                "errorMsg" to status.message,
                                "source" to cashAccountsRequest.source,
                            ),
                        )
                        // This result carries the status code and message as a single FieldError
                        // and, unlike the other branches, has no headers and no parsed model.
                        return ApiResponse(
                            cashAccountResponse.code,
                            errors = listOf(FieldError(status.statusCode, status.message)),
                        )
                    }
                }
                // The whole body text, status object included, is parsed as the model; a null
                // result from the adapter trips the !! and ends up in the catch branch.
                ApiResponse(
                    cashAccountResponse.code,
                    networkManager.moshi.adapter(GetAccountsModel::class.java)
                        .fromJson(cashAccountsBodyStr)!!,
                    headers = cashAccountResponse.headers.toMap(),
                )
            } else {
                // HTTP failures are logged with the response code and its reason message; there is
                // no errorCode entry because the body is not inspected on this path.
                networkManager.logManager.logEvent(
                    "VanMoAPIError",
                    mapOf(
                        "httpCode" to cashAccountResponse.code,
                        "errorMsg" to cashAccountResponse.message,
                        "source" to cashAccountsRequest.source,
                    ),
                )
                // The error repeats the HTTP code and message, and the headers are kept so callers
                // can still read them.
                ApiResponse(
                    cashAccountResponse.code,
                    error = ApiError(cashAccountResponse.code, cashAccountResponse.message),
                    headers = cashAccountResponse.headers.toMap(),
                )
            }
        } catch (e: Exception) {
            // Exceptions from executing the request, reading the body or parsing are logged under
            // the network client's tag before the event is sent.
            networkManager.logManager.logError(
                networkManager.tag,
                "NetworkManager exception",
                e
            )
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to e.message.orEmpty(),
                    "source" to cashAccountsRequest.source,
                ),
            )
            // Code -1 is used for every exception, whether it came from the network call or from
            // parsing, so the real HTTP code is not returned in that case; the exception's
            // message, or empty text if it has none, becomes the error message.
            ApiResponse(-1, error = ApiError(-1, e.message.orEmpty()))
        }
    }

    /**
     * Posts one account's identifiers and returns its recent transactions as a GetTransactionList,
     * with the same status check and error shapes as the summary call.
     */
    override suspend fun fetchRecentTransactions(accountNumber: String, bankId: String): ApiResponse<GetTransactionList> {
        logManager.logVerbose(tag, "Get Recent Transactions API start")
        // With account "123" and bankId "001" the body reads {"account":"123","bankId":"001"};
        // unlike the GET calls, no entitlement header is added to this request.
        val body = JSONObject().put("account", accountNumber).put("bankId", bankId).toString()
        val recentTransactionsRequest = ApiRequest(
            HttpMethod.POST,
            ServiceUrls.ItemUrls,
            "/ceobb/ms/accountSummary/api/home/cash/accounts/v1/transactions",
            body = body,
        )
        return try {
            val transactionsResponse = networkManager.execute(recentTransactionsRequest)

            val transactionsBodyStr =
                withContext(Dispatchers.IO) { transactionsResponse.body?.string().orEmpty() }
            if (transactionsResponse.isSuccessful) {
                // Check for application errors in response
                if (recentTransactionsRequest.checkStatus) {
                    // Same status parse as the summary call; a body without a status object throws
                    // here and lands in the catch.
                    val statusJsonObj =
                        org.json.JSONObject(transactionsBodyStr).getJSONObject("status")
                    val statusAdapter = networkManager.moshi.adapter(Status::class.java)
                    val status = statusAdapter.fromJson(statusJsonObj.toString())!!
                    if (!status.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError",
                            mapOf(
                                "httpCode" to transactionsResponse.code,
                                "errorCode" to status.statusCode,
                                "errorMsg" to status.message,
                                "source" to recentTransactionsRequest.source,
                            ),
                        )
                        // Application failures return the service's code and message in errors and
                        // leave headers out.
                        return ApiResponse(
                            transactionsResponse.code,
                            errors = listOf(FieldError(status.statusCode, status.message)),
                        )
                    }
                }
                // Parsing uses the Moshi instance owned by the ApiClient, so adapters configured
                // there decide how GetTransactionList is read.
                ApiResponse(
                    transactionsResponse.code,
                    networkManager.moshi.adapter(GetTransactionList::class.java)
                        .fromJson(transactionsBodyStr)!!,
                    headers = transactionsResponse.headers.toMap(),
                )
            } else {
                networkManager.logManager.logEvent(
                    "VanMoAPIError",
                    mapOf(
                        "httpCode" to transactionsResponse.code,
                        "errorMsg" to transactionsResponse.message,
                        "source" to recentTransactionsRequest.source,
                    ),
                )
                // A non-successful HTTP status yields an ApiError built from the response code and
                // message, with headers attached.
                ApiResponse(
                    transactionsResponse.code,
                    error = ApiError(transactionsResponse.code, transactionsResponse.message),
                    headers = transactionsResponse.headers.toMap(),
                )
            }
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
                    "errorMsg" to e.message.orEmpty(),
                    "source" to recentTransactionsRequest.source,
                ),
            )
            // Any caught exception becomes code -1 with the exception message, the same shape the
            // other three calls return.
            ApiResponse(-1, error = ApiError(-1, e.message.orEmpty()))
        }
    }

    /**
     * Same request and handling as fetchAccountSummary, but against the home path; both parse into
     * GetAccountsModel, so callers get one model type from either endpoint.
     */
    override suspend fun fetchAccountsHome(entitlementList: List<String>): ApiResponse<GetAccountsModel> {
        logManager.logVerbose(tag, "Get Accounts Home API start")
        // Entitlements travel in the same header format, for example "[A1, B2]".
        val cashAccountHeader = mapOf("Userentitlements" to entitlementList.toString())
        val cashAccountsRequest = ApiRequest(
            HttpMethod.GET,
            ServiceUrls.ItemUrls,
            "/ceobb/ms/accountSummary/api/home/cash/accounts/v1/home",
            headers = cashAccountHeader,
        )
        return try {
            val cashAccountResponse = networkManager.execute(cashAccountsRequest)

            val cashAccountsBodyStr = withContext(Dispatchers.IO) { cashAccountResponse.body?.string().orEmpty() }
            if (cashAccountResponse.isSuccessful) {
                // Check for application errors in response
                if (cashAccountsRequest.checkStatus) {
                    val statusJsonObj =
                        org.json.JSONObject(cashAccountsBodyStr).getJSONObject("status")
                    val statusAdapter = networkManager.moshi.adapter(Status::class.java)
                    val status = statusAdapter.fromJson(statusJsonObj.toString())!!
                    if (!status.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError",
                            mapOf(
                                "httpCode" to cashAccountResponse.code,
                                "errorCode" to status.statusCode,
                                "errorMsg" to status.message,
                                "source" to cashAccountsRequest.source,
                            ),
                        )
                        // As in the summary call, the service status replaces the model and
                        // headers are not included.
                        return ApiResponse(
                            cashAccountResponse.code,
                            errors = listOf(FieldError(status.statusCode, status.message)),
                        )
                    }
                }
                ApiResponse(
                    cashAccountResponse.code,
                    networkManager.moshi.adapter(GetAccountsModel::class.java)
                        .fromJson(cashAccountsBodyStr)!!,
                    headers = cashAccountResponse.headers.toMap(),
                )
            } else {
                networkManager.logManager.logEvent(
                    "VanMoAPIError",
                    mapOf(
                        "httpCode" to cashAccountResponse.code,
                        "errorMsg" to cashAccountResponse.message,
                        "source" to cashAccountsRequest.source,
                    ),
                )
                ApiResponse(
                    cashAccountResponse.code,
                    error = ApiError(cashAccountResponse.code, cashAccountResponse.message),
                    headers = cashAccountResponse.headers.toMap(),
                )
            }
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
                    "errorMsg" to e.message.orEmpty(),
                    "source" to cashAccountsRequest.source,
                ),
            )
            ApiResponse(-1, error = ApiError(-1, e.message.orEmpty()))
        }
    }

    /**
     * Posts an account number and bank id to the balances path and returns the parsed GetBalances,
     * following the same status check and error shapes as the other calls.
     */
    override suspend fun fetchBalances(accountType: String, accountNumber: String, bankId: String): ApiResponse<GetBalances> {
        logManager.logVerbose(tag, "Get Balance Details API start")
        // This body names the account field acctNum, not account as the transactions call does;
        // with "123" and "001" it reads {"acctNum":"123","bankId":"001"}.
        val body = JSONObject().put("acctNum", accountNumber).put("bankId", bankId).toString()
        val balanceRequest = ApiRequest(
            HttpMethod.POST,
            ServiceUrls.ItemUrls,
            "/ceobb/ms/accountSummary/api/home/cash/accounts/v1/balances",
            body = body,
        )
        return try {
            val balanceResponse = networkManager.execute(balanceRequest)

            val balanceBodyStr =
                withContext(Dispatchers.IO) { balanceResponse.body?.string().orEmpty() }
            if (balanceResponse.isSuccessful) {
                // Check for application errors in response
                if (balanceRequest.checkStatus) {
                    // The status object is parsed from the same balance text that the model parse
                    // uses below.
                    val statusJsonObj = org.json.JSONObject(balanceBodyStr).getJSONObject("status")
                    val statusAdapter = networkManager.moshi.adapter(Status::class.java)
                    val status = statusAdapter.fromJson(statusJsonObj.toString())!!
                    if (!status.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError",
                            mapOf(
                                "httpCode" to balanceResponse.code,
                                "errorCode" to status.statusCode,
                                "errorMsg" to status.message,
                                "source" to balanceRequest.source,
                            ),
                        )
                        // Failure from the service status returns its code and message as a single
                        // FieldError.
                        return ApiResponse(
                            balanceResponse.code,
                            errors = listOf(FieldError(status.statusCode, status.message)),
                        )
                    }
                }
                // The parsed GetBalances is returned with the response code and headers.
                ApiResponse(
                    balanceResponse.code,
                    networkManager.moshi.adapter(GetBalances::class.java).fromJson(balanceBodyStr)!!,
                    headers = balanceResponse.headers.toMap(),
                )
            } else {
                networkManager.logManager.logEvent(
                    "VanMoAPIError",
                    mapOf(
                        "httpCode" to balanceResponse.code,
                        "errorMsg" to balanceResponse.message,
                        "source" to balanceRequest.source,
                    ),
                )
                // HTTP failures keep the code, reason message and headers, but no parsed body.
                ApiResponse(
                    balanceResponse.code,
                    error = ApiError(balanceResponse.code, balanceResponse.message),
                    headers = balanceResponse.headers.toMap(),
                )
            }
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
                    "errorMsg" to e.message.orEmpty(),
                    "source" to balanceRequest.source,
                ),
            )
            // Any caught exception, including a failed parse of the balances body, returns code -1
            // with the exception message or empty text.
            ApiResponse(-1, error = ApiError(-1, e.message.orEmpty()))
        }
    }
}
