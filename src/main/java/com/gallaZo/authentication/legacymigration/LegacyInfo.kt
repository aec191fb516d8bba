/*
 * Mutable holder of legacy session values: a token, names, masked identifiers, the last used auth
 * method, and transmit enrollment flags.
 */
package com.gallazo.authentication.legacymigration

import androidx.annotation.Keep

@Keep
class LegacyInfo {

    /**
     * Every field starts as empty or false, so an unset value looks the same as a real empty or
     * false one.
     */
    var token: String = ""

    var firstName: String = ""
    var lastName: String = ""
    var maskedCompanyId: String = ""
    var maskedUserId: String = ""
    var lastUsedAuthMethod: String = ""

    var transmitDeviceId: String = ""
    var transmitKey: String = ""
    var isFingerprintEnrolledInTransmit: Boolean = false
    var isEVEnrolledInTransmit: Boolean = false
    var isUserTransmitBound: Boolean = false
    var secondLevelAccess: Boolean = false
}
