/*
 * Supplies the device's ANDROID_ID from Settings.Secure, lowercased, and keeps the last successful
 * read in cachedId. id() and idOrNull() always read afresh and refresh the cache. The cache
 * accessors return the stored value and read only while nothing is cached yet. A failed read never
 * clears an earlier cached value.
 */
package com.belnevio.sse.core.ids

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import java.util.Locale

internal object AndroidIdImpl : IDeviceId {

    private val STORAGE_KEY_NAME = "a_androidID"

    override val storageKey: String
        get() = STORAGE_KEY_NAME

    private var cachedId: String? = null

    @SuppressLint("HardwareIds")
    private fun readAndroidId(context: Context): String? {
        try {
            val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            if (id != null) {
                // Locale.ENGLISH keeps the lowercasing independent of the device locale, so a
                // Turkish locale cannot change how "I" is mapped.
                return id.lowercase(Locale.ENGLISH)
            }
        } catch (e: Exception) {
            e.bio()
        }

        return null
    }

    override fun id(): String {
        val readVal = readAndroidId(MMECore.instance.appContext)
        if (readVal == null) {
            // A failed read gives "" here rather than null and leaves cachedId unchanged.
            return ""
        }
        cachedId = readVal
        return cachedId!!
    }

    override fun idFromCache(): String {
        if (cachedId == null) {
            // If that read fails, this returns "" and cachedId stays null, so the next call reads
            // again.
            return id()
        }
        return cachedId!!
    }

    override fun idFromCacheOrNull(): String? {
        if (cachedId == null) {
            return idOrNull()
        }
        return cachedId
    }

    override fun idOrNull(): String? {
        val readVal = readAndroidId(MMECore.instance.appContext)
        if (readVal == null) {
            return null
        }
        cachedId = readVal
        return cachedId
    }
}
