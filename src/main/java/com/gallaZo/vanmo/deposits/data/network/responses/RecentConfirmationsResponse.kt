/*
 * Models one page of recent deposit confirmations from the network, each with a nested status,
 * plus paging and sort details; every outer field has a default, so a payload missing those keys
 * still builds.
 */
package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep

@Keep
data class RecentConfirmationsResponse(
    val messages: List<String> = emptyList(),
    val success: Boolean = true,
    val recentConfirmations: List<RecentConfirmation> = listOf(),
    val totalNumberOfElements: Int = 0,
    val totalNumberOfPages: Int = 0,
    val currentPage: Int = 0,
    val pageSize: Int = 0,
    val sortColumnName: String = ""
) {

    /**
     * Unlike the outer response, none of these fields has a default, so each confirmation needs
     * every value present.
     */
    @Keep
    data class RecentConfirmation(
        val depositId: Int,
        val depositTotal: String,
        val numberOfItems: Int,
        val submissionDate: String,
        val confirmationNum: String,
        val depositAccountNum: String,
        val depositStatus: DepositStatus
    ) {
        @Keep
        data class DepositStatus(
            val statusCode: Int,
            val statusMessage: String
        )
    }
}
