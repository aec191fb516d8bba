package com.rsa.mfasecuridlib

import com.rsa.mfasecuridlib.MfaFixtures.add
import com.rsa.mfasecuridlib.MfaFixtures.tokens
import com.rsa.mfasecuridlib.authenticator.method.OtpAuthMethod
import com.rsa.mfasecuridlib.authenticator.request.specification.OtpAuthMethodSpecification
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** SDTID token files: imported with their password, the MACs and the batch signature checked. */
@RunWith(RobolectricTestRunner::class)
class SdtidImportTest {
    private val lib = MfaSecurID.getInstance(MfaFixtures.freshDevice())
    private val seed = ByteArray(16) { (it * 31 + 9).toByte() }
    private val maker = SdtidMaker("000234567891", seed, "file-pw")

    @Test
    fun importedTokenGivesPinpadCodes() {
        assertEquals(0, add(lib, OtpAuthMethodSpecification.createFromStdid(maker.build(), "file-pw"), null).status)
        val token = tokens(lib).single()
        assertEquals("Soft token", token.friendlyName)
        val method = token.getAuthMethod(OtpAuthMethod::class.java)
        var plain: String
        var withPin: String
        do {
            plain = method.getOtp(ByteArray(0), null).otp
            withPin = method.getOtp("4321".toByteArray(), null).otp
        } while (plain != method.getOtp(ByteArray(0), null).otp)
        // pinpad: the PIN's digits are added into the code's last digits
        val added = plain.mapIndexed { i, c -> if (i < 4) c else '0' + (c - '0' + "4321"[i - 4].code - '0'.code) % 10 }
        assertEquals(added.joinToString(""), withPin)
    }

    @Test
    fun wrongPasswordAndBadSignatureAreRefused() {
        assertEquals(2213, add(lib, OtpAuthMethodSpecification.createFromStdid(maker.build(), "other-pw"), null).status)
        assertEquals(2217, add(lib, OtpAuthMethodSpecification.createFromStdid(maker.build(true), "file-pw"), null).status)
        assertEquals(0, tokens(lib).size)
    }
}
