package com.rsa.securidlib.android

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.rsa.ctkip.exceptions.CtkipInvalidActivationCodeException
import com.rsa.mfasecuridlib.internal.AppSettingsStore
import com.rsa.mfasecuridlib.internal.AppKeyManager
import com.rsa.mfasecuridlib.internal.LogDatabaseHelper
import com.rsa.mfasecuridlib.internal.SecurIdDatabaseHelper
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

/** The facade's refusals and PIN styles, against the stand-in CT-KIP server (the import job itself: RsaTokenManagerTest). */
@RunWith(RobolectricTestRunner::class)
class AndroidSecurIDLibTest {
    private val server = StandInServer.start()
    private val context = ApplicationProvider.getApplicationContext<Context>().also {
        // each test has a fresh app: the library's process-wide helpers start again
        SecurIdDatabaseHelper.instance = null
        AppSettingsStore.instance = null
        LogDatabaseHelper.instance = null
        AppKeyManager.clearCachedKey()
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
    fun pinpadAddsThePinAndAPinlessTokenIgnoresIt() {
        val pinpad = import("1234")
        val (plain, withPin) = sameWindow {
            lib.getOtp(pinpad, ByteArray(0)).otp to lib.getOtp(pinpad, "1234".toByteArray()).otp
        }
        val added = plain.mapIndexed { i, c -> if (i < 4) c else '0' + (c - '0' + "1234"[i - 4].code - '0'.code) % 10 }
        assertEquals(added.joinToString(""), withPin)
        val (now, next) = sameWindow { lib.getOtp(pinpad, ByteArray(0)).otp to lib.getNextOtp(pinpad, ByteArray(0)).otp }
        assertNotEquals(now, next)

        lib.deleteToken(pinpad)
        val pinless = import("")
        val (pinlessPlain, pinlessWithPin) = sameWindow {
            lib.getOtp(pinless, ByteArray(0)).otp to lib.getOtp(pinless, "5678".toByteArray()).otp
        }
        assertEquals(pinlessPlain, pinlessWithPin)
    }
}
