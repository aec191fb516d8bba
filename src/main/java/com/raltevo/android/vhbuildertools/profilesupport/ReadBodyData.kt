package com.raltevo.android.vhbuildertools.profilesupport

import com.raltevo.android.vhbuildertools.I9.P
import okhttp3.Response

/**
 * Text is decoded with the Content-Type charset, falling back to UTF-8.
 */
suspend fun P.readBodyData(response: Response): String = response.body?.string().orEmpty()
