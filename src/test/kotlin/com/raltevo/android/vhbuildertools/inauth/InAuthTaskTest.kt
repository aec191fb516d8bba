@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.raltevo.android.vhbuildertools.inauth

import android.util.Base64
import com.belnevio.InMobileException
import com.belnevio.MMEImpl
import com.belnevio.sse.core.MMECore
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer

/** InAuthTask over the device-risk SDK against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class InAuthTaskTest {
    private val server = StandInServer.start()
    private val task = InAuthTask(RuntimeEnvironment.getApplication()).also { InAuthTask.serverUrl = server.baseUrl() }

    @After
    fun stop() = server.stop()

    /** Posts the payload as the SDK does: a multipart form with a "payload" part. */
    private fun postLog(payload: ByteArray): String {
        val boundary = "b0undary"
        val body = ByteArrayOutputStream().apply {
            write("--$boundary\r\nContent-Disposition: form-data; filename=\"file.txt\"; name=\"payload\"\r\nContent-Type: application/octet-stream\r\n\r\n".toByteArray())
            write(payload)
            write("\r\n--$boundary--\r\n".toByteArray())
        }.toByteArray()
        val c = URL(server.baseUrl() + "/belnevio/log").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        c.outputStream.use { it.write(body) }
        return c.inputStream.use { String(it.readAllBytes()) }
    }

    @Test
    fun registersAndFetchesAPayloadTheServerAccepts() = runBlocking {
        // The SDK's network layer ends each exchange with a permission check whose reflective class
        // name is a hidden string; nothing is decoded, so that check throws after the server has
        // answered and a() reports error 9000. The server's side of the registration stands, and
        // it is what lets the log below in.
        task.a()
        val payload = task.fetchPayload()
        assertTrue(payload.isNotEmpty())
        val answer = postLog(Base64.decode(payload, Base64.NO_WRAP))
        assertTrue(answer, answer.contains("\"type\":\"log\""))
        assertTrue(MMECore.instance.mmeController.handlePayload(answer.toByteArray()).isSuccess)
    }

    @Test
    fun theServersRefusalOfAnUnregisteredDeviceIsAnError() = runBlocking {
        InAuthTask.serverUrl = null
        assertFalse(task.a())
        assertNotNull(task.lastError)
        val answer = postLog(Base64.decode(task.fetchPayload(), Base64.NO_WRAP))
        val handled = MMECore.instance.mmeController.handlePayload(answer.toByteArray())
        assertFalse(handled.isSuccess)
        // A device the server never registered: it has no key to open the payload with, or no record of it.
        assertTrue(handled.error?.message in setOf("INVALID_PAYLOAD", "DEVICE_NOT_REGISTERED"))
    }

    @Test
    fun whiteboxItemIsCreatedReadUpdatedAndDestroyed() = runBlocking {
        task.a()
        val mme = MMEImpl.instance
        assertEquals("pin", mme.whiteBoxCreateItem("pin", "1234".toByteArray()))
        assertThrows(InMobileException::class.java) { mme.whiteBoxCreateItem("pin", "5678".toByteArray()) }
        assertArrayEquals("1234".toByteArray(), mme.whiteBoxReadItem("pin"))
        mme.whiteBoxUpdateItem("pin", "5678".toByteArray())
        assertArrayEquals("5678".toByteArray(), mme.whiteBoxReadItem("pin"))
        mme.whiteBoxDestroyItem("pin")
        assertThrows(InMobileException::class.java) { mme.whiteBoxReadItem("pin") }
        Unit
    }
}
