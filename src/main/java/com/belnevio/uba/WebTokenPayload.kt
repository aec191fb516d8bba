package com.belnevio.uba

import android.util.JsonWriter
import java.io.IOException

/** A token the web view handed to the tracker, sent as its own event. */
class WebTokenPayload(val token: String?) : Payload() {
    @Throws(IOException::class)
    override fun serializeToJsonWriter(writer: JsonWriter) {
        writer.beginObject()
        writer.name("token").value(token)
        writer.endObject()
    }
}
