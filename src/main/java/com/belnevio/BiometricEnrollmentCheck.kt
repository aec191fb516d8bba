/*
 * Queries the core engine for biometric enrollment, records the call in ApiStats, and returns the
 * answer even if recording fails.
 */
package com.belnevio

import android.content.pm.PackageManager
import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

/**
 * Reports whether biometrics are enrolled and records the API call.
 */
internal class BiometricEnrollmentCheck {

    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        Bio.trace()
        val result = com.belnevio.sse.core.MMECore.instance.mme.isBiometricsEnrolled()
        // Only an explicit true counts as enrolled, so a null or false result yields false.
        val enrolled = result.result == true
        try {
            ApiStats.store("MME:isBiometricsEnrolled:", "MME:isBiometricsEnrolled:")
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: Exception) {
            e.bio()
        }
        return enrolled
    }
}
