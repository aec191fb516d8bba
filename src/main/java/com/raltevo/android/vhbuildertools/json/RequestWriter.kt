package com.raltevo.android.vhbuildertools.json

import okio.BufferedSink
import okio.BufferedSource
import org.json.JSONObject

/** Writes one JSON object to the sink; indent, when given, pretty-prints with its width. */
class RequestWriter(private val sink: BufferedSink, private val indent: String?) {
    fun write(json: JSONObject) {
        sink.writeUtf8(if (indent == null) json.toString() else json.toString(indent.length))
    }
}

/** Reads one JSON object from a response body. */
class ResponseReader private constructor(private val source: BufferedSource) {
    fun readObject(): JSONObject = JSONObject(source.readUtf8())

    companion object {
        fun create(source: BufferedSource): ResponseReader = ResponseReader(source)
    }
}
