package com.raltevo.android.vhbuildertools.exception

import com.raltevo.android.vhbuildertools.environment.FieldError

/** A call answered with a non-2xx code; errors are the service's own, body the raw answer. */
class ApiException(
    val code: Int,
    val errors: List<FieldError>,
    val body: String?,
    message: String?,
) : Exception(message)
