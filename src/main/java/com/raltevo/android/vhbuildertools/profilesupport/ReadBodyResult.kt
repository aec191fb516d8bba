package com.raltevo.android.vhbuildertools.profilesupport

import com.raltevo.android.vhbuildertools.I9.P
import okhttp3.Response

/**
 * The full body is buffered, so very large responses cost equal memory.
 */
suspend fun P.readBodyResult(response: Response): String = response.body?.string().orEmpty()
