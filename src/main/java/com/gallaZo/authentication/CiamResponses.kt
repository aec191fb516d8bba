package com.gallazo.authentication

import androidx.annotation.Keep

/** Body of the CIAM begin-SV call: the request id of the step-up flow. */
@Keep
data class BeginSVRequest(val requestId: String)

/** Answer of the CIAM begin-SV call: the SV token on success, the server's messages otherwise. */
@Keep
data class BeginSVResponse(val status: CiamStatus, val svToken: String = "", val messages: List<Message>? = null)

/** Answer of the CIAM sign-on calls (/authenticate, /bioAuthenticate). */
@Keep
data class CiamLoginResponse(val status: CiamStatus, val messages: List<Message>? = null)
