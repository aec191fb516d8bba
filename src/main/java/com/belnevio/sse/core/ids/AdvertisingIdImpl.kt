/*
 * Exposes the advertising id as an IDeviceId by reading it back from MMECore storage under
 * "a_advertId" instead of querying it live. All four accessors share one read with no caching, so
 * each call reaches storage again. The non-null accessors assert with !!, so they throw when
 * nothing is stored or the read fails.
 */
package com.belnevio.sse.core.ids

import android.content.pm.PackageManager
import kotlinx.coroutines.runBlocking
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.core.storage.ColorBoxes
import com.belnevio.sse.ext.bio

internal object AdvertisingIdImpl : IDeviceId {

    private val STORAGE_KEY_NAME = "a_advertId"

    override val storageKey: String
        get() = STORAGE_KEY_NAME

    override fun id(): String {
        return readAdvertisingId()!!
    }

    override fun idFromCache(): String {
        return readAdvertisingId()!!
    }

    override fun idFromCacheOrNull(): String? {
        return readAdvertisingId()
    }

    override fun idOrNull(): String? {
        return readAdvertisingId()
    }

    // The advertising id is read from the grey color box of the secure storage
    private fun readAdvertisingId(): String? {
        // runBlocking lets these non-suspending accessors call the storage read, blocking the
        // calling thread until it completes.
        return runBlocking {
            try {
                return@runBlocking MMECore.instance.storage.getString(
                    ColorBoxes.COLORBOX_GREY,
                    storageKey,
                    null
                )
            } catch (e: PackageManager.NameNotFoundException) {
                // NameNotFoundException becomes null silently, while any other exception goes to
                // bio() first.
                return@runBlocking null
            } catch (e: Exception) {
                e.bio()
                return@runBlocking null
            }
        }
    }
}
