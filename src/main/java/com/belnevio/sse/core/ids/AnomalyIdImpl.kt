/*
 * Derives a composite device identifier by hashing the cached Android and DRM identifiers together
 * with the app's uid into a SHA-256 hex string. The uid comes from a PackageManager obtained
 * through a reflective call, and the other two parts come from the shared repository's
 * idFromCache, so the first call here may trigger their own reads. The result is stored in
 * cachedId for later cache lookups.
 */
package com.belnevio.sse.core.ids

import android.content.pm.PackageManager
import com.raltevo.android.vhbuildertools.tracking.DecodeKeySeed
import com.raltevo.android.vhbuildertools.tracking.DecryptKeySeed
import com.raltevo.android.vhbuildertools.tracking.SharedKeySeed
import com.raltevo.android.vhbuildertools.tracking.StringDecryptor
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.ext.toSha256Hex
import java.lang.reflect.InvocationTargetException

internal object AnomalyIdImpl : IDeviceId {
    private val storageKeyValue: String = ""

    private var cachedId: String? = null

    private fun buildAnomalyId(): String {
        val appContext = MMECore.instance.appContext
        val core = MMECore.instance

        // The app's uid is read through a reflectively resolved accessor
        val atClazz = Class.forName(StringDecryptor.decrypt("",
            (SharedKeySeed.seed() xor 0x7c6a691b).toChar(),
            (DecryptKeySeed.seed() xor 0x10b1325a).toChar()))
        val accessor = atClazz.getMethod(StringDecryptor.decode("",
            (DecodeKeySeed.seed() xor 0x373f92ac).toChar(),
            (SharedKeySeed.seed() xor 0x7c6a69b3).toChar(),
            (DecodeKeySeed.seed() xor 0x373f923b).toChar()))

        // Stays 0 if any step of the lookup fails, so the hash is still built, with "0" as its
        // last part.
        var uid = 0
        try {
            val packageManager = try {
                accessor.invoke(appContext)
            } catch (e: InvocationTargetException) {
                // Rethrows the underlying error of the reflective call so the outer catch handles
                // it like a direct failure.
                throw e.cause!!
            }
            uid = (packageManager as PackageManager)
                .getApplicationInfo(appContext.packageName, 0).uid
        } catch (e: Exception) {
            e.bio()
        }

        // The parts are joined as text before hashing: Android id "a1", DRM id "b2" and uid 10123
        // hash the string "a1b210123".
        val fromCache = (core.ids.get(IDs.Android).idFromCache() +
                core.ids.get(IDs.Drm).idFromCache() + uid).toSha256Hex()
        return fromCache
    }

    override val storageKey: String get() = storageKeyValue

    /**
     * Always rebuilds the value and overwrites the cache.
     */
    override fun id(): String {
        return buildAnomalyId().also {
            cachedId = it
        }
    }

    override fun idFromCache(): String {
        return cachedId ?: id()
    }

    /**
     * Never actually returns null, because a missing cache falls back to id().
     */
    override fun idFromCacheOrNull(): String? {
        return cachedId ?: id()
    }

    override fun idOrNull(): String {
        return id()
    }
}
