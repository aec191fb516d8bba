@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.belnevio

import android.content.Intent
import android.os.BatteryManager
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.snapshots.BatterySnapshot
import com.belnevio.sse.datacollection.snapshots.RootSnapshot
import com.belnevio.sse.datacollection.snapshots.Snapshots
import com.belnevio.sse.datastructures.TimeoutCacheMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

/** Device snapshots collected through the SDK's core under Robolectric. */
@RunWith(RobolectricTestRunner::class)
class DeviceSnapshotTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun core() = MMECore.initializeCore(context)

    @Test
    fun batterySnapshotCarriesTheStickyBatteryFacts() {
        @Suppress("DEPRECATION")
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 45)
            .putExtra(BatteryManager.EXTRA_SCALE, 50)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
            .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"))

        val snapshot = MMECore.instance.snapshots[Snapshots.BATTERY_INFO]
        assertEquals(BatterySnapshot, snapshot)
        val model = BatterySnapshot.captureBatteryInfo().single()
        assertEquals("45", model.level)
        assertEquals("50", model.scale)
        assertEquals("BATTERY_PLUGGED_USB", model.plugged)
        assertEquals("BATTERY_STATUS_CHARGING", model.status)
        assertEquals("315", model.temperature)
        assertEquals("Li-ion", model.technology)
    }

    @Test
    fun aTestKeysBuildIsReportedRooted() {
        ShadowBuild.setTags("release-keys")
        assertEquals("DEVICE_NOT_ROOTED", RootSnapshot.captureRootModels().single().rootStatus)

        ShadowBuild.setTags("test-keys")
        val model = RootSnapshot.captureRootModels().single()
        assertEquals("DEVICE_ROOTED", model.rootStatus)
        assertTrue(model.rootList!!.contains("test-keys"))
    }

    @Test
    fun theGdisIdIsStillStoredAfterTheMeshDatabaseIsUpgraded() {
        context.openOrCreateDatabase("mesh.db", 0, null).use { it.version = 11 }
        MeshProvider.safePutGdisToLocalDB("gdis-1")
        assertEquals("gdis-1", MeshProvider.safeGetGdisFromLocalDB())
    }

    @Test
    fun aKeyReadAfterItsTimeoutGivesNull() {
        val cache = TimeoutCacheMap<String, String>(1)
        cache["k"] = "v"
        Thread.sleep(10)
        assertNull(cache["k"])
    }
}
