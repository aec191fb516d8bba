package com.gallazo.authentication.mobiletoken

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.moshi.g

/**
 * errorMessage defaults to empty, so an empty value means none was supplied.
 */
@Keep
data class MobileTokenEnrollmentStatus(
    @g(name = "status") val isEligible: Boolean,
    @g(name = "tokenSetup") val isSoftTokenEnrolled: Boolean,
    @g(name = "message") val errorMessage: String = ""
    )
