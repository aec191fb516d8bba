// Stand-in for the request-signing library the app links (not available): the app signs each
// request builder before building it; this stand-in leaves the request as it is.
package com.raltevo.android.vhbuildertools.network

import okhttp3.Request

object RequestSigner {
    @JvmStatic
    fun sign(builder: Request.Builder): Request.Builder = builder
}
