/*
 * Checks that a whitebox item has a non-blank name and non-empty data, then creates it through the
 * shared MME instance, records the call in ApiStats and returns the creation result. Bad input
 * throws InvalidParameterException before MME is reached.
 */
package com.belnevio

import android.content.pm.PackageManager
import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.InMobileResult
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

/**
 * Suspend body that validates its input, creates a whitebox item and records the call in [ApiStats].
 */
internal class WhiteBoxCreateItemLambda(
    private val itemName: String?,
    private val itemData: ByteArray?,
    private val policies: Array<WhiteboxPolicy>,
) {
    suspend operator fun invoke(scope: CoroutineScope): InMobileResult<String?> {
        val first = constant32()
        val x = first * (constantOne() + first) % constantTwo()
        val y = (constant32() + constantOne()) * constant32() % constantTwo()
        constantZero()
        // A name made only of spaces fails here just as null or empty does, with code 1343.
        if (itemName == null || itemName.isBlank()) {
            Bio.trace()
            throw InvalidParameterException(
                "MISSING_PARAMETER : NAME",
                "1343",
                "Name is null or empty",
            )
        }
        // Null and zero-length arrays both fail with code 1344; the content itself is not
        // inspected.
        if (itemData == null || itemData.isEmpty()) {
            Bio.trace()
            throw InvalidParameterException(
                "MISSING_PARAMETER : DATA",
                "1344",
                "Data is null or empty",
            )
        }

        Bio.trace()
        val mme = MMECore.instance.mme
        // Spreading into arrayOf passes a new array that holds the same policies.
        val result = mme.whiteBoxCreateItem(itemName, itemData, arrayOf(*policies))
        // A failure to store stats is either dropped or logged through bio, and it never changes
        // the returned result.
        try {
            ApiStats.store(
                "MME:whiteBoxCreateItem:",
                "MME:whiteBoxCreateItem:",
            )
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: Exception) {
            e.bio()
        }
        return result
    }

    companion object {
        fun constant32(): Int = 32
        fun constantOne(): Int = 1
        fun constantTwo(): Int = 2
        fun constantZero(): Int = 0
    }
}
