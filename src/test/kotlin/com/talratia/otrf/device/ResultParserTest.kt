package com.talratia.otrf.device

import com.talratia.otrf.res.ResourceEntry
import com.talratia.otrf.res.ResourceSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.xmlpull.v1.XmlPullParser
import java.nio.ByteBuffer
import java.nio.ByteOrder

// ResultParser's helpers are private: the TAS core calls them through JNI, the test through reflection.
@RunWith(RobolectricTestRunner::class)
class ResultParserTest {
    private fun call(name: String, vararg args: Any?): Any? =
        ResultParser::class.java.declaredMethods.first { it.name == name }.apply { isAccessible = true }.invoke(null, *args)

    private fun chunk(type: Int, header: ByteArray, body: ByteArray = ByteArray(0)): ByteArray {
        val out = ByteBuffer.allocate(8 + header.size + body.size).order(ByteOrder.LITTLE_ENDIAN)
        out.putShort(type.toShort()).putShort((8 + header.size).toShort()).putInt(8 + header.size + body.size)
        return out.put(header).put(body).array()
    }

    private fun le(size: Int, fill: ByteBuffer.() -> Unit): ByteArray =
        ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).apply(fill).array()

    // UTF-16 string pool
    private fun pool(vararg strings: String): ByteArray {
        val data = strings.map { s -> le(4 + 2 * s.length) { putShort(s.length.toShort()); s.forEach { putChar(it) } } }
        val offsets = data.runningFold(0) { at, d -> at + d.size }
        val header = le(20) { putInt(strings.size); putInt(0); putInt(0); putInt(28 + 4 * strings.size); putInt(0) }
        return chunk(0x0001, header, le(4 * strings.size) { offsets.dropLast(1).forEach { putInt(it) } } + data.reduce(ByteArray::plus))
    }

    private fun value(type: Int, data: Int) = le(8) { putShort(8); put(0); put(type.toByte()); putInt(data) }

    private fun typeChunk(typeId: Int, entry: ByteArray): ByteArray =
        chunk(0x0201, le(76) { put(typeId.toByte()); put(0); putShort(0); putInt(1); putInt(84 + 4); putInt(64); position(76) }, le(4) { putInt(0) } + entry)

    private val stringId = 0x7f010000

    /** A table with string/app_name = "Hello" and style/Base holding one item that refers to it. */
    private fun table(): ByteArray {
        val types = pool("string", "style")
        val keys = pool("app_name", "Base")
        val header = le(280) {
            putInt(0x7f); "com.example".forEach { putChar(it) }
            position(260); putInt(288); putInt(0); putInt(288 + types.size); putInt(0)
        }
        val simple = le(8) { putShort(8); putShort(0); putInt(0) } + value(0x03, 0)
        val complex = le(16) { putShort(16); putShort(1); putInt(1); putInt(0); putInt(1) } + le(4) { putInt(stringId) } + value(0x01, stringId)
        val pkg = chunk(0x0200, header, types + keys + typeChunk(1, simple) + typeChunk(2, complex))
        return chunk(0x0002, le(4) { putInt(1) }, pool("Hello") + pkg)
    }

    private fun entry(specs: List<*>, index: Int): ResourceEntry =
        call("getObjectAt", call("toObjectArray", call("getItem", specs, index)), 0) as ResourceEntry

    @Test
    fun readsAStringAndANestedValue() {
        val specs = call("parseBytes", table()) as List<*>
        assertEquals(2, call("countItems", specs))
        assertEquals("0x7f010000 string/app_name", (specs[0] as ResourceSpec).toString())

        val string = entry(specs, 0)
        assertEquals("Hello", call("toPlainString", string))
        assertEquals("string", call("getTypeName", string))

        val parser = call("toXmlParser", entry(specs, 1)) as XmlPullParser
        assertEquals(XmlPullParser.START_TAG, parser.nextTag())
        assertEquals("style", parser.name)
        assertEquals("Base", parser.getAttributeValue(null, "name"))
        parser.nextTag()
        assertEquals("com.example:string/app_name", parser.getAttributeValue(null, "name"))
        assertEquals("@com.example:string/app_name", parser.nextText())
    }

    @Test
    fun reportsAMalformedTable() {
        val bytes = table()
        assertNull(call("parseBytes", bytes.copyOf(bytes.size - 10).also { ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN).putInt(4, it.size) }))
        assertNull(call("parseBytes", byteArrayOf(1, 0, 8, 0, 8, 0, 0, 0)))
    }
}
