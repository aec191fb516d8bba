package com.raltevo.android.vhbuildertools.profilesupport

import com.raltevo.android.vhbuildertools.I9.P
import okhttp3.Response

/**
 * A null body and an empty body both come back as "".
 */
suspend fun P.readBodyString(response: Response): String = response.body?.string().orEmpty()
