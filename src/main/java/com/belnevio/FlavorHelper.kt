/*
 * Provides helpers that copy RootLog and MalwareCategory records into the snapshot models
 * RootModel and MalwareWithCategory, supply a fixed list of log names, and filter snapshot types
 * by disclosure consent. handleDisclosures reads ApiCoreImpl.disclosureMap. When the map is null,
 * every snapshot passes. Otherwise, each disclosure recorded as not granted removes its linked
 * snapshot types. Only LOCATION and INSTALLED_APPS have linked snapshots.
 */
package com.belnevio

import com.belnevio.MMEConstants.DISCLOSURES
import com.belnevio.sse.core.api.ApiCoreImpl
import com.belnevio.sse.datacollection.snapshots.Snapshots
import com.belnevio.sse.datacollection.snapshots.models.MalwareWithCategory
import com.belnevio.sse.datacollection.snapshots.models.RootModel

/**
 * Flavor-specific helpers for building snapshot models and filtering snapshots by disclosures.
 */
internal object FlavorHelper {
    /**
     * getInAuthenticateLogs returns this same list instance each time.
     */
    private val inAuthenticateLogNames: List<String> = listOf(
        "root_check_logs",
        "malware_info_logs",
        "polling_gps_location_logs",
        "device_info_logs")

    /**
     * Log names for the SDK to write to.
     */
    fun getInAuthenticateLogs(): List<String> {
        return inAuthenticateLogNames
    }

    /**
     * The arguments are positional, so their order must match RootModel's constructor.
     */
    internal fun getRootModel(rootLog: RootLog): RootModel {
        return RootModel(
            rootLog.rootStatus,
            rootLog.rootReasonCode,
            rootLog.sdkVersion,
            rootLog.rootVersion,
            rootLog.sigFileVersion,
            rootLog.rootList
        )
    }

    internal fun getMalwareWithCategory(mc: MalwareCategory) : MalwareWithCategory {
        return MalwareWithCategory(
            mc.name,
            mc.malwareCategory,
            mc.malwareSubcategory,
            mc.isDex
        )
    }

    internal fun handleDisclosures(snapshots: List<Snapshots>): List<Snapshots> {
        // A null map skips filtering and returns the caller's list itself, not a copy.
        if (ApiCoreImpl.disclosureMap == null) {
            return snapshots
        }

        // Filtering works on a copy, so the caller's list is never changed.
        val disclosureSnapshots = snapshots.toMutableList()

        // Drop the snapshots of every disclosure that is present but not granted
        for (disclosure in DISCLOSURES.values()) {
            // A disclosure missing from the map is left alone, while a value of false or null
            // removes its snapshots. For example, {LOCATION=false} drops GPS, GPS_POLLING,
            // SPOOF_HISTORY and WIFI_NEIGHBORS but keeps the app snapshots.
            if (ApiCoreImpl.disclosureMap?.containsKey(disclosure) == true && ApiCoreImpl.disclosureMap?.get(disclosure) != true) {
                disclosureSnapshots.removeAll(
                    when (disclosure){
                        DISCLOSURES.LOCATION -> listOf(Snapshots.GPS, Snapshots.GPS_POLLING, Snapshots.SPOOF_HISTORY, Snapshots.WIFI_NEIGHBORS)
                        DISCLOSURES.INSTALLED_APPS -> listOf(Snapshots.APP_DATA_USAGE, Snapshots.APP_INSTALLED_LIST, Snapshots.MANIFEST_SEVERITY)
                        else -> continue
                    }
                )
            }
        }

        // Returns a read-only copy.
        return disclosureSnapshots.toList()
    }
}
