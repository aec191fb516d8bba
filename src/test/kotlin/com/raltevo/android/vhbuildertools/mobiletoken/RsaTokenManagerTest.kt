package com.raltevo.android.vhbuildertools.mobiletoken

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.rsa.mfasecuridlib.internal.AppSettingsStore
import com.rsa.mfasecuridlib.internal.AppKeyManager
import com.rsa.mfasecuridlib.internal.LogDatabaseHelper
import com.rsa.mfasecuridlib.internal.SecurIdDatabaseHelper
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

/** The app's soft token through its TokenManager (as MobileTokenModule binds it), against the stand-in servers. */
@RunWith(RobolectricTestRunner::class)
class RsaTokenManagerTest {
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
    private val logManager = LogManager()
    private val tokens: TokenManager = MobileTokenModule().provideTokenManager(context, logManager)

    @After
    fun stop() = server.stop()

    /** The bank's install route, as MobileTokenRepository reads it: the CT-KIP URL and activation code. */
    private fun enroll(): Pair<String, String> {
        val c = URL(server.baseUrl() + "/softToken/installSoftToken").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write("""{"deviceType":"Android","pinValue":""}""".toByteArray()) }
        val json = c.inputStream.use { String(it.readAllBytes()) }
        fun field(name: String) = Regex("\"$name\":\"([^\"]*)\"").find(json)!!.groupValues[1]
        return field("baseUrl") to field("activationCode")
    }

    @Test
    fun importedTokenShowsItsTokencodeAfterARestart() {
        assertFalse(tokens.hasToken())
        assertNull(tokens.getCurrentOtp())
        val (url, code) = enroll()
        val serial = tokens.importToken(url, code, false)!!
        tokens.setNickname(serial, "user1")
        assertTrue(tokens.hasToken())
        assertEquals("user1", tokens.nickname)
        val otp = tokens.getCurrentOtp()!!
        assertTrue(otp.otp.matches(Regex("\\d{8}")))
        assertTrue(otp.timeRemaining in 1..60)

        // after a restart the seed is read back through the stored, wrapped database key
        while (true) {
            val before = tokens.getCurrentOtp()!!.otp
            SecurIdDatabaseHelper.instance = null
            AppKeyManager.clearCachedKey()
            val after = RsaTokenManager(context, logManager).getCurrentOtp()!!.otp
            if (tokens.getCurrentOtp()!!.otp != before) continue // crossed a window edge
            assertEquals(before, after)
            break
        }
    }

    @Test
    fun clearTokensRemovesTheToken() {
        val (url, code) = enroll()
        tokens.importToken(url, code, false)!!
        tokens.clearTokens()
        assertFalse(tokens.hasToken())
        assertNull(tokens.getCurrentOtp())
    }
}
