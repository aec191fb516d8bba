package com.raltevo.android.vhbuildertools.accounts

/** The user's account entitlements as the entitlement service last answered them. */
sealed class EntitlementState {
    data object Loading : EntitlementState()
    data class Success(val data: Entitlements) : EntitlementState()
    data class Error(val message: String?) : EntitlementState()

    /** The entitlement names the account services are called with. */
    data class Entitlements(val entitlements: List<String>)
}
