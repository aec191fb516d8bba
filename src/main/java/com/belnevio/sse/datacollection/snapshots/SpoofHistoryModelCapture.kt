/*
 * Waits for a set of lookups the caller has already started and packs their results into one
 * SpoofHistoryModel. Each Deferred is awaited in argument order, so the call suspends until all of
 * them finish. Awaiting the same Deferred twice returns its one stored result. Only
 * factoryResetTime arrives as a ready value.
 */
package com.belnevio.sse.datacollection.snapshots

import android.graphics.Point
import android.location.Location
import com.belnevio.sse.datacollection.snapshots.models.SpoofHistoryModel
import kotlinx.coroutines.Deferred
import kotlin.Pair

/**
 * If any Deferred failed, its await rethrows that exception, so one failed lookup makes the whole
 * capture throw and no partial model is built.
 */
suspend fun captureSpoofHistoryModel(
    locationWifi: Deferred<Location?>,
    locationGps: Deferred<Location?>,
    cdmaInfo: Deferred<Pair<String?, String?>>,
    gsmInfo: Deferred<Pair<String?, String?>>,
    numOfCameras: Deferred<Int>,
    screenSize: Deferred<Point>,
    bootId: Deferred<String?>,
    p2pAddress1: Deferred<String?>,
    p2pAddress2: Deferred<String?>,
    p2pAddress3: Deferred<String?>,
    p2pAddress4: Deferred<String?>,
    mockLocation: Deferred<Boolean>,
    androidId: Deferred<String?>,
    advertisingId: Deferred<String?>,
    gsfId: Deferred<String?>,
    drmId: Deferred<String?>,
    resilientId: Deferred<String?>,
    factoryResetTime: String?
): SpoofHistoryModel {
    // A null location leaves both of its fields null. Otherwise coordinates become Double strings,
    // so a latitude of 51.5 is stored as "51.5". Screen height comes from Point.y and width from
    // Point.x.
    return SpoofHistoryModel(
        locationWifiLatitude = locationWifi.await()?.latitude?.toString(),
        locationWifiLongitude = locationWifi.await()?.longitude?.toString(),
        locationGpsLatitude = locationGps.await()?.latitude?.toString(),
        locationGpsLongitude = locationGps.await()?.longitude?.toString(),
        locationCellLatitudeCdma = cdmaInfo.await().first,
        locationCellLongitudeCdma = cdmaInfo.await().second,
        locationCellIdGsm = gsmInfo.await().first,
        locationAreaCodeGsm = gsmInfo.await().second,
        numCameras = numOfCameras.await(),
        screenSizeHeight = screenSize.await().y,
        screenSizeWidth = screenSize.await().x,
        bootId = bootId.await(),
        factoryResetTime = factoryResetTime,
        p2pAddress1 = p2pAddress1.await(),
        p2pAddress2 = p2pAddress2.await(),
        p2pAddress3 = p2pAddress3.await(),
        p2pAddress4 = p2pAddress4.await(),
        mockLocation = mockLocation.await(),
        androidId = androidId.await(),
        advertisingId = advertisingId.await(),
        gsfId = gsfId.await(),
        drmId = drmId.await(),
        resilientId = resilientId.await(),
    )
}
