package com.rsa.mfasecuridlib

import android.content.Context
import android.provider.Settings
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import com.rsa.mfasecuridlib.authenticator.Authenticator
import com.rsa.mfasecuridlib.authenticator.request.AddAuthenticatorRequest
import com.rsa.mfasecuridlib.authenticator.request.specification.AuthMethodSpecification
import com.rsa.mfasecuridlib.internal.CryptoConstants
import com.rsa.mfasecuridlib.internal.CryptoHelper2
import com.rsa.mfasecuridlib.internal.CryptoHelper3
import com.rsa.mfasecuridlib.internal.EncryptionProvider
import com.rsa.mfasecuridlib.internal.HttpRequestQueue
import com.rsa.mfasecuridlib.internal.KeyLayout
import com.rsa.mfasecuridlib.internal.MfaPayloadEncoder
import com.rsa.mfasecuridlib.internal.SecurIdCore
import com.rsa.mfasecuridlib.internal.database.MfaDatabaseEncrypted
import com.rsa.mfasecuridlib.internal.database.MfaDatabasePlain
import com.rsa.mfasecuridlib.model.MfaStatus
import java.net.URLEncoder

/** A fresh app on a device with an ANDROID_ID, and token files made by the library's own format rules. */
object MfaFixtures {
    fun freshDevice(): Context {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // the key-store fallback derives its key from the device's ANDROID_ID
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        MfaSecurID.instance = null
        SecurIdCore.instance = null
        MfaDatabasePlain.instance = null
        MfaDatabaseEncrypted.instance?.close()
        MfaDatabaseEncrypted.instance = null
        HttpRequestQueue.instance = null
        return context
    }

    fun add(lib: MfaSecurID, spec: AuthMethodSpecification, name: String?): MfaStatus =
        lib.addAuthenticator(AddAuthenticatorRequest(listOf(spec), name), null).get()

    fun tokens(lib: MfaSecurID): List<Authenticator> = lib.getAuthenticators(Authenticator::class.java)

    /**
     * A password-protected CTF (version 3): MfaPayloadEncoder lays out the token fields, then the
     * body is sealed and MACed with keys that also take the password, as CtfV3Parser checks them.
     */
    fun ctf(seed: ByteArray, serial: String, password: String, digits: Int = 8, interval: Int = 60,
            pinStyle: Int = 31, expiry: Long = System.currentTimeMillis() + 86_400_000L): String {
        val encoder = MfaPayloadEncoder()
        encoder.encode(seed.clone(), serial, System.currentTimeMillis() - 60_000L, expiry, digits, interval,
            0, pinStyle, "", 1)
        val ctf = encoder.headerBuffer.copyOf()
        ctf[KeyLayout.getOffset(1)] = 1
        val payloadKey = ctf.copyOfRange(KeyLayout.getOffset(5), KeyLayout.getOffset(5) + 16)
        val device = CryptoHelper3.toSerialBytes("")
        val helper = EncryptionProvider()
        val pw = password.toByteArray()
        CryptoHelper3.computePasswordHash(payloadKey.clone(), pw.clone(), device.clone(), helper)
            .copyInto(ctf, KeyLayout.getOffset(4))
        val bodyKey = CryptoHelper3.decryptData(CryptoConstants.KEY_MATERIAL_B, payloadKey.clone(), pw.clone(),
            device.clone(), helper)
        CryptoHelper2().encryptAes(encoder.payloadBuffer, payloadKey.clone(), bodyKey)
            .copyInto(ctf, KeyLayout.getOffset(6), 0, 176)
        val macKey = CryptoHelper3.decryptData(CryptoConstants.KEY_MATERIAL_A, payloadKey.clone(), pw.clone(),
            device.clone(), helper)
        CryptoHelper3.calculateHmac(ctf, 0, KeyLayout.getOffset(19), macKey).copyInto(ctf, KeyLayout.getOffset(19))
        return URLEncoder.encode(Base64.encodeToString(ctf, Base64.NO_WRAP), "UTF-8")
    }
}

