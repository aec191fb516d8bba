package com.gallazo.authentication.securevalidation

import androidx.annotation.Keep

@Keep
internal data class SendVCResponse(
    val transactionId: String
)
