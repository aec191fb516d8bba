package com.raltevo.android.vhbuildertools.sqlitecopy

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.concurrent.Callable

/**
 * Opens the database through [delegate], first copying it from the given asset, file or stream
 * when the database file does not exist yet ([CopyFromOpenHelperFactory] makes it).
 */
class CopyFromOpenHelper(
    private val context: Context,
    private val copyFromAssetPath: String?,
    private val copyFromFile: File?,
    private val copyFromInputStream: Callable<InputStream>?,
    private val databaseVersion: Int,
    private val delegate: SupportSQLiteOpenHelper
) : SupportSQLiteOpenHelper by delegate {

    private var verified = false

    override val writableDatabase: SupportSQLiteDatabase
        get() {
            copyIfMissing()
            return delegate.writableDatabase
        }

    override val readableDatabase: SupportSQLiteDatabase
        get() {
            copyIfMissing()
            return delegate.readableDatabase
        }

    @Synchronized
    private fun copyIfMissing() {
        if (verified) return
        // An in-memory database (no name) has no file to copy into.
        val name = databaseName
        if (name != null) {
            val target = context.getDatabasePath(name)
            if (!target.exists()) copy(target)
        }
        verified = true
    }

    private fun copy(target: File) {
        val input = when {
            copyFromAssetPath != null -> context.assets.open(copyFromAssetPath)
            copyFromFile != null -> FileInputStream(copyFromFile)
            copyFromInputStream != null -> copyFromInputStream.call()
            else -> throw IllegalStateException("No asset, file or stream to copy database version $databaseVersion from")
        }
        target.parentFile?.mkdirs()
        // Copied to a temporary file first, so a failed copy leaves no half-written database.
        val temp = File.createTempFile("db-copy", ".tmp", context.cacheDir)
        try {
            input.use { source -> temp.outputStream().use { source.copyTo(it) } }
            if (!temp.renameTo(target)) {
                temp.copyTo(target, overwrite = true)
            }
        } finally {
            temp.delete()
        }
    }
}
