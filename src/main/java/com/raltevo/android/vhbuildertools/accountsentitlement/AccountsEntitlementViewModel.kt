package com.raltevo.android.vhbuildertools.accountsentitlement

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltevo.android.vhbuildertools.accounts.EntitlementRepository
import com.raltevo.android.vhbuildertools.accounts.HomeAccounts
import com.raltevo.android.vhbuildertools.accounts.LoadState
import com.raltevo.android.vhbuildertools.accounts.Resource
import com.raltevo.android.vhbuildertools.logging2.LogManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AccountsEntitlementViewModel @Inject constructor(
    private val entitlementRepository: EntitlementRepository,
    private val logManager: LogManager
) : ViewModel() {

    private val tag = AccountsEntitlementViewModel::class.java.simpleName

    // Internal mutable state for loading
    private val mutableLoading = MutableStateFlow(false)

    //Exposing the loading state
    val loading: StateFlow<Boolean> = mutableLoading

    // Mutable states to hold entitlement and account availability status for each type
    private val primaryEntitlement = mutableStateOf(false)
    /**
     * These are Compose state holders, so reads made during composition recompose when the values
     * change.
     */
    private val secondaryEntitlement = mutableStateOf(false)
    private val firstAccountsAvailable = mutableStateOf(false)
    private val secondAccountsAvailable = mutableStateOf(false)

    /**
     * The collectors are launched before the fetch, so they are already collecting when
     * requestEntitlement runs.
     */
    init {
        // Collect flows to update states based on repository emissions
        collectHomeAccounts()
        collectPrimaryEntitlement()
        collectSecondaryEntitlement()

        // Initiate the entitlement request
        requestEntitlement()
    }

    // Collects primary entitlement state and updates the state
    private fun collectPrimaryEntitlement() {
        viewModelScope.launch {
            entitlementRepository.primaryEntitlementFlow().collect(PrimaryEntitlementCollector())
        }
    }

    // Collects secondary entitlement state and updates the state
    private fun collectSecondaryEntitlement() {
        viewModelScope.launch {
            entitlementRepository.secondaryEntitlementFlow().collect(SecondaryEntitlementCollector())
        }
    }

    // Collects home accounts and updates the first and second accounts availability states
    private fun collectHomeAccounts() {
        viewModelScope.launch {
            entitlementRepository.homeAccountsFlow().collect(HomeAccountsCollector())
        }
    }

    // Initiates a request to fetch entitlements, managing loading state during the process
    private fun requestEntitlement() {
        viewModelScope.launch {
            // Loading is raised before the fetch and cleared in finally, so it returns to false
            // even when the fetch throws.
            try {
                // Set loading to true before starting the entitlement fetch
                mutableLoading.emit(true)
                entitlementRepository.fetchEntitlement()
            } catch (e: Exception) {
                // Exceptions are only logged. The entitlement flags then reflect whatever the
                // repository flows emit.
                logManager.logWarning(tag, "Accounts Entitlement API call exception occurred ${e.localizedMessage}")
            } finally {
                // Set loading to false after entitlement fetch is completed
                mutableLoading.emit(false)
            }
        }
    }

    // Updates the primary entitlement state
    fun setPrimaryEntitlement(value: Boolean) {
        primaryEntitlement.value = value
    }

    // Updates the secondary entitlement state
    fun setSecondaryEntitlement(value: Boolean) {
        secondaryEntitlement.value = value
    }

    // Updates the first accounts availability state
    fun setFirstAccountsAvailable(value: Boolean) {
        firstAccountsAvailable.value = value
    }

    // Updates the second accounts availability state
    fun setSecondAccountsAvailable(value: Boolean) {
        secondAccountsAvailable.value = value
    }

    // Returns true if there are first accounts available
    fun hasFirstAccounts(): Boolean {
        return firstAccountsAvailable.value
    }

    // Returns true if there are second accounts available
    fun hasSecondAccounts(): Boolean {
        return secondAccountsAvailable.value
    }

    // Returns true if the user has full access (i.e., both primary and secondary entitlements and accounts)
    fun hasFullAccess(): Boolean {
        // All four flags start false, so this stays false until both entitlement flows report
        // Success and both account lists are non-empty.
        return firstAccountsAvailable.value &&
                secondAccountsAvailable.value &&
                primaryEntitlement.value &&
                secondaryEntitlement.value
    }

    // Returns true if the user has any accounts and entitlement (partial access)
    fun hasAnyAccess(): Boolean {
        // Each account set counts only with its own entitlement. For example, first accounts with
        // only the secondary entitlement give false.
        val a = (firstAccountsAvailable.value && primaryEntitlement.value)
        val b = (secondAccountsAvailable.value && secondaryEntitlement.value)
        return  a || b
    }

    // Returns the current status of the primary entitlement
    fun isPrimaryEntitlement(): Boolean {
        return primaryEntitlement.value
    }

    // Returns the current status of the secondary entitlement
    fun isSecondaryEntitlement(): Boolean {
        return secondaryEntitlement.value
    }

    // Returns whether the first accounts are available
    fun isFirstAccountsAvailable(): Boolean {
        return firstAccountsAvailable.value
    }

    // Returns whether the second accounts are available
    fun isSecondAccountsAvailable(): Boolean {
        return secondAccountsAvailable.value
    }

    // Collector class for primary entitlement state flow and updating the state
    private inner class PrimaryEntitlementCollector : FlowCollector<LoadState> {
        override suspend fun emit(value: LoadState) {
            // Only Success grants the entitlement. A later Loading, Error or Empty emission clears
            // it again, so a refetch removes access until it succeeds.
            val entitlement = when (value) {
                is LoadState.NotStarted -> false
                is LoadState.Loading -> false
                is LoadState.Success -> true
                is LoadState.Error -> false
                is LoadState.Empty -> false
            }
            setPrimaryEntitlement(entitlement)
        }
    }

    // Collector class for secondary entitlement state flow and updating the state
    private inner class SecondaryEntitlementCollector : FlowCollector<LoadState> {
        override suspend fun emit(value: LoadState) {
            // Same mapping as the primary collector. Only Success sets the flag to true.
            val entitlement = when (value) {
                is LoadState.NotStarted -> false
                is LoadState.Loading -> false
                is LoadState.Success -> true
                is LoadState.Error -> false
                is LoadState.Empty -> false
            }
            setSecondaryEntitlement(entitlement)
        }
    }

    // Collector class for home accounts flow and updating the first and second account availability states
    private inner class HomeAccountsCollector : FlowCollector<Resource<HomeAccounts>> {
        override suspend fun emit(value: Resource<HomeAccounts>) {
            when (value) {
                is Resource.Success -> {
                    // Availability means the list is non-empty. An empty list reports the same as
                    // no accounts.
                    setFirstAccountsAvailable(value.data.firstAccounts.isNotEmpty())
                    setSecondAccountsAvailable(value.data.secondAccounts.isNotEmpty())
                }
                is Resource.Error -> {
                    // Error clears both flags so access checks fail closed.
                    setFirstAccountsAvailable(false)
                    setSecondAccountsAvailable(false)
                    logManager.logWarning(tag, "home accounts viewmodel entitlement state returns error: $value")
                }
                else -> {
                    logManager.logUnexpected(tag, "home accounts viewmodel entitlement state unexpected issue occurred")
                }
            }
        }
    }

}
