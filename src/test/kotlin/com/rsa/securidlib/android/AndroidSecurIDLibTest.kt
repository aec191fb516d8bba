package com.rsa.securidlib.android

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.rsa.ctkip.exceptions.CtkipInvalidActivationCodeException
import com.rsa.mfasecuridlib.internal.AppSettingsStore
import com.rsa.mfasecuridlib.internal.KeyManager2
import com.rsa.mfasecuridlib.internal.LogDatabaseHelper
import com.rsa.mfasecuridlib.internal.SecurIdDatabaseHelper
import com.rsa.securidlib.exceptions.TokenNotFoundException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

/** The app's soft-token jobs through the library's facade, against the stand-in CT-KIP server. */
@RunWith(RobolectricTestRunner::class)
class AndroidSecurIDLibTest {
    private val server = StandInServer.start()
    private val context = ApplicationProvider.getApplicationContext<Context>().also {
        // each test has a fresh app: the library's process-wide helpers start again
        SecurIdDatabaseHelper.instance = null
        AppSettingsStore.instance = null
        LogDatabaseHelper.instance = null
        KeyManager2.clearCachedKey()
        // a device has an ANDROID_ID, which the library's key-store fallback derives its key from
        Settings.Secure.putString(it.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    }
    private val lib = AndroidSecurIDLib(context)

    @After
    fun stop() = server.stop()

    /** The bank's install route: the CT-KIP URL and activation code of a new token. */
    private fun enroll(pin: String): Pair<String, String> {
        val c = URL(server.baseUrl() + "/softToken/installSoftToken").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write("""{"deviceType":"Android","pinValue":"$pin"}""".toByteArray()) }
        val json = c.inputStream.use { String(it.readAllBytes()) }
        fun field(name: String) = Regex("\"$name\":\"([^\"]*)\"").find(json)!!.groupValues[1]
        return field("baseUrl") to field("activationCode")
    }

    private fun import(pin: String): String {
        val (url, code) = enroll(pin)
        return lib.importTokenFromCtkip(url, code, false)
    }

    private fun serials() = Collections.list(lib.tokenList).map { it.serialNumber }

    /** Calls f until two calls fall in the same tokencode window. */
    private fun <T> sameWindow(f: () -> T): T {
        while (true) {
            val before = lib.getOtp(serials().last(), ByteArray(0)).otp
            val result = f()
            if (lib.getOtp(serials().last(), ByteArray(0)).otp == before) return result
        }
    }

    @Test
    fun importedTokenGivesItsTokencodes() {
        val serial = import("1234")
        assertEquals(listOf(serial), serials())
        lib.setTokenNickname(serial, "user1")
        assertEquals("user1", Collections.list(lib.tokenList).single().nickname)
        val (otp, next) = sameWindow { lib.getOtp(serial, ByteArray(0)) to lib.getNextOtp(serial, ByteArray(0)) }
        assertTrue(otp.otp.matches(Regex("\\d{8}")))
        assertTrue(next.otp.matches(Regex("\\d{8}")))
        assertNotEquals(otp.otp, next.otp)
        assertTrue(otp.timeRemaining in 1..60)

        // after a restart the seed is read back through the stored, wrapped database key
        val codes = sameWindow {
            val now = lib.getOtp(serial, ByteArray(0)).otp
            SecurIdDatabaseHelper.instance = null
            KeyManager2.clearCachedKey()
            now to AndroidSecurIDLib(context).getOtp(serial, ByteArray(0)).otp
        }
        assertEquals(codes.first, codes.second)
    }

    @Test
    fun wrongActivationCodeIsRefused() {
        val (url, code) = enroll("1234")
        try {
            lib.importTokenFromCtkip(url, code.reversed() + "9", false)
            throw AssertionError("imported")
        } catch (expected: CtkipInvalidActivationCodeException) {
        }
        assertEquals(emptyList<String>(), serials())
    }

    @Test
    fun deletedTokenLeavesTheList() {
        val serial = import("1234")
        lib.deleteToken(serial)
        assertEquals(emptyList<String>(), serials())
        try {
            lib.getOtp(serial, ByteArray(0))
            throw AssertionError("code for a deleted token")
        } catch (expected: TokenNotFoundException) {
        }
    }

    @Test
    fun pinpadAddsThePinAndAPinlessTokenIgnoresIt() {
        val pinpad = import("1234")
        val (plain, withPin) = sameWindow {
            lib.getOtp(pinpad, ByteArray(0)).otp to lib.getOtp(pinpad, "1234".toByteArray()).otp
        }
        val added = plain.mapIndexed { i, c -> if (i < 4) c else '0' + (c - '0' + "1234"[i - 4].code - '0'.code) % 10 }
        assertEquals(added.joinToString(""), withPin)

        lib.deleteToken(pinpad)
        val pinless = import("")
        val (pinlessPlain, pinlessWithPin) = sameWindow {
            lib.getOtp(pinless, ByteArray(0)).otp to lib.getOtp(pinless, "5678".toByteArray()).otp
        }
        assertEquals(pinlessPlain, pinlessWithPin)
    }
}
