package com.raltevo.android.vhbuildertools.services

import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiError
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.gallazo.vanmo.creditCards.data.AllCreditAccountData
import com.gallazo.vanmo.creditCards.data.CreditAccountData
import com.gallazo.vanmo.creditCards.data.CreditBalance
import com.gallazo.vanmo.creditCards.data.CreditTransactionHistory
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The credit card accounts service. The code names no path for it, so it sits beside the cash
 * account summary service: CREDIT_PATH + home (the home card list), summary (view all), balances
 * and transactions (one card). Every outcome comes back as an ApiResponse (code -1: no usable answer).
 */
class CreditAccountsService @Inject constructor(
    private val apiClient: ApiClient,
    private val logManager: LogManager,
) {
    suspend fun getAccounts(entitlements: List<String>): ApiResponse<CreditAccountData> =
        call(get("home", entitlements), CreditAccountData::class.java)

    suspend fun getAllAccounts(entitlements: List<String>): ApiResponse<AllCreditAccountData> =
        call(get("summary", entitlements), AllCreditAccountData::class.java)

    suspend fun getBalances(accountNumber: String, bankId: String): ApiResponse<CreditBalance> =
        call(post("balances", accountNumber, bankId), CreditBalance::class.java)

    suspend fun getTransactions(accountNumber: String, bankId: String): ApiResponse<CreditTransactionHistory> =
        call(post("transactions", accountNumber, bankId), CreditTransactionHistory::class.java)

    private fun get(path: String, entitlements: List<String>) =
        ApiRequest(HttpMethod.GET, ServiceUrls.ItemUrls, CREDIT_PATH + path, headers = mapOf("Userentitlements" to entitlements.toString()))

    private fun post(path: String, accountNumber: String, bankId: String) =
        ApiRequest(
            HttpMethod.POST, ServiceUrls.ItemUrls, CREDIT_PATH + path,
            body = JSONObject().put("accountNumber", accountNumber).put("bankId", bankId).toString(),
        )

    private suspend fun <T> call(request: ApiRequest, type: Class<T>): ApiResponse<T> = try {
        apiClient.execute(request).use { response ->
            val body = withContext(Dispatchers.IO) { response.body?.string().orEmpty() }
            if (response.isSuccessful) {
                ApiResponse(response.code, apiClient.moshi.adapter(type).fromJson(body)!!, headers = response.headers.toMap())
            } else {
                logManager.logEvent("VanMoAPIError", mapOf("httpCode" to response.code, "errorMsg" to response.message, "source" to request.source))
                ApiResponse(response.code, error = ApiError(response.code, response.message), headers = response.headers.toMap())
            }
        }
    } catch (e: Exception) {
        logManager.logError(apiClient.tag, "NetworkManager exception", e)
        ApiResponse(-1, error = ApiError(-1, e.message.orEmpty()))
    }

    companion object {
        const val CREDIT_PATH = "/ceobb/ms/accountSummary/api/home/credit/accounts/v1/"
    }
}
