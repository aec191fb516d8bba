/*
 * Invoking the saver writes its constructor status into the grey storage box under
 * a_fingerprintList, the key FingerprintListLoader reads.
 */
package com.belnevio.sse.datacollection.snapshots

import com.belnevio.sse.core.IMMECore
import com.belnevio.sse.core.storage.ColorBoxes

internal class FingerprintListSaver(private val core: IMMECore, private val status: String) {

    suspend operator fun invoke() {
        core.storage.putString(ColorBoxes.COLORBOX_GREY, "a_fingerprintList", status)
    }
}
