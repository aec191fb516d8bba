package com.raltevo.android.vhbuildertools.mno

/** The carrier flow's client IP, as the resolver learns it: the fingerprint the redirect request sends. */
internal object MnoSession {
    fun setClientIp(ip: String) {
        MnoAuthenticator.fingerprint = ip
    }
}
