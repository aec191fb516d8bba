package com.rsa.mfasecuridlib

import com.rsa.mfasecuridlib.authenticator.MfaAuthenticator
import com.rsa.mfasecuridlib.authenticator.method.ChallengeAuthMethod
import com.rsa.mfasecuridlib.authenticator.method.OtpAuthMethod
import com.rsa.mfasecuridlib.authenticator.policy.AuthenticatorPinPolicy
import com.rsa.mfasecuridlib.authenticator.request.UpdatePushTokenRequest
import com.rsa.mfasecuridlib.model.AuthChallengeResponse
import com.rsa.mfasecuridlib.model.report.ThreatDefendLockedStatus
import com.rsa.mfasecuridlib.model.report.ThreatDetails
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The MFA authenticator's server flows against the stand-in cloud service: enrolment (homed by a
 * DNS TXT lookup) and unenrolment, the device update and policy refresh, push challenges approved and denied, the threat report.
 */
@RunWith(RobolectricTestRunner::class)
class MfaServerTest {
    private val cloud = MfaCloud()
    private val lib = cloud.lib

    @After
    fun stop() = cloud.server.stop()

    private fun call(method: String, path: String, form: String? = null) = cloud.call(method, path, form)

    private fun enrol(email: String) = cloud.enrol(email)

    @Test
    fun enrolledDeviceIsListedWithItsMethods() {
        enrol("ann@acme.example")
        val listed = lib.getAuthenticators(MfaAuthenticator::class.java).single()
        assertEquals("ann@acme.example", listed.userAccount.email)
        assertEquals("Phone", listed.friendlyName)
        assertTrue(listed.getAuthMethod(OtpAuthMethod::class.java) != null)
        assertTrue(listed.getAuthMethod(ChallengeAuthMethod::class.java) != null)
        // the server recorded the device and the key that signs its requests
        assertNotEquals("", call("GET", "/mas-test/device?email=ann@acme.example"))

        // deleting it unenrols the device
        assertEquals(0, lib.deleteAuthenticator(listed, null).get().status)
        assertEquals(emptyList<MfaAuthenticator>(), lib.getAuthenticators(MfaAuthenticator::class.java))
        assertEquals("", call("GET", "/mas-test/device?email=ann@acme.example"))
    }

    @Test
    fun challengesAreRetrievedApprovedAndDenied() {
        val method = enrol("bob@acme.example").getAuthMethod(ChallengeAuthMethod::class.java)
        val approve = call("POST", "/mas-test/challenge", "email=bob@acme.example&app=Bank")
        val deny = call("POST", "/mas-test/challenge", "email=bob@acme.example&app=Bank")
        val pending = method.getAuthChallenges(null).get()
        assertEquals(0, pending.status)
        assertEquals(setOf(approve, deny), pending.authChallengeList.map { it.refId }.toSet())
        val byRef = pending.authChallengeList.associateBy { it.refId }
        assertEquals(0, method.respondToAuthChallenge(byRef[approve], AuthChallengeResponse.SUCCESS, null).get().status)
        assertEquals(0, method.respondToAuthChallenge(byRef[deny], AuthChallengeResponse.FAIL, null).get().status)
        assertEquals("SUCCESS", call("GET", "/mas-test/challenge?ref=$approve"))
        assertEquals("FAIL", call("GET", "/mas-test/challenge?ref=$deny"))
        assertEquals(emptyList<Any>(), method.getAuthChallenges(null).get().authChallengeList)
    }

    @Test
    fun threatReportArrives() {
        val authenticator = enrol("cy@acme.example")
        val report = ThreatDefendLockedStatus(listOf(ThreatDetails("T-7", "Rooted device", "dev-42", 1_700_000_000_000L)))
        assertEquals(0, authenticator.reportStatus(report, null).get().status)
        val stored = call("GET", "/mas-test/reports")
        assertTrue(stored, stored.contains("Rooted device") && stored.contains("LOCKED"))
    }

    @Test
    fun pushTokenUpdateAndPolicyRefreshReachTheServer() {
        val authenticator = enrol("di@acme.example")
        assertEquals(0, lib.updateAuthenticator(authenticator, UpdatePushTokenRequest("push-2"), null).get().status)
        assertTrue(call("GET", "/mas-test/device?email=di@acme.example").endsWith(" push-2"))
        call("POST", "/mas-test/policy", "email=di@acme.example&pin=1")
        assertEquals(0, authenticator.refreshAuthenticatorPolicies(null).get().status)
        assertTrue(authenticator.getCachedAuthenticatorPolicies(AuthenticatorPinPolicy::class.java).single().isPinRequired)
    }
}
