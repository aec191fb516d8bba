package com.rsa.mfasecuridlib.internal

import com.rsa.mfasecuridlib.exception.CtkipException
import java.net.HttpURLConnection
import java.net.URL
import java.security.Security
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import standin.StandInServer

/**
 * The client side of CT-KIP (CtkipTokenClient over CtkipRequestBuilder) against the stand-in
 * provisioning server. The test carries the PDUs as the SOAP client of the library does.
 */
class CtkipExchangeTest {
    private val server = StandInServer.start()

    init {
        if (Security.getProvider("JsafeJCE") == null) {
            Security.addProvider(FipsProviderInstaller.getJsafeProvider())
        }
    }

    @After
    fun stop() = server.stop()

    private fun post(url: String, body: String): String {
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(body.toByteArray()) }
        return c.inputStream.use { String(it.readAllBytes()) }
    }

    private fun enroll(): Pair<String, String> {
        val json = post(server.baseUrl() + "/softToken/installSoftToken",
            """{"deviceType":"Android","pinValue":"1234","ceoTransactionId":""}""")
        fun field(name: String) = Regex("\"$name\":\"([^\"]*)\"").find(json)!!.groupValues[1]
        return field("baseUrl") to field("activationCode")
    }

    private fun clientHello(builder: CtkipRequestBuilder, activationCode: String): String =
        "<ClientRequest xmlns=\"http://ctkipservice.rsasecurity.com\">" +
            builder.buildElement("AuthData", "", activationCode) +
            builder.buildBase64Element("ProvisioningData", "", "<Version>1.2</Version>".toByteArray()) +
            builder.buildBase64Element("Request", "",
                "<ClientHello xmlns=\"http://www.rsasecurity.com/rsalabs/otps/schemas/2005/11/ct-kip#\" Version=\"1.0\"></ClientHello>".toByteArray()) +
            "</ClientRequest>"

    @Test
    fun provisionsATokenKeyThatBothSidesAgreeOn() {
        val (url, code) = enroll()
        val builder = CtkipRequestBuilder(RsaEncryptor())
        val client = CtkipTokenClient(builder)

        val clientNonce = client.processIncomingPacket(post(url, clientHello(builder, code)))
        assertNotNull(clientNonce)
        assertEquals(2, builder.state)
        // ServerFinished only passes when its MAC, keyed with the token key the server derived, matches
        assertNull(client.processIncomingPacket(post(url, clientNonce)))
        assertEquals(0, builder.state)
        assertEquals(16, builder.tokenKey.size)
        assertTrue(String(builder.tokenId).matches(Regex("\\d{12}")))
        assertEquals(8, builder.otpLength)
        assertEquals(60, builder.timeInterval)
        assertEquals(33, client.getPinHandling(null))
    }

    @Test
    fun wrongActivationCodeIsRefused() {
        val (url, code) = enroll()
        val builder = CtkipRequestBuilder(RsaEncryptor())
        val response = post(url, clientHello(builder, code.reversed() + "9"))
        assertTrue(response.contains("Invalid authorization code"))
        try {
            CtkipTokenClient(builder).processIncomingPacket(response)
            fail()
        } catch (e: CtkipException) {
            assertEquals(2318, e.status)
        }
    }

    @Test
    fun serverFinishedWithAForeignMacIsRejected() {
        val builder = CtkipRequestBuilder(RsaEncryptor())
        assertEquals(2311, refusedFinished(builder) {
            it.replace(Regex("<Mac>[^<]*</Mac>"), "<Mac>" + Base64.getEncoder().encodeToString(ByteArray(16)) + "</Mac>")
        })
        assertNull(builder.tokenKey)
        assertEquals(-2, builder.state)
    }

    @Test
    fun serverFinishedWithAFailureStatusIsRefused() {
        assertEquals(2314, refusedFinished(CtkipRequestBuilder(RsaEncryptor())) {
            it.replace("Status=\"Success\"", "Status=\"UnknownRequest\"")
        })
    }

    /** Runs the exchange up to ServerFinished, edits that PDU and returns the status the client refuses it with. */
    private fun refusedFinished(builder: CtkipRequestBuilder, edit: (String) -> String): Int {
        val (url, code) = enroll()
        val client = CtkipTokenClient(builder)
        val finished = post(url, client.processIncomingPacket(post(url, clientHello(builder, code))))
        val pdu = String(Base64.getDecoder().decode(Regex("<Response>([^<]*)</Response>").find(finished)!!.groupValues[1]))
        try {
            client.processIncomingPacket(finished.replace(Regex("<Response>[^<]*</Response>"),
                "<Response>" + Base64.getEncoder().encodeToString(edit(pdu).toByteArray()) + "</Response>"))
        } catch (e: CtkipException) {
            return e.status
        }
        throw AssertionError("ServerFinished accepted")
    }
}
