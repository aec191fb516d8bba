package com.raltevo.android.vhbuildertools.accountsummary

import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.gallazo.vanmo.cashAccounts.data.GetAccountsModel
import com.gallazo.vanmo.cashAccounts.data.GetBalances
import com.gallazo.vanmo.cashAccounts.data.GetTransactionList

/** The account summary service: cash accounts for home and view-all, one account's balances and transactions. */
interface AccountSummaryApi {
    suspend fun fetchAccountSummary(entitlementList: List<String>): ApiResponse<GetAccountsModel>

    suspend fun fetchRecentTransactions(accountNumber: String, bankId: String): ApiResponse<GetTransactionList>

    suspend fun fetchAccountsHome(entitlementList: List<String>): ApiResponse<GetAccountsModel>

    suspend fun fetchBalances(accountType: String, accountNumber: String, bankId: String): ApiResponse<GetBalances>
}
