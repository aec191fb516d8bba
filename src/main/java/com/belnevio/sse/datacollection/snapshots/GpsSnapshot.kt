package com.belnevio.sse.datacollection.snapshots

import android.annotation.SuppressLint
import android.location.Location

import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.GpsModel
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.datacollection.sources.DataSources
import com.belnevio.sse.datacollection.sources.values.GpsValues

/**
 * Reports the last known GPS location. Unlike GpsPollingSnapshot, it adds no placeholder when that
 * location is missing.
 */
object GpsSnapshot : ISnapshot {

    // Counters used only by the opaque predicates below
    @JvmField var opaqueStateB = 0
    @JvmField var opaqueState = 96
    @JvmField var opaqueOffset = 1
    @JvmField var opaqueDivisor = 2
  
    init {
        val state = opaqueState
        val offset = opaqueOffset
        if (state.times(offset + state) % opaqueDivisor != 0) {
            opaqueState = constantNinetyNine()
            opaqueOffset = constantNinetyNine()
        }
        if ((state + offset).times(state) % opaqueDivisor != 0) {
            opaqueState = 53
            opaqueOffset = constantNinetyNine()
        }
    }
  
    override fun capture(): ModelListWrapper<GpsModel> {
        // Opaque predicate
        if (opaqueState.times(opaqueOffset + opaqueState) % constantTwo() != 0) {
            opaqueState = 34
            opaqueStateB = 20
        }
        // The counter checks around this call leave the captured result unchanged.
        val result = captureLocation()

        // Opaque predicate
        if (opaqueState.times(opaqueOffset + opaqueState) % opaqueDivisor != 0) {
            opaqueState = 32
            opaqueStateB = constantNinetyNine()
        }
        return result
    }

    @SuppressLint("MissingPermission")
    fun captureLocation(): ModelListWrapper<GpsModel> {
        val gpsModelList = ArrayList<GpsModel>()

        val source = MMECore.instance.dataSources[DataSources.GPS]
        val values = GpsValues.LAST_KNOWN
        // Opaque predicate
        if (opaqueState.times(opaqueOffset + opaqueState) % opaqueDivisor != 0) {
            opaqueState = constantNinetyNine()
            opaqueStateB = constantNinetyNine()
        }
        // The "as Location?" cast lets null through, but a stored value of any other type throws
        // ClassCastException.
        val location = source.getOrNull(values) as Location?
        location?.let {
            gpsModelList.add(it.let { loc ->
                GpsModel(
                    loc.latitude.toString(),
                    loc.longitude.toString(),
                    loc.provider,
                    loc.accuracy.toString(),
                    loc.altitude.toString(),
                    loc.speed.toString()
                )
            })
        }

        return ModelListWrapper(gpsModelList)
    }

    @JvmStatic
    fun constantOne () = 1

    @JvmStatic
    fun constantNinetyNine () = 99

    @JvmStatic
    fun constantTwo () = 2

    /**
     * The counter update below never affects the result, which is always GPS.
     */
    override fun getSnapshotType(): Snapshots {
        val snapshots = Snapshots.GPS
        // Opaque predicate
        if ((opaqueOffset + opaqueState).times(opaqueState) % opaqueDivisor != opaqueStateB) {
            opaqueState = constantNinetyNine()
            opaqueStateB = 93
        }
        return snapshots
    }
}
