package com.raltevo.android.vhbuildertools.profilesupport

import com.raltevo.android.vhbuildertools.I9.P
import okhttp3.Response

/**
 * string() reads the whole body into memory and then closes it.
 */
suspend fun P.readBodyText(response: Response): String = response.body?.string().orEmpty()
