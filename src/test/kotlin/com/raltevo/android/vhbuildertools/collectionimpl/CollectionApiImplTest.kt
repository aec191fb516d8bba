package com.raltevo.android.vhbuildertools.collectionimpl

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import com.raltevo.android.vhbuildertools.N5.BackCameraCheck
import com.raltevo.android.vhbuildertools.collection.CollectionApi
import com.raltevo.android.vhbuildertools.collection.CollectionData
import com.ts.common.internal.core.collection.impl.AccountsCollector
import com.ts.common.internal.core.collection.impl.AppPermissionsCollector
import com.ts.common.internal.core.collection.impl.BluetoothAccessoriesCollector
import com.ts.common.internal.core.collection.impl.ContactsCollector
import com.ts.common.internal.core.collection.impl.DeviceDetailsCollector
import com.ts.common.internal.core.collection.impl.ExternalSdkCollector
import com.ts.common.internal.core.collection.impl.InstalledPackagesCollector
import com.ts.common.internal.core.collection.impl.LocationCollector
import com.ts.common.internal.core.collection.impl.OwnerDetailsCollector
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CollectionApiImplTest {
    private lateinit var context: Application
    private lateinit var api: CollectionApiImpl

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        val pm = context.packageManager
        val resolver = context.contentResolver
        val accounts = AccountManager.get(context)
        shadowOf(accounts).addAccount(Account("Anna.Smith@example.com", "com.example.mail"))
        shadowOf(pm).installPackage(PackageInfo().apply {
            packageName = "com.example.user.app"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.user.app" }
        })
        api = CollectionApiImpl(
            context,
            DeviceDetailsCollector(
                context, context.getSystemService(TelephonyManager::class.java), context.getSystemService(WifiManager::class.java),
                resolver, context.getSystemService(ConnectivityManager::class.java), pm, null, BackCameraCheck()
            ),
            ContactsCollector(resolver), AccountsCollector(accounts), LocationCollector(context), OwnerDetailsCollector(accounts, resolver),
            InstalledPackagesCollector(pm), BluetoothAccessoriesCollector(), ExternalSdkCollector(context), null,
            AppPermissionsCollector(context, pm)
        )
    }

    private fun collect(): JSONObject {
        var collected: CollectionData? = null
        api.collect({ collected = it }, null)
        val deadline = System.currentTimeMillis() + 10_000
        while (collected == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return collected!!.toJson()
    }

    @Test
    fun gathersTheDeviceDataOfTheEnabledCollectors() {
        CollectionApi.setCollectors(arrayOf("device_details", "accounts", "installed_packages", "location"))
        val data = collect()

        assertEquals(setOf("device_details", "accounts", "installed_packages", "location"), data.keys().asSequence().toSet())
        val device = data.getJSONObject("device_details")
        assertEquals(Build.MODEL, device.getString("model"))
        assertEquals(Build.VERSION.SDK_INT, device.getInt("api_level"))
        val account = data.getJSONArray("accounts").getJSONObject(0)
        assertEquals("com.example.mail", account.getString("type"))
        // Only a hash of the normalized name leaves the device.
        assertEquals(32, account.getString("name_hash").length)
        assertFalse(account.toString().contains("Anna", ignoreCase = true))
        // User apps are reported as hashes of their package names.
        val md5 = java.security.MessageDigest.getInstance("MD5").digest("com.example.user.app".toByteArray())
        assertTrue(data.getJSONArray("installed_packages").toString().contains(md5.joinToString("") { "%02x".format(it) }))
        // Without the location permission the collector only reports that location is off.
        assertFalse(data.getJSONObject("location").getBoolean("enabled"))
    }

    @Test
    fun aFailedContactsQueryAndAnUnavailableExternalSdkStillReport() {
        CollectionApi.setCollectors(arrayOf("contacts", "external_sdk_details"))
        val data = collect()

        // No contacts provider answers: the count is reported as unknown.
        assertTrue(data.getJSONObject("contacts").isNull("contacts_count"))
        // Activation was attempted (bit 1) and failed (bit 0 clear).
        val dyadic = data.getJSONObject("external_sdk_details").getJSONObject("dyadic")
        assertEquals(2, dyadic.getInt("state"))
        assertNotEquals(null, dyadic.optString("version", null))
    }
}
