package com.gallazo.authentication

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.moshi.g

@Keep
data class PldTokenResponse(
    @g(name = "error_code")
    val errorCode: Int = 0,
    @g(name = "error_message")
    val errorMessage: String? = null,
    @g(name = "data")
    private val data: PldData? = null
) {
    /**
     * Exposes only the token while data stays private. Null when data is absent.
     */
    val pldToken: String?
        get() = data?.token
}
