package com.belnevio.sse.utilities

import android.os.Build
import com.belnevio.RootLog
import com.belnevio.sse.core.MMECore
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * Looks for the signs of a rooted device: a build signed with test keys and the root binaries
 * and apps on the root signature list (the server's ROOT_SIG list, or the built-in paths until
 * one arrives). The deep check also looks for the hidden mount points that root cloakers use.
 */
object RootDetection {
    private const val SDK_VERSION = "Android-MME-10.4.0"
    private const val ROOT_VERSION = "1"

    private val defaultPaths = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/vendor/bin/su",
        "/data/local/xbin/su", "/data/local/bin/su", "/system/app/Superuser.apk"
    )
    private val hiddenPaths = listOf("/sbin/.magisk", "/data/adb/magisk", "/cache/.disable_magisk", "/dev/.magisk.unblock")

    /** The version of the stored root signature list, null until the server sent one. */
    fun getSigFileVersion(): String? = runCatching {
        kotlinx.coroutines.runBlocking { MMECore.instance.api.getListVersion("ROOT_SIG").result?.ifEmpty { null } }
    }.getOrNull()

    suspend fun getRootDetectionLog(detectHiddenBinaries: Boolean): RootLog {
        val core = MMECore.instance
        val serverPaths: List<String>? = core.storage.getSigfile("ROOT_SIG")?.let {
            core.serializer.deserialize(it, object : TypeToken<List<String>>() {}.type)
        }
        val found = (serverPaths ?: defaultPaths).filter { File(it).exists() }.toMutableList()
        if (Build.TAGS?.contains("test-keys") == true) found += "test-keys"
        val hidden = if (detectHiddenBinaries) hiddenPaths.filter { File(it).exists() } else emptyList()
        val status = when {
            found.isNotEmpty() && hidden.isNotEmpty() -> "DEVICE_ROOTED_WITH_CLOAK"
            found.isNotEmpty() -> "DEVICE_ROOTED"
            hidden.isNotEmpty() -> "ROOT_CLOAKER_DETECTED"
            else -> "DEVICE_NOT_ROOTED"
        }
        val reason = when (status) {
            "DEVICE_NOT_ROOTED" -> "0"
            "ROOT_CLOAKER_DETECTED" -> "2"
            else -> "1"
        }
        return RootLog(status, reason, SDK_VERSION, ROOT_VERSION, getSigFileVersion(), found + hidden)
    }
}
