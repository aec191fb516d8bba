package com.gallazo.library.network

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.moshi.g

/**
 * Constructor defaults leave statusCode, subCode and message as empty strings when they are
 * omitted.
 */
@Keep
data class Status(
    @g(name = "status")
    val isSuccess: Boolean,
    val statusCode: String = "",
    val subCode: String = "",
    val message: String = ""
)
