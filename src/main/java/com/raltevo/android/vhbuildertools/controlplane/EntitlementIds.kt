/*
 * The entitlement ids that MockExperienceProvider grants when its accounts or deposits switch is
 * on.
 */
package com.raltevo.android.vhbuildertools.controlplane

val cashAccountsId = "WFRIA_MFE_CASHACCOUNTS"
val pendingDepositsId = "WFRIA_MFE_PENDINGDEPOSITS"
