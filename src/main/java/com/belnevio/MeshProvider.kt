package com.belnevio

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio

/**
 * Shares this device's GDIS id with the other apps of the mesh (content://<package>.provider/mesh,
 * read-only) and keeps it in the local mesh database.
 */
class MeshProvider : ContentProvider() {

    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? =
        context?.let { MeshDBHelper(it).readableDatabase.query(MeshContract.TABLE_NAME, arrayOf(MeshContract.IDENTIFIER), null, null, null, null, null) }

    override fun getType(uri: Uri): String = MeshContract.CONTENT_DIR_TYPE

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        /** The stored GDIS id, or null when none is stored or the database can't be read. */
        @JvmStatic
        fun safeGetGdisFromLocalDB(): String? = try {
            MeshDBHelper(MMECore.instance.appContext).readableDatabase
                .query(MeshContract.TABLE_NAME, arrayOf(MeshContract.IDENTIFIER), null, null, null, null, null)
                .use { if (it.moveToFirst()) it.getString(0) else null }
        } catch (e: Exception) {
            e.bio()
            null
        }

        /** Replaces the stored GDIS id. */
        @JvmStatic
        fun safePutGdisToLocalDB(id: String) {
            try {
                MeshDBHelper(MMECore.instance.appContext).writableDatabase.use { db ->
                    db.delete(MeshContract.TABLE_NAME, null, null)
                    db.insert(MeshContract.TABLE_NAME, null, ContentValues().apply { put(MeshContract.IDENTIFIER, id) })
                }
            } catch (e: Exception) {
                e.bio()
            }
        }
    }
}
