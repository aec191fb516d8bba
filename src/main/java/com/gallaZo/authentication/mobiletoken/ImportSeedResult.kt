package com.gallazo.authentication.mobiletoken

/** How importing a mobile token's seed ended: imported and enrolled, or failed with the service's code and message. */
sealed interface ImportSeedResult {
    object Success : ImportSeedResult

    data class Failure(val code: String, val message: String) : ImportSeedResult
}
