package com.raltevo.android.vhbuildertools.profilesupport

import com.raltevo.android.vhbuildertools.I9.P
import okhttp3.Response

/**
 * Reading consumes the body, so later readers of this response get nothing.
 */
suspend fun P.readBodyRaw(response: Response): String = response.body?.string().orEmpty()
