/*
 * Bundles eight non-null fields into one immutable value: six strings, a boolean device flag and
 * an integer phone order.
 */
package com.gallazo.authentication.securevalidation

import androidx.annotation.Keep

@Keep
data class SendVCData(
    val delvChannel: String,
    val email: String,
    val mobileDevice: Boolean,
    val cfmData: String,
    val phoneOrder: Int,
    val appId: String,
    val actionId: String,
    val emCData: String
)
