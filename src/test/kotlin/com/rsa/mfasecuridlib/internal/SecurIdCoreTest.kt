package com.rsa.mfasecuridlib.internal

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.rsa.mfasecuridlib.internal.database.MfaDatabaseEncrypted
import com.rsa.mfasecuridlib.internal.database.MfaDatabasePlain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The MFA storage: the plain database lives in memory, each row's encrypted copy in the database
 * file; a new process reads the file back into memory.
 */
@RunWith(RobolectricTestRunner::class)
class SecurIdCoreTest {
    private val context = ApplicationProvider.getApplicationContext<Context>().also {
        // a device has an ANDROID_ID, which the library's key-store fallback derives its key from
        Settings.Secure.putString(it.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        restart()
    }

    /** A new process: nothing in memory, the database file stays. */
    private fun restart() {
        SecurIdCore.instance = null
        MfaDatabasePlain.instance = null
        MfaDatabaseEncrypted.instance?.close()
        MfaDatabaseEncrypted.instance = null
    }

    @Test
    fun rowsComeBackEncryptedAfterARestartAndDeletedOnesDoNot() {
        val core = SecurIdCore.getInstance(context)
        val kept = UserEntity().apply { tenantId = 1; userId = "kept"; email = "kept@example.com" }
        val gone = UserEntity().apply { tenantId = 1; userId = "gone"; email = "gone@example.com" }
        core.userStore.insertAll(kept, gone)
        core.userStore.delete(gone)
        val stored = MfaDatabaseEncrypted.getInstance(context).getUserDao().getAll()
        assertEquals(1, stored.size)
        assertFalse(String(stored.single().data, Charsets.ISO_8859_1).contains("kept@example.com"))

        restart()
        val users = SecurIdCore.getInstance(context).userStore.getAll()
        assertEquals(listOf("kept" to "kept@example.com"), users.map { it.userId to it.email })
        assertEquals(kept.id, users.single().id)
    }

    @Test
    fun anUpdatedTenantComesBackAfterARestart() {
        val tenant = ServerInfo().apply { realm = "acme"; instanceId = "t-1" }
        SecurIdCore.getInstance(context).tenantStore.insert(tenant)
        tenant.instanceId = "t-2"
        SecurIdCore.getInstance(context).tenantStore.update(tenant)

        restart()
        assertEquals("t-2", SecurIdCore.getInstance(context).tenantStore.getBySerial("acme")?.instanceId)
    }
}
