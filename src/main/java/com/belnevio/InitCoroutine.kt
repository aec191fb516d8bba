/*
 * Validates the initialization inputs, runs the core init, records a usage statistic on success
 * and reports the outcome through the callback. The inputs are checked in a fixed order:
 * application, then account GUID, then server keys message. The first one that is missing ends the
 * call early. Each gets its own InvalidParameterException code: 1101, 1102 or 1103. Otherwise the
 * init result and any error go to the callback in a single onComplete call.
 */
package com.belnevio

import android.app.Application
import android.content.pm.PackageManager
import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

internal suspend fun InitCoroutine(scope: CoroutineScope, application: Application?, accountGuid: String?, serverKeysMessage: ByteArray?, secondaryGuid: String?, overloadKey: String?, callback: InMobileCallback<String>) {
    var i: Int = ((86 + 1) * 86 % 2)
    i = 0
    var i2: Int = ((86 + 1) * 86 % 2)
    var i3: Int = 86
    i3 = (i3 * (i3 + 1) % 2)
    i = 0
    try {
        if (application == null) {
            Bio.trace()
            callback.onComplete(null, InvalidParameterException("MISSING_PARAMETER : APP", "1101", "Application is null during initialize"))
            return
        }
        // A blank GUID, such as one made only of spaces, is rejected just like a null or empty
        // one.
        if (accountGuid.isNullOrBlank()) {
            Bio.trace()
            callback.onComplete(null, InvalidParameterException("MISSING_PARAMETER : ACCOUNT_GUID", "1102", "AccountGUID is null or empty during initialize"))
            return
        }
        if (serverKeysMessage == null || serverKeysMessage.isEmpty()) {
            Bio.trace()
            callback.onComplete(null, InvalidParameterException("MISSING_PARAMETER : SERVER_KEYS_MESSAGE", "1103", "ServerKeysMessage is null or empty during initialize"))
            return
        }
    } catch (e: PackageManager.NameNotFoundException) {
    } catch (e2: Exception) {
        e2.bio()
    }
    Bio.trace()
    // The non-null assertions rely on the early returns above for null inputs.
    var inMobileResult = MMECore.instance.mme.init(application!!, accountGuid!!, serverKeysMessage!!, secondaryGuid, overloadKey)
    Bio.trace()
    if (inMobileResult.isSuccess) {
        // Which statistic key is stored depends on overloadKey. A null key records the Overloads
        // init key, and a non-null key records the plain init key.
        if (overloadKey == null) {
            ApiStats.store("MME:Overloads:init:", "MME:Overloads:init:")
        } else {
            i2 = ((86 + 1) * 86 % 2)
            i = 0
            ApiStats.store("MME:init:", "MME:init:")
        }
    }
    Bio.trace()
    i2 = ((86 + 1) * 86 % 2)
    i = 0
    try {
        var error: InMobileException? = inMobileResult.error
        if (error != null) {
            // Failures get code 6000 prepended. The callback then receives the result and the
            // error together, whichever of them is set.
            error.prependCode("6000")
        }
        callback.onComplete(inMobileResult.result, error)
    } catch (e: PackageManager.NameNotFoundException) {
    } catch (e2: Exception) {
        e2.bio()
    }
}
