package com.rsa.mfasecuridlib

import com.rsa.mfasecuridlib.MfaFixtures.add
import com.rsa.mfasecuridlib.MfaFixtures.tokens
import com.rsa.mfasecuridlib.authenticator.method.OtpAuthMethod
import com.rsa.mfasecuridlib.authenticator.request.specification.OtpAuthMethodSpecification
import com.rsa.mfasecuridlib.exception.InvalidParameterException
import com.rsa.mfasecuridlib.internal.EncryptionProvider
import com.rsa.mfasecuridlib.internal.KeyDeriver
import com.rsa.mfasecuridlib.internal.PinBlockBuilder
import com.rsa.mfasecuridlib.internal.SecretHolder
import com.rsa.mfasecuridlib.internal.TdpParser
import com.rsa.mfasecuridlib.internal.SecurIdTokenRecord
import com.rsa.mfasecuridlib.model.token.TransactionSignature
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.TimeZone
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Transaction signing with a SID-C token: a transaction data payload (TDP) in, a signature out. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class TransactionSigningTest {
    private val lib = MfaSecurID.getInstance(MfaFixtures.freshDevice())
    private val serial = "000345678912"
    private val seed = ByteArray(16) { (it * 5 + 77).toByte() }
    private val method by lazy {
        assertEquals(0, add(lib, OtpAuthMethodSpecification.createFromStdid(
            SdtidMaker(serial, seed, "pw", alg = 4, maxTx = 3).build(), "pw"), null).status)
        tokens(lib).single().getAuthMethod(OtpAuthMethod::class.java)
    }

    /** A TDP as TdpParser reads it: the transaction sealed under the token's key of the key time, and the package MAC. */
    private fun tdp(transaction: String, macFor: String? = null, repeated: String? = null): ByteArray {
        val keyTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date())
        val key = KeyDeriver(SecurIdTokenRecord(SecretHolder(EncryptionProvider()).apply { setEncryptedSecret(seed.clone()) },
            "", serial, 0, 0, 8, 60, 0, 33, "", 4, 0, 0, 0, 0, 0)).let { it.deriveKey(TdpParser(ByteArray(1)).apply { this.keyTime = keyTime }.getKeyTime()) to it }
        val iv = ByteArray(16) { it.toByte() }
        fun seal(text: String) = Cipher.getInstance("AES/CBC/PKCS5Padding")
            .apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.first, "AES"), IvParameterSpec(iv)) }
            .doFinal(text.toByteArray())
        val sealed = seal(transaction)
        val again = repeated?.let { "<p:EncryptedTransactionData>${Base64.getEncoder().encodeToString(seal(it))}</p:EncryptedTransactionData>" } ?: ""
        fun xml(mac: String) = ("<p:TransactionDataPayload version=\"1.0\" xmlns:p=\"urn:tdp\"><p:TransactionPackage>" +
            "<p:KeyTime>$keyTime</p:KeyTime><p:PayloadName>tx-1</p:PayloadName><p:SerialNumber>$serial</p:SerialNumber>" +
            "<p:EncryptedTransactionData>${Base64.getEncoder().encodeToString(sealed)}</p:EncryptedTransactionData>$again" +
            "<p:InitializationVector>${Base64.getEncoder().encodeToString(iv)}</p:InitializationVector>" +
            "</p:TransactionPackage><p:MAC>$mac</p:MAC></p:TransactionDataPayload>").toByteArray()
        val parsed = TdpParser(xml("")).apply { process() }
        val packageText = if (macFor == null) parsed.packageXml.toString() else macFor
        val mac = PinBlockBuilder(serial, null).generateSidCResult(TdpParser.splitIntoBlocks(packageText.toByteArray()),
            key.second.deriveKey(parsed.getKeyTime()))
        return xml(Base64.getEncoder().encodeToString(mac))
    }

    @Test
    fun signsTheTransactionOfAPayloadAndCountsSignatures() {
        val payload = tdp("Pay 120.00 to account 4711")
        assertArrayEquals("Pay 120.00 to account 4711".toByteArray(),
            method.getDataFromTransactionDataPayload(payload)[TransactionSignature.TDP_TRANSACTIONDATA])
        val first = method.getSignatureForTransactionDataPayload(payload, "1234".toByteArray())
        assertEquals(16, first.longSignature.size)
        assertEquals(true, first.shortSignature.matches(Regex("\\d{8}")))
        val again = method.getSignatureForTransactionDataPayload(payload, "1234".toByteArray())
        assertArrayEquals(first.longSignature, again.longSignature)
        assertNotEquals(first.shortSignature,
            method.getSignatureForTransactionDataPayload(payload, "9876".toByteArray()).shortSignature)
        assertEquals(3, method.tokenMetadata.signatureCount)
    }

    @Test
    fun aRepeatedElementGivesTheValueTheMacCovers() {
        val payload = tdp("Pay 120.00 to account 4711", repeated = "Pay 9.00 to account 4711")
        assertArrayEquals("Pay 120.00 to account 4711".toByteArray(),
            method.getDataFromTransactionDataPayload(payload)[TransactionSignature.TDP_TRANSACTIONDATA])
    }

    @Test
    fun aPayloadWhoseMacDoesNotMatchIsRefused() {
        try {
            method.getSignatureForTransactionDataPayload(tdp("Pay 1.00", macFor = "p:TransactionPackage"), "1234".toByteArray())
            fail("signed")
        } catch (e: InvalidParameterException) {
            assertEquals(2076, e.status)
        }
        assertEquals(0, method.tokenMetadata.signatureCount)
    }
}