/**
 * An SDTID token file as TokenProfile/TokenFileValidator read it: the batch secret, the seed
 * sealed under the batch's token key, the header and token MACs, and the batch signature by the
 * certificate the file carries (the test's own key: the library checks the signature against the
 * file's certificate).
 */
class SdtidMaker(private val serial: String, private val seed: ByteArray, private val password: String,
                 private val alg: Int = 1, private val pinType: Int = 33, private val maxTx: Int = 0) {
    private val name = "Batch-7"
    private val keys = java.security.KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

    private fun header(secret: String, mac: String?) = "<TKNHeader><Version>0</Version><Origin>Issuer</Origin>" +
        "<Dest>Bank</Dest><Name>$name</Name><Secret>$secret</Secret><DefBirth>2020/01/01</DefBirth>" +
        "<DefDeath>2099/12/31</DefDeath><DefDigits>8</DefDigits><DefInterval>60</DefInterval><DefAlg>$alg</DefAlg>" +
        "<DefMode>0</DefMode><DefPinType>$pinType</DefPinType><DefFormFactor>1</DefFormFactor>" +
        "<DefMaxTxCount>$maxTx</DefMaxTxCount><DefDeviceCompliance>0</DefDeviceCompliance>" +
        (mac?.let { "<HeaderMAC>$it</HeaderMAC>" } ?: "") + "</TKNHeader>"

    private fun token(seedValue: String, mac: String?) = "<TKN><SN>$serial</SN><Nickname>Soft token</Nickname>" +
        "<Seed>$seedValue</Seed>" + (mac?.let { "<TokenMAC>$it</TokenMAC>" } ?: "") + "</TKN>"

    private fun file(body: String) = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><TKNBatch>$body</TKNBatch>".toByteArray()

    private fun parse(data: ByteArray) = com.rsa.mfasecuridlib.internal.XmlDocumentParser("UTF-8").apply { load(data) }

    private fun lines(data: ByteArray, sections: Array<String>, macs: Boolean) =
        parse(data).readValues("", sections, macs).joinToString("") {
            val e = it as com.rsa.mfasecuridlib.internal.AttributeEntry
            "${e.section}.${e.name} ${e.value}\n"
        }.toByteArray()

    private fun cbcMac(key: ByteArray, iv: ByteArray, data: ByteArray) =
        com.rsa.mfasecuridlib.internal.CbcMacEngine().apply { setParameters(key, iv); update(data) }.doFinal()

    private fun b64(data: ByteArray) = java.util.Base64.getEncoder().encodeToString(data)

    fun build(tamperSignature: Boolean = false): ByteArray {
        val secret = b64(ByteArray(16) { (it * 7 + 1).toByte() })
        val draft = file(header(secret, null) + token("", null))
        val validator = com.rsa.mfasecuridlib.internal.TokenFileValidator(
            com.rsa.mfasecuridlib.internal.TokenProfile(draft, parse(draft)),
            com.rsa.mfasecuridlib.internal.NoOpHandler(), EncryptionProvider())
        val holder = com.rsa.mfasecuridlib.internal.SecretHolder(EncryptionProvider())
            .apply { setEncryptedSecret(password.toByteArray()) }
        val session = validator.decryptSecret(holder)
        fun key(label: String, context: String, iv: ByteArray) =
            ByteArray(16).also { validator.deriveKey(it, label, context, session, iv) }
        val seedIv = serial.substring(0, 8).toByteArray() + "Seed".toByteArray() + ByteArray(4)
        val sealed = com.rsa.mfasecuridlib.internal.BlockCipherEngine().apply {
            init(key("TokenEncrypt", serial, com.rsa.mfasecuridlib.internal.TokenFileValidator.TOKEN_ENCRYPT_IV), 1, 1, seedIv)
        }.encryptCipher.doFinal(seed)
        val seedValue = "=" + b64(sealed)
        val unsigned = file(header(secret, null) + token(seedValue, null))
        val headerMac = b64(cbcMac(key("BatchMAC", name, com.rsa.mfasecuridlib.internal.TokenFileValidator.BATCH_MAC_IV),
            com.rsa.mfasecuridlib.internal.TokenFileValidator.BATCH_MAC_IV, lines(unsigned, arrayOf("TKNHeader"), false)))
        val tokenMac = b64(cbcMac(key("TokenMAC", serial, com.rsa.mfasecuridlib.internal.TokenFileValidator.TOKEN_MAC_IV),
            com.rsa.mfasecuridlib.internal.TokenFileValidator.TOKEN_MAC_IV, lines(unsigned, arrayOf("TKN"), false)))
        val maced = header(secret, headerMac) + token(seedValue, tokenMac)
        val signer = java.security.Signature.getInstance("SHA1withRSA").apply { initSign(keys.private) }
        signer.update(lines(file(maced), arrayOf("TKNHeader", "TKN"), true))
        val signature = signer.sign().also { if (tamperSignature) it[0] = (it[0] + 1).toByte() }
        return file(maced + "<TKNTrailer><BatchCertificate>${b64(certificate().encoded)}</BatchCertificate>" +
            "<BatchSignature>${b64(signature)}</BatchSignature></TKNTrailer>")
    }

    private fun certificate(): java.security.cert.X509Certificate {
        val subject = org.bouncycastle.asn1.x500.X500Name("CN=Test token batch issuer")
        val now = System.currentTimeMillis()
        val holder = org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder(subject, java.math.BigInteger.ONE,
            java.util.Date(now - 86_400_000L), java.util.Date(now + 86_400_000L), subject, keys.public)
            .build(org.bouncycastle.operator.jcajce.JcaContentSignerBuilder("SHA256withRSA").build(keys.private))
        return org.bouncycastle.cert.jcajce.JcaX509CertificateConverter().getCertificate(holder)
    }
}

