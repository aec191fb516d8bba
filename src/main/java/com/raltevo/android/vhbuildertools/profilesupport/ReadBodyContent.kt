package com.raltevo.android.vhbuildertools.profilesupport

import com.raltevo.android.vhbuildertools.I9.P
import okhttp3.Response

/**
 * Each body can be read only once; a second read throws.
 */
suspend fun P.readBodyContent(response: Response): String = response.body?.string().orEmpty()
