/*
 * Declares generic JSON serialization and deserialization, each given an explicit reflective Type.
 */
package com.belnevio.sse.serialization

import java.lang.reflect.Type

interface IJsonSerializer {
    fun <T> serialize(
        obj: T,
        type: Type
    ): String

    fun <T> deserialize(
        json: String,
        type: Type
    ): T
}
