/*
 * Contract for objects that write their own JSON to a JsonWriter, which may throw IOException.
 */
package com.belnevio.uba

import android.util.JsonWriter
import java.io.IOException

interface SerializeToJson {
    @Throws(IOException::class)
    fun serializeToJsonWriter(writer: JsonWriter)
}
