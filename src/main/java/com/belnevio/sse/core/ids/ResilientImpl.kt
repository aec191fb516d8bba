package com.belnevio.sse.core.ids

import android.content.pm.PackageManager
import kotlinx.coroutines.runBlocking
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.core.storage.ColorBoxes
import com.belnevio.sse.ext.bio
import java.util.UUID

/**
 * Implementation of [IDeviceId].
 *
 * Reads the device id from secure storage under `ColorBoxes.COLORBOX_BLACK`.
 * When nothing is stored or the read fails, a fresh v4 UUID is returned
 * instead. The last returned id is kept in an in-memory cache.
 */
object ResilientImpl : IDeviceId {
    /**
     * Storage key for the persisted device id.
     */
    override val storageKey: String = "f7624b8d-ee15-4ad8-bae4-6a552bb773e5"

    private var cachedId: String? = null

    /**
     * Every call re-reads storage and overwrites the cache with whatever it returns.
     */
    override fun id(): String {
        return loadOrCreateId().also { cachedId = it }
    }

    override fun idFromCache(): String = cachedId ?: id()

    /**
     * Never yields null, since idOrNull also falls back to a random id.
     */
    override fun idFromCacheOrNull(): String = cachedId ?: idOrNull()

    override fun idOrNull(): String {
        return loadOrCreateId().also { cachedId = it }
    }

    private fun loadOrCreateId(): String {
        val stored = try {
            // Fetching the core instance sits inside the try, so a failure there also falls back
            // to a random id.
            val core = MMECore.instance
            // Blocks the calling thread until the storage read completes.
            runBlocking {
                core.storage.getString(
                    ColorBoxes.COLORBOX_BLACK,
                    storageKey,
                    null,
                )
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // Swallowed without reporting.
            null
        } catch (cause: Exception) {
            cause.bio()
            null
        }

        return stored ?: UUID.randomUUID().toString()
    }

}
