package com.rsa.mfasecuridlib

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
