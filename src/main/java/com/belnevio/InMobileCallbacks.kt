package com.belnevio

fun interface InMobileByteArrayCallback : InMobileCallback<ByteArray>

fun interface InMobileRootLogCallback : InMobileCallback<RootLog>

fun interface InMobileMalwareLogCallback : InMobileCallback<MalwareLog>

fun interface InMobileStringObjectMapCallback : InMobileCallback<Map<String, Any>>

/** The wrapper's result: success, the disclosures the server answered with, and the error. */
fun interface MMEWrapperCallback {
    fun onComplete(result: Boolean, disclosureResponses: Map<MMEConstants.DISCLOSURES, Boolean>?, error: InMobileException?)
}
