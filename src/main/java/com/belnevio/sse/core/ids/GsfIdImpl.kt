package com.belnevio.sse.core.ids

import android.annotation.SuppressLint
import android.database.Cursor
import android.net.Uri
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.base64Encode
import com.belnevio.sse.ext.bio
import com.belnevio.sse.ext.permissionGranted
import com.belnevio.sse.ext.xorWithPattern

internal object GsfIdImpl : IDeviceId {

    override val storageKey = "a_googleServicesFrameworkId"

    private var cachedGsfId: String? = null

    override fun id(): String {
        val id = queryGsfId() ?: return ""
        cachedGsfId = id
        return id
    }

    override fun idFromCache(): String {
        return cachedGsfId ?: id()
    }

    override fun idFromCacheOrNull(): String? {
        return cachedGsfId ?: idOrNull()
    }

    @SuppressLint("HardwareIds")
    private fun queryGsfId(): String? {
        return try {
            val context = MMECore.instance.appContext
            if (context.permissionGranted("com.google.android.providers.gsf.permission.READ_GSERVICES")) {
                val uri = Uri.parse("content://com.google.android.gsf.gservices")
                val params = arrayOf("android_id")
                val cursor: Cursor? = context.contentResolver.query(uri, null, null, params, null)
                readGsfIdFromCursor(cursor)
            } else null
        } catch (e: Exception) {
            e.bio()
            null
        }?.let { it.xorWithPattern(intArrayOf())?.base64Encode() }
    }

    // Reads the decimal ID from the second column and converts it to hex
    private fun readGsfIdFromCursor(cursor: Cursor?): String? {
        return cursor?.use { c ->
            if (c.moveToFirst() && c.columnCount > 1) {
                val str = c.getString(1)
                java.lang.Long.toHexString(str.toLong())
            } else null
        }
    }
    override fun idOrNull(): String? {
        return queryGsfId()?.also { cachedGsfId = it }
    }
}
