/*
 * Reads the device-unique ID property from MediaDrm and returns it as a hex string, keeping the
 * last read in cachedId.
 */
package com.belnevio.sse.core.ids

import android.annotation.TargetApi
import android.media.MediaDrm
import com.belnevio.sse.ext.bio
import com.belnevio.sse.ext.toHex
import java.util.UUID

@TargetApi(18)
internal object DrmIdImpl : IDeviceId {
    private val storageKeyValue: String = ""

    private var cachedId: String? = null

    private fun readDrmId(): String {
        // Any failure, whether constructing MediaDrm or reading the property, is reported through
        // bio and yields an empty string, which id() then caches like a real value.
        return try {
            val drm = MediaDrm(UUID.fromString(""))
            val id = drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
            id.toHex()
        } catch (e: Exception) {
            e.bio()
            ""
        }
    }

    override val storageKey: String get() = storageKeyValue

    override fun id(): String {
        val id = readDrmId()
        cachedId = id
        return id
    }

    override fun idFromCache(): String {
        return cachedId ?: id()
    }

    override fun idFromCacheOrNull(): String? {
        return idFromCache()
    }

    override fun idOrNull(): String {
        return id()
    }
}
