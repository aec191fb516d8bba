/*
 * Declares two entitlement values, kept by @Keep through code shrinking.
 */
package com.gallazo.vanmo.transfers.data

import androidx.annotation.Keep

@Keep
enum class Entitlement {
    WFAPPBAM,
    TRANSFER_MONEY
}
