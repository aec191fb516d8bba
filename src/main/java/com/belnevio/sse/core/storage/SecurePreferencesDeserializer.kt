/*
 * Rebuilds one Java-serialized object from the held bytes, reading it through in-memory streams
 * that are closed once it is read.
 */
package com.belnevio.sse.core.storage

import java.io.ByteArrayInputStream
import java.io.ObjectInputStream

internal class SecurePreferencesDeserializer (private val bytes: ByteArray) {
    fun deserialize(): Any? {
        // Only the first object is read, and any trailing bytes are ignored; a bad stream header
        // or truncated data throws instead of returning null.
        ByteArrayInputStream(bytes).use { byteArrayInputStream ->
            ObjectInputStream(byteArrayInputStream).use { objectInputStream ->
                return objectInputStream.readObject()
            }
        }
    }

}
