package com.raltevo.android.vhbuildertools.profilesupport

import com.raltevo.android.vhbuildertools.I9.P
import okhttp3.Response

/**
 * string() blocks the calling thread until the last byte arrives.
 */
suspend fun P.readBodyPayload(response: Response): String = response.body?.string().orEmpty()
