package com.belnevio.sse.datacollection.snapshots

import com.belnevio.sse.core.IMMECore
import com.belnevio.sse.core.storage.ColorBoxes
import kotlinx.coroutines.CoroutineScope

internal class AdvertisingIdLoader(private val core: IMMECore) {
    suspend operator fun invoke(scope: CoroutineScope) = with(scope) {
        // Returns the string stored under "a_advertId" in COLORBOX_GREY, with no masking.
        core.storage.getString(ColorBoxes.COLORBOX_GREY, "a_advertId")
    }
}
