/*
 * Carries one deposit item's details: a BigDecimal amount with its currency code, the micr text,
 * front and back images as strings, a batch id, the scan order and a nullable check date.
 */
package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep
import java.math.BigDecimal

@Keep
data class ReviewItemDetailsResponse(
    val messages: List<String> = emptyList(),
    val success: Boolean = true,

    val itemId: String,
    val amount: BigDecimal,
    val currencyCode: String,
    val micr: String,
    val backImage: String,
    val frontImage: String,
    val batchId: Int,
    val scanOrder: String,
    val checkDate: String?
)
