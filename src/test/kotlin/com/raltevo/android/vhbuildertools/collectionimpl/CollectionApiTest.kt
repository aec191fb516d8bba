package com.raltevo.android.vhbuildertools.collectionimpl

import android.accounts.Account
import android.accounts.AccountManager
import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.raltevo.android.vhbuildertools.collection.CollectionApi
import com.raltevo.android.vhbuildertools.collection.CollectionData
import com.ts.sdkhost.di.DaggerRootComponent
import com.ts.sdkhost.di.RootModule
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
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class CollectionApiTest {
    private lateinit var context: Application
    private lateinit var api: CollectionApi

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        val pm = context.packageManager
        shadowOf(AccountManager.get(context)).addAccount(Account("Anna.Smith@example.com", "com.example.mail"))
        shadowOf(pm).installPackage(PackageInfo().apply {
            packageName = "com.example.user.app"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.user.app" }
        })
        // The SDK host's own graph builds the collection API and its collectors.
        api = DaggerRootComponent.builder().rootModule(RootModule(context)).build().collectionAPI()
    }

    private fun collect(extras: Map<String, Any>? = null): JSONObject {
        var collected: CollectionData? = null
        api.collect({ collected = it }, extras)
        val deadline = System.currentTimeMillis() + 10_000
        while (collected == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return collected!!.toJson()
    }

    @Test
    fun gathersTheDeviceDataOfTheEnabledCollectors() {
        CollectionApi.setCollectors(arrayOf("device_details", "accounts", "installed_packages", "location", "hw_authenticators"))
        val data = collect()

        assertEquals(setOf("device_details", "accounts", "installed_packages", "location", "hw_authenticators"), data.keys().asSequence().toSet())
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
        // No biometric hardware is declared, so nothing is reported as supported.
        assertFalse(data.getJSONObject("hw_authenticators").getJSONObject("device_biometrics").getBoolean("supported"))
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

    @Test
    fun ownerDetailsGivenAsParamsAreReportedHashed() {
        CollectionApi.setCollectors(arrayOf("owner_details"))
        val owner = collect(mapOf("EMAIL" to "anna.smith@example.com")).getJSONObject("owner_details")

        val md5 = java.security.MessageDigest.getInstance("MD5").digest("anna.smith@example.com".toByteArray())
        assertEquals(md5.joinToString("") { "%02x".format(it) }, owner.getJSONArray("possible_emails").getString(0))
    }

    @Test
    fun aPairedWatchIsReportedAsWearable() {
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
        val watch = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(watch).setBluetoothClass(
            ReflectionHelpers.callConstructor(BluetoothClass::class.java, ClassParameter.from(Int::class.javaPrimitiveType, 0x0704)))
        shadowOf(adapter).setBondedDevices(setOf(watch))
        CollectionApi.setCollectors(arrayOf("bt_accessories"))

        assertEquals("WEARABLE", collect().getJSONArray("bt_accessories").getJSONObject(0).getString("class"))
    }
}
