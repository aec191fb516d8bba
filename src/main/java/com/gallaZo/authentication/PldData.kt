package com.gallazo.authentication

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.moshi.g

/**
 * The token defaults to null. PldTokenResponse.pldToken passes it straight through.
 */
@Keep
data class PldData(
    @g(name = "token")
    val token: String? = null,
)
