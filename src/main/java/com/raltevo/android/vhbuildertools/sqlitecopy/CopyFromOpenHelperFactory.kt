/*
 * Wraps another SupportSQLiteOpenHelper factory. Each create call builds the delegate's helper
 * from the same configuration and passes it to CopyFromOpenHelper with the copy source fields and
 * the callback's schema version.
 */
package com.raltevo.android.vhbuildertools.sqlitecopy

import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.io.File
import java.io.InputStream
import java.util.concurrent.Callable

class CopyFromOpenHelperFactory(
    private val copyFromAssetPath: String?,
    private val copyFromFile: File?,
    private val copyFromInputStream: Callable<InputStream>?,
    private val delegate: SupportSQLiteOpenHelper.Factory
) : SupportSQLiteOpenHelper.Factory {

    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        return CopyFromOpenHelper(
            configuration.context,
            copyFromAssetPath,
            copyFromFile,
            copyFromInputStream,
            configuration.callback.version,
            delegate.create(configuration)
        )
    }
}
