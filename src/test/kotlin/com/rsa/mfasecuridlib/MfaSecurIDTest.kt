package com.rsa.mfasecuridlib

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.util.Base64
import com.rsa.mfasecuridlib.MfaFixtures.add
import com.rsa.mfasecuridlib.MfaFixtures.ctf
import com.rsa.mfasecuridlib.MfaFixtures.tokens
import com.rsa.mfasecuridlib.authenticator.Authenticator
import com.rsa.mfasecuridlib.authenticator.method.OtpAuthMethod
import com.rsa.mfasecuridlib.authenticator.request.UpdateFriendlyNameRequest
import com.rsa.mfasecuridlib.authenticator.request.specification.OtpAuthMethodSpecification
import com.rsa.mfasecuridlib.callback.AuthenticatorCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The authenticator management API: a token added from a CTF with its password, listed, renamed, deleted, reset. */
@RunWith(RobolectricTestRunner::class)
class MfaSecurIDTest {
    private val context = MfaFixtures.freshDevice()
    private val lib = MfaSecurID.getInstance(context)
    private val seed = ByteArray(16) { (it * 13 + 5).toByte() }
    private val file = ctf(seed, "000123456789", "pass-1234")

    private fun otp(token: Authenticator, pin: String) =
        token.getAuthMethod(OtpAuthMethod::class.java).getOtp(pin.toByteArray(), null).otp

    @Test
    fun addListRenameDeleteAndReset() {
        var called: Authenticator? = null
        val added = lib.addAuthenticator(com.rsa.mfasecuridlib.authenticator.request.AddAuthenticatorRequest(
            listOf(OtpAuthMethodSpecification.createFromCtf(file, "pass-1234")), "Work token"),
            object : AuthenticatorCallback {
                override fun onSuccess(authenticator: Authenticator) { called = authenticator }
                override fun onError(status: Int) = throw AssertionError("error $status")
            }).get()
        assertEquals(0, added.status)
        assertNotNull(called)
        val token = tokens(lib).single()
        assertEquals("Work token", token.friendlyName)
        assertEquals("000123456789", token.getAuthMethod(OtpAuthMethod::class.java).tokenMetadata.tokenSerialNumber)
        // PIN style fob: the PIN, then the 8-digit tokencode
        assertTrue(otp(token, "1234").matches(Regex("1234\\d{8}")))

        assertEquals(0, lib.updateAuthenticator(token, UpdateFriendlyNameRequest("Renamed"), null).get().status)
        assertEquals(listOf("Renamed"), tokens(lib).map { it.friendlyName })

        assertEquals(0, lib.deleteAuthenticator(tokens(lib).single(), null).get().status)
        assertEquals(emptyList<Authenticator>(), tokens(lib))
        // the token row went with it: the same file imports again
        assertEquals(0, add(lib, OtpAuthMethodSpecification.createFromCtf(file, "pass-1234"), null).status)

        MfaSecurID.reset(context)
        assertEquals(emptyList<Authenticator>(), tokens(MfaSecurID.getInstance(context)))
    }

    @Test
    fun aLegacyUserWithoutATokenStopsTheMigrationAndLeavesNothingBehind() {
        Robolectric.setupContentProvider(LegacyData::class.java, "com.rsa.via.contentprovider.datamigration")
        assertEquals(23, lib.manager.migrateData("pkg", context, "app"))
        assertEquals(emptyList<Authenticator>(), tokens(lib))
        assertEquals(0, com.rsa.mfasecuridlib.internal.SecurIdCore.getInstance(context).userStore.count())
    }

    /** The legacy app's tables, one row each; its only user_token row is for another user. */
    class LegacyData : ContentProvider() {
        private val keys = java.security.KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        private fun b64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)
        private val tables = mapOf(
            "device" to mapOf("sdkid" to "sdk-1", "name" to "phone"),
            "tenant" to mapOf("id" to 1, "name" to "acme", "alias" to "t-1"),
            "server" to mapOf("id" to 1, "url" to "https://acme.example", "tenant" to "acme"),
            "user" to mapOf("id" to 1, "email" to "a@example.com", "useruuid" to "u-1", "accountstate" to "1", "tenant" to "acme"),
            "transport_key" to mapOf("id" to 1, "serverid" to 1, "securityid" to "s-1", "servercertificate" to "",
                "transportprkey" to b64(keys.private.encoded), "transportpbkey" to b64(keys.public.encoded)),
            "token" to mapOf("seed" to ByteArray(16) { 7 }, "serial" to "000123456789", "length" to 8, "interval" to 60),
            "user_token" to mapOf("userid" to 2, "serial" to "000123456789"),
            "pin" to mapOf("userid" to 1, "enabled" to 1, "pendingdisablement" to 0, "pendingenablement" to 0,
                "pinminimumlength" to 4, "policysyncexpiration" to 0L))
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            tables[uri.lastPathSegment]?.let { MatrixCursor(it.keys.toTypedArray()).apply { addRow(it.values.toTypedArray()) } }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun wrongPasswordDuplicateAndBadRequestsAreRefused() {
        assertEquals(2133, add(lib, OtpAuthMethodSpecification.createFromCtf(file, "wrong"), null).status)
        assertEquals(0, add(lib, OtpAuthMethodSpecification.createFromCtf(file, "pass-1234"), "A").status)
        val duplicate = add(lib, OtpAuthMethodSpecification.createFromCtf(file, "pass-1234"), "B")
        assertEquals(2102, duplicate.status)
        assertEquals("A", duplicate.authenticator.friendlyName)
        val damaged = file.replaceRange(40, 41, if (file[40] == 'A') "B" else "A")
        assertEquals(2132, add(lib, OtpAuthMethodSpecification.createFromCtf(damaged, "pass-1234"), null).status)
        assertEquals(1002, add(lib, OtpAuthMethodSpecification.createFromCtf(file, "pass-1234"), "x".repeat(257)).status)
        assertEquals(1, tokens(lib).size)
    }
}
