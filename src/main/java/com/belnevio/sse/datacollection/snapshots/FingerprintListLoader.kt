/*
 * Invoking the loader returns the string kept in the grey storage box under a_fingerprintList, or
 * null as storage reports it.
 */
package com.belnevio.sse.datacollection.snapshots

import com.belnevio.sse.core.IMMECore
import com.belnevio.sse.core.storage.ColorBoxes

internal class FingerprintListLoader(private val core: IMMECore) {

    suspend operator fun invoke(): String? {
        return core.storage.getString(ColorBoxes.COLORBOX_GREY, "a_fingerprintList")
    }
}
