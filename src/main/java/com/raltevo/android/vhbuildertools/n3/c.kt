package com.raltevo.android.vhbuildertools.n3

import com.raltevo.android.vhbuildertools.network.RequestSigner
import okhttp3.Request

/** The request signer under the short name the MNO interceptor calls. */
object c {
    @JvmStatic
    fun a(builder: Request.Builder): Request.Builder = RequestSigner.sign(builder)
}
