package com.raltevo.android.vhbuildertools.accounts

import com.raltevo.android.vhbuildertools.accountsummary.AccountSummaryApi
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.gallazo.vanmo.accountsHome.data.Entitlements
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * The accounts' entitlements and the home accounts: fetchEntitlement asks the portal which account
 * services the user is entitled to, then loads the home accounts with them. The primary state
 * follows the cash accounts, the secondary one the credit accounts (set by their view model).
 */
@Singleton
class EntitlementRepository @Inject constructor(
    private val apiClient: ApiClient,
    private val accountSummaryApi: AccountSummaryApi,
    private val logManager: LogManager,
) {
    private val tag = EntitlementRepository::class.java.simpleName

    private val mutableEntitlementState = MutableStateFlow<EntitlementState>(EntitlementState.Loading)
    val entitlementState: StateFlow<EntitlementState> = mutableEntitlementState

    private val primaryState = MutableStateFlow<LoadState>(LoadState.NotStarted)
    private val secondaryState = MutableStateFlow<LoadState>(LoadState.NotStarted)
    private val homeAccounts = MutableStateFlow<Resource<HomeAccounts>>(Resource.Loading)

    fun primaryEntitlementFlow(): Flow<LoadState> = primaryState

    fun secondaryEntitlementFlow(): Flow<LoadState> = secondaryState

    fun homeAccountsFlow(): Flow<Resource<HomeAccounts>> = homeAccounts

    /** The credit accounts' load state. */
    fun updateState(state: LoadState) {
        secondaryState.value = state
    }

    suspend fun fetchEntitlement() {
        primaryState.value = LoadState.Loading
        val entitlements = loadEntitlements()
        if (entitlements == null) {
            mutableEntitlementState.value = EntitlementState.Error("entitlements unavailable")
            primaryState.value = LoadState.Error
            homeAccounts.value = Resource.Error("entitlements unavailable")
            return
        }
        mutableEntitlementState.value = EntitlementState.Success(EntitlementState.Entitlements(entitlements.userEntitlements))
        val response = accountSummaryApi.fetchAccountsHome(entitlements.userEntitlements)
        val accounts = response.body?.accounts
        if (!response.isSuccess || accounts == null) {
            primaryState.value = LoadState.Error
            homeAccounts.value = Resource.Error(response.errorMessage)
            return
        }
        homeAccounts.value = Resource.Success(HomeAccounts(accounts.cash, accounts.credit))
        primaryState.value = if (accounts.cash.isEmpty()) LoadState.Empty else LoadState.Success
    }

    private suspend fun loadEntitlements(): Entitlements? {
        val request = ApiRequest(HttpMethod.GET, ServiceUrls.PortalUrls2, "/service/entitlement/accbalances")
        return try {
            apiClient.execute(request).use { response ->
                val body = withContext(Dispatchers.IO) { response.body?.string().orEmpty() }
                if (!response.isSuccessful) null
                else apiClient.moshi.adapter(Entitlements::class.java).fromJson(body)?.takeIf { it.status && it.entitled }
            }
        } catch (e: Exception) {
            logManager.logError(tag, "Accounts entitlement call failed", e)
            null
        }
    }
}
