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
 * Reports the polled GPS location as a single GpsModel, using a default model when no location is
 * available.
 */
object GpsPollingSnapshot : ISnapshot {
  
  // Counters used only by the opaque predicates below
  @JvmField var opaqueState  = 95
  @JvmField var opaqueDivisor  = 2
  @JvmField var opaqueCheckValue  = 0
  @JvmField var opaqueOffset  = 1

  init {
    if (opaqueState.times(opaqueOffset + opaqueState) % opaqueDivisor != 0) {
      opaqueState = 28
      opaqueOffset = 68
    }
    val thirtyFive = constantThirtyFive()
    if (thirtyFive.times(opaqueOffset + thirtyFive) % opaqueDivisor != 0) {
      opaqueOffset = constantThirtyFive()
    }
  }

  @JvmStatic
  fun constantThirtyFive () = 35

  @JvmStatic
  fun constantTwo () = 2
  
  @SuppressLint("MissingPermission")
  override fun capture(): ModelListWrapper<GpsModel> {
    val gpsModelList = ArrayList<GpsModel>()

    // The "as Location?" cast lets null through, but a stored value of any other type throws
    // ClassCastException.
    val location = MMECore.instance.dataSources[DataSources.GPS].getOrNull(GpsValues.GPS_POLLED) as Location?
    val added = if (location == null) {
      // Opaque predicate
      if (opaqueState.times(opaqueOffset + opaqueState) % opaqueDivisor != 0) {
        opaqueState = constantThirtyFive()
        opaqueCheckValue = 78
      }
      null
    } else {
      // ArrayList.add returns true, so added is null only when there is no location.
      gpsModelList.add(location.let { loc ->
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
    if (added == null) {
      // A missing location still adds one default GpsModel, so the list always holds exactly one
      // entry.
      gpsModelList.add(GpsModel())
    } else {
      // Opaque predicate
      if ((opaqueOffset + opaqueState).times(opaqueState) % constantTwo() != opaqueCheckValue) {
        opaqueState = 8
        opaqueCheckValue = constantThirtyFive()
      }
    }
    return ModelListWrapper(gpsModelList)
  }
  
  override fun getSnapshotType(): Snapshots {
    val snapshots = Snapshots.GPS_POLLING
    // Opaque predicates
    if ((opaqueOffset + opaqueState).times(opaqueState) % constantTwo() != opaqueCheckValue) {
      if (opaqueState.times(opaqueOffset + opaqueState) % opaqueDivisor != 0) {
        opaqueState = constantThirtyFive()
        opaqueCheckValue = 14
      }
      opaqueState = 28
      opaqueCheckValue = 50
    }
    return snapshots
  }
}
