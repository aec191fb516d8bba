/*
 * Lists three transfer options, NOW, FUT and EOD, kept by @Keep.
 */
package com.gallazo.vanmo.transfers.data

import androidx.annotation.Keep

@Keep
enum class TransferOption {
    NOW, FUT, EOD
}
