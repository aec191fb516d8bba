package com.cyvaren.mobile.sdk.capture.bill

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.cyvaren.kmc.ken.engines.data.Image
import com.cyvaren.mobile.sdk._internal.impl.ImageToByteArray
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.CRC32
import java.util.zip.Deflater
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

/** A 1x1 grey PNG that carries the given text chunks (iTXt, in UTF-8, for text that is not Latin-1). */
fun pngWithText(vararg text: Pair<String, String>): ByteArray {
    val out = ByteArrayOutputStream()
    val data = DataOutputStream(out)
    fun chunk(type: String, body: ByteArray) {
        data.writeInt(body.size)
        val typed = type.toByteArray() + body
        data.write(typed)
        data.writeInt(CRC32().apply { update(typed) }.value.toInt())
    }
    out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
    chunk("IHDR", byteArrayOf(0, 0, 0, 1, 0, 0, 0, 1, 8, 0, 0, 0, 0))
    text.forEach { (key, value) ->
        if (Charsets.ISO_8859_1.newEncoder().canEncode(value)) chunk("tEXt", key.toByteArray() + 0 + value.toByteArray())
        else chunk("iTXt", key.toByteArray() + ByteArray(5) + value.toByteArray())
    }
    val pixels = ByteArray(64).let { it.copyOf(Deflater().run { setInput(byteArrayOf(0, 0x80.toByte())); finish(); deflate(it) }) }
    chunk("IDAT", pixels)
    chunk("IEND", ByteArray(0))
    return out.toByteArray()
}

@RunWith(RobolectricTestRunner::class)
class RttiBillExtractionTest {
    @get:Rule
    val temp = TemporaryFolder()

    private lateinit var server: StandInServer
    private lateinit var rtti: StandInServer
    private val sent = AtomicReference<StandInServer.Request>()
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        server = StandInServer.start()
        rtti = StandInServer.start()
        // Records what the client sends, then hands it on to the stand-in RTTI route.
        server.route("/recorded") { request ->
            sent.set(request)
            OkHttpClient().newCall(Request.Builder().url(rtti.baseUrl() + "/cyvaren/rtti/extract")
                .post(request.body.toRequestBody(request.header("Content-Type")!!.toMediaType())).build())
                .execute().use { StandInServer.Response.json(it.code, it.body!!.string()) }
        }
    }

    @After
    fun tearDown() {
        server.stop()
        rtti.stop()
    }

    private fun image(bytes: ByteArray) =
        Image(temp.newFile().apply { writeBytes(bytes) }.path, Image.ImageMimeType.MIMETYPE_PNG)

    @Test
    fun billFieldsComeBackFromTheImageSentAsMultipart() {
        val extractor = RttiBillExtractor(ImageToByteArray())
        val png = pngWithText("Name" to "Ada Lovelace", "AmountDue" to "42.10", "DueDate" to "2027-01-15")
        val result = extractor.extractData(server.baseUrl() + "/recorded", listOf(image(png)),
            mapOf("DocumentType" to "Bill", "Skipped" to null), null)

        val body = String(sent.get().body, Charsets.ISO_8859_1)
        assertTrue(body.contains("name=\"image0\"; filename=\"file0.png\""))
        assertTrue(body.contains("Content-Type: image/png"))
        assertTrue(body.contains(String(png, Charsets.ISO_8859_1)))
        assertTrue(body.contains("name=\"DocumentType\"") && body.contains("\r\n\r\nBill\r\n"))
        assertFalse(body.contains("Skipped"))

        assertTrue(result.isSuccess)
        val bill = BillCaptureModule().getIBillDeserializerRtti(context, extractor).deserialize(result.json)
        assertEquals("Ada Lovelace", bill.name.getObject())
        assertEquals("42.10", bill.amount.getObject())
        assertEquals("2027-01-15", bill.dueDate.getObject())
        assertEquals("", bill.zip.getObject())
        assertEquals(result.json, bill.rawData)
    }

    @Test
    fun aServerErrorComesBackAsItsExceptionResponse() {
        val extractor = RttiBillExtractor(ImageToByteArray())
        val result = extractor.extractData(server.baseUrl() + "/cyvaren/rtti/extract",
            listOf(image("not an image".toByteArray())), emptyMap(), null)

        assertEquals(400, result.status)
        val module = BillCaptureModule()
        val error = module.getIExceptionResponseDeserializerRtti(BillCaptureModule.RttiExceptionResponseDeserializer())
            .deserialize(result.json)
        assertEquals("ImageFormatException", error.exceptionType())
        assertEquals("The image could not be decoded", error.message())
    }
}
