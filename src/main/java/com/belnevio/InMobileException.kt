package com.belnevio

/**
 * The SDK's error: a name, a code that each layer it passes through prefixes with its own code,
 * and the detail it was raised with as its cause.
 */
open class InMobileException(
    message: String?,
    var errorCode: String?,
    detail: String?
) : Exception(message, detail?.let { Throwable(it) }) {

    /** Prefixes this layer's code: "6002" before "1360" gives "6002:1360". */
    fun prependCode(code: String) {
        errorCode = if (errorCode.isNullOrEmpty()) code else "$code:$errorCode"
    }
}

class InvalidParameterException(message: String?, code: String?, detail: String?) :
    InMobileException(message, code, detail)

class SdkNotRegisteredException(message: String?, code: String?, detail: String?) :
    InMobileException(message, code, detail)

class SDKLicenseException(message: String?, code: String?, detail: String?) :
    InMobileException(message, code, detail)
