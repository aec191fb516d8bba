/*
 * Carries one scan's MICR text and its front and back images; batchId is 0 unless given.
 */
package com.gallazo.vanmo.deposits.data.network

import androidx.annotation.Keep

@Keep
data class ScanItem(
    val micr: String,
    val frontImage: String,
    val backImage: String,
    val batchId: Int = 0
)
