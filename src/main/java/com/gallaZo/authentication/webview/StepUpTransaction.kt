/*
 * Pairs a step-up transaction id with its flow id.
 */
package com.gallazo.authentication.webview

import androidx.annotation.Keep

@Keep
data class StepUpTransaction(
    val transactionId: String,
    val flowId: String
)
