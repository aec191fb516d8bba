package com.rsa.mfasecuridlib

import com.rsa.mfasecuridlib.authenticator.MfaAuthenticator
import com.rsa.mfasecuridlib.authenticator.method.OtpAuthMethod
import com.rsa.mfasecuridlib.exception.MfaException
import com.rsa.mfasecuridlib.model.OtpAuthProtectionToken
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * OTP protection by a PIN, for an authenticator whose server policy requires one: added, used
 * through a protection token, removed.
 */
@RunWith(RobolectricTestRunner::class)
class OtpProtectionTest {
    private val cloud = MfaCloud()
    private val context = cloud.context
    private val pin = "2468".toByteArray()

    @After
    fun stop() = cloud.server.stop()

    private fun otp(token: OtpAuthProtectionToken?) =
        cloud.authenticator("dee@acme.example").getAuthMethod(OtpAuthMethod::class.java).getOtp(pin.clone(), token).otp

    private fun refused(status: Int, call: () -> Any) {
        try {
            call()
            fail("not refused")
        } catch (e: MfaException) {
            assertEquals(status, e.status)
        }
    }

    @Test
    fun pinProtectionAddedUsedAndRemoved() {
        cloud.enrol("dee@acme.example", pin = true)
        refused(1213) { otp(null) }

        MfaAuthenticator.addOtpAuthProtection(pin.clone(), context)
        assertTrue(MfaAuthenticator.isOtpAuthProtectionConfigured(context))
        assertTrue(cloud.authenticator("dee@acme.example").isOtpAuthProtected)
        refused(1210) { otp(null) }
        refused(2404) { MfaAuthenticator.getOtpAuthProtectionToken("1357".toByteArray(), null, context) }
        val token = MfaAuthenticator.getOtpAuthProtectionToken(pin.clone(), null, context)
        assertTrue(otp(token).matches(Regex("\\d{8}")))

        MfaAuthenticator.removeOtpAuthProtection(pin.clone(), null, context)
        assertFalse(MfaAuthenticator.isOtpAuthProtectionConfigured(context))
        assertFalse(cloud.authenticator("dee@acme.example").isOtpAuthProtected)
        refused(1213) { otp(null) }
    }
}
