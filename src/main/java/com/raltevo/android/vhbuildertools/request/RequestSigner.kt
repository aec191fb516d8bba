package com.raltevo.android.vhbuildertools.request

/** The request signer under the name ApiClient imports. */
typealias RequestSigner = com.raltevo.android.vhbuildertools.network.RequestSigner
