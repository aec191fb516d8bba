package com.raltevo.android.vhbuildertools.keypair

import android.content.Context
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import com.raltevo.android.vhbuildertools.async.ByteStrings
import com.raltevo.android.vhbuildertools.sdkconfig.HostConfig
import com.raltevo.android.vhbuildertools.storage.UserStorageRegistry
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.mobile.sdkhost.KeyClass
import java.math.BigInteger
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.ExecutionException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The SDK host's volatile EC key pairs (FIDO signing keys), as the engine asks the host for them. */
@RunWith(RobolectricTestRunner::class)
class TarsusHostImplTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val host = TarsusHostImpl(context, HostConfig(context))

    private fun rejection(block: () -> Any?): AuthenticationError {
        try {
            block()
        } catch (e: ExecutionException) {
            return e.cause as AuthenticationError
        }
        fail("expected a rejection")
        throw AssertionError()
    }

    @Test
    fun ecKeyPairSignsForItsPublishedKeyAndOpensWhatItsPublicKeySealed() {
        val exported = host.generateKeyPairExternalRepresentation(KeyClass.FidoECCSigningKey).get()
        val pair = host.importVolatileKeyPair(KeyClass.FidoECCSigningKey, exported)
        val x509 = Base64.decode(exported.split("|")[0], Base64.DEFAULT)
        val publicKey = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(x509))

        // The published key is the raw X9.62 point; the signature raw r || s over SHA-256.
        val published = pair.publicKeyToJson()
        assertEquals("ecraw", published.getString("type"))
        assertEquals(65, Base64.decode(published.getString("key"), Base64.DEFAULT).size)
        val data = "0102030405"
        val raw = ByteStrings.hexToBytes(pair.signHex(data).get())
        assertEquals(64, raw.size)
        val der = org.bouncycastle.asn1.DERSequence(arrayOf(
            org.bouncycastle.asn1.ASN1Integer(BigInteger(1, raw.copyOfRange(0, 32))),
            org.bouncycastle.asn1.ASN1Integer(BigInteger(1, raw.copyOfRange(32, 64))))).encoded
        val verifier = Signature.getInstance("SHA256withECDSA")
        verifier.initVerify(publicKey)
        verifier.update(ByteStrings.hexToBytes(data))
        assertTrue(verifier.verify(der))

        // ECIES: sealed for the public key alone, opened by the pair; a changed byte fails the MAC.
        val publicOnly = host.importVolatileKeyPairFromPublicKeyHex(KeyClass.FidoECCSigningKey, ByteStrings.bytesToHex(x509))
        val sealed = publicOnly.encrypt(data).get()
        assertNotEquals(data, sealed)
        assertEquals(data, pair.decrypt(sealed).get())
        val tampered = ByteStrings.hexToBytes(sealed).also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() }
        assertEquals(AuthenticationErrorCode.Internal, rejection { pair.decrypt(ByteStrings.bytesToHex(tampered)).get() }.errorCode)

        // A seeded pair is the same key for the same seed, so it can be made again.
        val seed = "00112233445566778899aabbccddeeff"
        assertArrayEquals(
            host.generateHexSeededKeyPairExternalRepresentation(KeyClass.FidoECCSigningKey, seed, "s2", null).get().toByteArray(),
            host.generateHexSeededKeyPairExternalRepresentation(KeyClass.FidoECCSigningKey, seed, "s2", null).get().toByteArray())
    }

    @Test
    fun aBoundLegacyUserIsFoundForMigration() {
        // The users that the host's start migrates: a legacy user store marked bound.
        context.getSharedPreferences("com.ts.prefs.user.u1", Context.MODE_PRIVATE).edit().putBoolean("bound", true).commit()
        assertEquals(setOf("u1"), UserStorageRegistry(context).knownUsernames)
    }

    @Test
    fun keyClassWithoutExternalFormIsRejected() {
        val error = rejection { host.generateKeyPairExternalRepresentation(KeyClass.StdSigningKey).get() }
        assertEquals(AuthenticationErrorCode.Internal, error.errorCode)
        assertTrue(error.message!!.contains("does not support"))
    }
}
