/*
 * Captures one power-state sample from the system PowerManager (thermal status, location
 * power-save mode, and the idle, power-save and interactive flags) and wraps it as a one-element
 * list model. captureModels gets the service through MMECore's app context. It turns the two
 * integer modes into string labels through the private helpers and calls each helper only on the
 * API level where its PowerManager property exists.
 */
package com.belnevio.sse.datacollection.snapshots

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.PowerManager
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.IDataModel
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.datacollection.snapshots.models.PowerManagerModel
import kotlin.collections.listOf

internal object PowerManagerSnapshot: ISnapshot {

    override fun getSnapshotType() = Snapshots.POWER_MANAGER

    override fun capture(): IDataModel {
        return captureModels()
    }

    fun captureModels(): ModelListWrapper<PowerManagerModel> {
        val powerManager = MMECore.instance.appContext
            .getSystemService(Context.POWER_SERVICE) as? PowerManager

        // These defaults remain when the service is missing: both labels stay null and all three
        // flags report false, so a false flag may mean the value was never read.
        var thermalStatus: String? = null
        var locationPowerSaveMode: String? = null
        var deviceIdleMode = false
        var powerSaveMode = false
        var interactive = false

        if (powerManager != null) {
            // For example, on API 28 thermalStatus stays null while locationPowerSaveMode is
            // filled in, and below 28 both are null.
            thermalStatus = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) getThermalStatus(powerManager) else null
            locationPowerSaveMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) getLocationPowerSaveMode(powerManager) else null

            deviceIdleMode = powerManager.isDeviceIdleMode
            powerSaveMode = powerManager.isPowerSaveMode
            interactive = powerManager.isInteractive
        }

        val powerManagerModel = PowerManagerModel(
            thermalStatus,
            locationPowerSaveMode,
            deviceIdleMode,
            powerSaveMode,
            interactive
        )

        return ModelListWrapper(listOf(powerManagerModel))
    }
    /**
     * THERMAL_STATUS_NONE and any value not listed, including ones from newer platform releases,
     * share the NONE label.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    private fun getThermalStatus(powerManager: PowerManager): String {
        val status = powerManager.currentThermalStatus
        return when (status) {
            PowerManager.THERMAL_STATUS_LIGHT -> "THERMAL_STATUS_LIGHT"
            PowerManager.THERMAL_STATUS_MODERATE -> "THERMAL_STATUS_MODERATE"
            PowerManager.THERMAL_STATUS_SEVERE -> "THERMAL_STATUS_SEVERE"
            PowerManager.THERMAL_STATUS_CRITICAL -> "THERMAL_STATUS_CRITICAL"
            PowerManager.THERMAL_STATUS_EMERGENCY -> "THERMAL_STATUS_EMERGENCY"
            PowerManager.THERMAL_STATUS_SHUTDOWN -> "THERMAL_STATUS_SHUTDOWN"
            else -> "THERMAL_STATUS_NONE"
        }
    }

    /**
     * An unrecognised mode also becomes LOCATION_MODE_NO_CHANGE, so it cannot be told apart from a
     * real NO_CHANGE setting.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private fun getLocationPowerSaveMode(powerManager: PowerManager): String {
        val mode = powerManager.locationPowerSaveMode
        return when (mode) {
            PowerManager.LOCATION_MODE_NO_CHANGE -> "LOCATION_MODE_NO_CHANGE"
            PowerManager.LOCATION_MODE_GPS_DISABLED_WHEN_SCREEN_OFF -> "LOCATION_MODE_GPS_DISABLED_WHEN_SCREEN_OFF"
            PowerManager.LOCATION_MODE_ALL_DISABLED_WHEN_SCREEN_OFF -> "LOCATION_MODE_ALL_DISABLED_WHEN_SCREEN_OFF"
            PowerManager.LOCATION_MODE_FOREGROUND_ONLY -> "LOCATION_MODE_FOREGROUND_ONLY"
            PowerManager.LOCATION_MODE_THROTTLE_REQUESTS_WHEN_SCREEN_OFF -> "LOCATION_MODE_THROTTLE_REQUESTS_WHEN_SCREEN_OFF"
            else -> "LOCATION_MODE_NO_CHANGE"
        }
    }
}
