/*
 * Reads the current battery broadcast once and turns it into a single BatteryInfoModel inside a
 * ModelListWrapper. captureBatteryInfo pulls the raw int extras and passes health, plugged and
 * status through the three private mappers to get fixed text labels. The other numbers are
 * converted to strings unchanged. No state is kept between calls, so each capture reflects only
 * the sticky intent at that moment.
 */
package com.belnevio.sse.datacollection.snapshots

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.IDataModel
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.BatteryInfoModel
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper

internal object BatterySnapshot : ISnapshot {

    override fun getSnapshotType() = Snapshots.BATTERY_INFO

    override fun capture(): IDataModel = captureBatteryInfo()

    fun captureBatteryInfo(): ModelListWrapper<BatteryInfoModel> {
        val context = MMECore.instance.appContext
        // With a null receiver nothing is registered. The call only returns the sticky
        // ACTION_BATTERY_CHANGED intent, or null if there is none, in which case every value below
        // falls back to 0, false or null.
        val batteryIntent = context.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )

        // Getting the battery information
        val health = batteryIntent?.getIntExtra(BatteryManager.EXTRA_HEALTH, 0) ?: 0
        // Level and scale are sent raw, with no percentage computed: a level of 45 with a scale of
        // 100 goes out as "45" and "100".
        val level = batteryIntent?.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) ?: 0
        val plugged = batteryIntent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0
        val scale = batteryIntent?.getIntExtra(BatteryManager.EXTRA_SCALE, 0) ?: 0
        val status = batteryIntent?.getIntExtra(BatteryManager.EXTRA_STATUS, 0) ?: 0
        // Android reports temperature in tenths of a degree Celsius, so a reading of 312 is sent
        // as "312", not "31.2".
        val temperature = batteryIntent?.getIntExtra(
            BatteryManager.EXTRA_TEMPERATURE, 0
        ) ?: 0
        val voltage = batteryIntent?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) ?: 0
        val extraInfo = batteryIntent?.extras

        // Parsing the information
        val parsedHealth = parseHealth(health)
        val parsedPlugged = parsePlugged(plugged)
        // Bundle.getBoolean returns false when the key is absent, so a missing extra reads as
        // "false".
        val isPresent = extraInfo?.getBoolean(BatteryManager.EXTRA_PRESENT) ?: false
        val parsedStatus = parseStatus(status)
        val technology = extraInfo?.getString(BatteryManager.EXTRA_TECHNOLOGY)

        // Writing the results
        return ModelListWrapper(
            modules = listOf(
                BatteryInfoModel(
                    health = parsedHealth,
                    level = level.toString(),
                    plugged = parsedPlugged,
                    present = isPresent.toString(),
                    scale = scale.toString(),
                    status = parsedStatus,
                    technology = technology,
                    temperature = temperature.toString(),
                    voltage = voltage.toString()
                )
            )
        )
    }

    /**
     * Any code not listed here, including the fallback 0, becomes BATTERY_HEALTH_UNKNOWN.
     */
    private fun parseHealth(health: Int) = when (health) {
        BatteryManager.BATTERY_HEALTH_GOOD -> {
            "BATTERY_HEALTH_GOOD"
        }
        BatteryManager.BATTERY_HEALTH_OVERHEAT -> {
            "BATTERY_HEALTH_OVERHEAT"
        }
        BatteryManager.BATTERY_HEALTH_DEAD -> {
            "BATTERY_HEALTH_DEAD"
        }
        BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> {
            "BATTERY_HEALTH_OVER_VOLTAGE"
        }
        BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> {
            "BATTERY_HEALTH_UNSPECIFIED_FAILURE"
        }
        else -> "BATTERY_HEALTH_UNKNOWN"
    }

    /**
     * Only AC and USB get their own label; every other value, including 0, is reported as
     * BATTERY_NOT_PLUGGED.
     */
    private fun parsePlugged(plugged: Int) = when (plugged) {
        BatteryManager.BATTERY_PLUGGED_AC -> "BATTERY_PLUGGED_AC"
        BatteryManager.BATTERY_PLUGGED_USB -> "BATTERY_PLUGGED_USB"
        else -> "BATTERY_NOT_PLUGGED"
    }

    /**
     * Unlisted codes, such as the fallback 0, map to BATTERY_STATUS_UNKNOWN.
     */
    private fun parseStatus(status: Int) = when (status) {
        BatteryManager.BATTERY_STATUS_CHARGING -> "BATTERY_STATUS_CHARGING"
        BatteryManager.BATTERY_STATUS_DISCHARGING -> "BATTERY_STATUS_DISCHARGING"
        BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "BATTERY_STATUS_NOT_CHARGING"
        BatteryManager.BATTERY_STATUS_FULL -> "BATTERY_STATUS_FULL"
        else -> "BATTERY_STATUS_UNKNOWN"
    }
}
