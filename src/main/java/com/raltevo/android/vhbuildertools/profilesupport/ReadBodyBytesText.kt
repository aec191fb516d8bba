package com.raltevo.android.vhbuildertools.profilesupport

import com.raltevo.android.vhbuildertools.I9.P
import okhttp3.Response

/**
 * Bytes are decoded to text here; binary payloads may not survive decoding.
 */
suspend fun P.readBodyBytesText(response: Response): String = response.body?.string().orEmpty()
