package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep

/**
 * Request object for generating a confirmation report.
 *
 * @property depositId The unique identifier of the deposit.
 */
@Keep
data class GenerateConfirmationReportRequest(
    val depositId: Int,
)
