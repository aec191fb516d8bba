/*
 * Queries the core for the root detection state, records a usage statistic and hands the RootLog
 * result and any error to the callback. forceCheck is passed straight through to
 * getRootDetectionState.
 */
package com.belnevio

import android.content.pm.PackageManager
import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

internal suspend fun RootDetectionCoroutine(scope: CoroutineScope, forceCheck: Boolean, callback: InMobileRootLogCallback) {
    var i: Int = ((12 + 1) * 12 % 2)
    i = 0
    var i2 = ((constantTwelve() + 1) * constantTwelve() % constantTwo())
    i2 = 0
    var i3 = (constantTwelve() + 1) * constantTwelve()
    var i4 = constantTwo()
    var i5 = constantTwelve()
    i5 = i5 * (constantOne() + i5) % constantTwo()
    i3 %= i4
    i2 = 0
    Bio.trace()
    var inMobileResult = MMECore.instance.mme.getRootDetectionState(forceCheck)
    Bio.trace()
    // The statistic is stored whether the query succeeded or failed. InitCoroutine, by contrast,
    // stores its statistic only on success.
    ApiStats.store("MME:getRootDetectionState:", "MME:getRootDetectionState:")
    Bio.trace()
    var i6: Int = ((12 + 1) * 12 % 2)
    i6 = 0
    try {
        // The nullable cast lets a null result through. A non-null result of another type throws
        // ClassCastException, which the catch below logs, and the callback is then never called.
        var result: RootLog? = inMobileResult.result as RootLog?
        var error: InMobileException? = inMobileResult.error
        if (error != null) {
            // Errors have code 6013 prepended before they are reported.
            error.prependCode("6013")
        }
        callback.onComplete(result, error)
    } catch (e: PackageManager.NameNotFoundException) {
    } catch (e2: Exception) {
        e2.bio()
        var i7: Int = ((12 + 1) * 12 % 2)
        i7 = 0
    }
}

private fun constantTwelve(): Int {
    return 12
}

private fun constantTwo(): Int {
    return 2
}

private fun constantZero(): Int {
    return 0
}

private fun constantOne(): Int {
    return 1
}