/**
 * A device enrolled with the stand-in cloud service: the settings that point the library and its
 * DNS lookups at this machine, and enrolment of a user the service has set up.
 */
class MfaCloud {
    val server: standin.StandInServer = standin.StandInServer.start()
    val context = MfaFixtures.freshDevice()
    val lib: MfaSecurID

    init {
        System.setProperty("mfasecurid.baseUrl", server.baseUrl())
        System.setProperty("dns.server", call("GET", "/mas-test/dns"))
        org.xbill.DNS.Lookup.refreshDefault()
        lib = MfaSecurID.getInstance(context)
    }

    fun call(method: String, path: String, form: String? = null): String {
        val c = java.net.URL(server.baseUrl() + path).openConnection() as java.net.HttpURLConnection
        c.requestMethod = method
        if (form != null) {
            c.doOutput = true
            c.outputStream.use { it.write(form.toByteArray()) }
        }
        return c.inputStream.use { String(it.readAllBytes()) }
    }

    fun enrol(email: String, pin: Boolean = false): com.rsa.mfasecuridlib.authenticator.MfaAuthenticator {
        val code = call("POST", "/mas-test/register", "tenant=acme&email=$email&pin=${if (pin) 1 else 0}")
        val request = com.rsa.mfasecuridlib.authenticator.request.AddMfaAuthenticatorRequest(listOf(
            com.rsa.mfasecuridlib.authenticator.request.specification.OtpAuthMethodSpecification.create(),
            com.rsa.mfasecuridlib.authenticator.request.specification.ChallengeAuthMethodSpecification()), "Phone",
            com.rsa.mfasecuridlib.model.UserAccount("acme", email), code, "app-1", "push-1")
        org.junit.Assert.assertEquals(0, lib.addAuthenticator(request, null).get().status)
        return authenticator(email)
    }

    fun authenticator(email: String) = lib.getAuthenticator(com.rsa.mfasecuridlib.model.UserAccount("acme", email))
}
