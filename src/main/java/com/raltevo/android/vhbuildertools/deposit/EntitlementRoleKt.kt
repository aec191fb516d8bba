/*
 * Sorts entitlement roles into two groups: approver and deposit-making roles. No role is in both,
 * and roles outside these four are in neither.
 */
package com.raltevo.android.vhbuildertools.deposit

import com.gallazo.vanmo.deposits.data.ui.EntitlementRole
import com.gallazo.vanmo.deposits.data.ui.EntitlementRole.ROLE_APPROVER
import com.gallazo.vanmo.deposits.data.ui.EntitlementRole.ROLE_BALANCE
import com.gallazo.vanmo.deposits.data.ui.EntitlementRole.ROLE_REKEY
import com.gallazo.vanmo.deposits.data.ui.EntitlementRole.ROLE_SCAN

fun EntitlementRole.isApproverRole() = this == ROLE_APPROVER
/**
 * Deposit roles are exactly scan, balance and rekey; approver is excluded.
 */
fun EntitlementRole.isDepositRole() = this == ROLE_SCAN || this == ROLE_BALANCE || this == ROLE_REKEY
