package com.raltevo.android.vhbuildertools.profilesupport

import com.raltevo.android.vhbuildertools.I9.P
import okhttp3.Response

/**
 * Read failures propagate as IOException; only a missing body is absorbed.
 */
suspend fun P.readBodyOutput(response: Response): String = response.body?.string().orEmpty()
