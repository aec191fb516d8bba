package com.belnevio.sse.datacollection.snapshots

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.TelephonyManager
import com.belnevio.MMEConstants
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.core.api.ApiCoreImpl
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.datacollection.snapshots.models.TelephonyInfoModel
import com.belnevio.sse.ext.bio
import com.belnevio.sse.ext.permissionsGranted

internal object TelephonyInfoSnapshotStl : com.belnevio.sse.datacollection.ISnapshot {
    /**
     * Returns the data that was captured on this device for the given snapshot
     */
    @SuppressLint("PrivateApi", "MissingPermission", "HardwareIds")
    override fun capture(): ModelListWrapper<TelephonyInfoModel> {
        // Without a base telephony record, the copy below yields null and the snapshot returns an
        // empty list.
        val telephonyInfo = TelephonyInfoSnapshot.captureModelList().firstOrNull()
        val appContext = MMECore.instance.appContext

        val accountInfoModel: TelephonyInfoModel? = try {
            val telephonyManager = appContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            telephonyManager?.let { tm ->
                val cellIdAreaCode = getCellAndAreaCode(tm)
                val latLon = getLatLon()
                // Only an explicit false disables this; a null map or an absent key counts as
                // disclosed.
                val extraLevelOfPermissions = ApiCoreImpl.disclosureMap?.get(MMEConstants.DISCLOSURES.PHONE_STATE) != false
                val subscriberId = if (extraLevelOfPermissions){
                    // A throwing subscriberId read yields null for that field alone, so the other
                    // fields are still reported.
                    try {
                        tm.subscriberId
                    }catch (ex:Exception){
                        null
                    }
                }else{
                    null
                }

                telephonyInfo?.copy(
                    cellTowerId = cellIdAreaCode.first,
                    localAreaCode = cellIdAreaCode.second,
                    cellTowerLatitude = latLon.first,
                    cellTowerLongitude = latLon.second,
                    subscriberId = subscriberId
                )
            }
        } catch (ex: Exception) {
            // Any failure here yields an empty list rather than a partial model.
            ex.bio()
            null
        }
        val models = accountInfoModel?.let { listOf(it) } ?: emptyList()
        return ModelListWrapper(models)
    }

    override fun getSnapshotType() = Snapshots.TELEPHONY_INFO

    private val locationPermissions = listOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    @SuppressLint("MissingPermission")
    private fun getCellAndAreaCode(telephonyManager: TelephonyManager): Pair<String?, String?> =
        if (MMECore.instance.appContext.permissionsGranted(locationPermissions) && ApiCoreImpl.disclosureMap?.get(MMEConstants.DISCLOSURES.LOCATION) != false
        ) {
            // Other phone types, such as none or SIP, report no cell or area code.
            when (telephonyManager.phoneType) {
                TelephonyManager.PHONE_TYPE_GSM -> getGsmInfo()
                TelephonyManager.PHONE_TYPE_CDMA -> getCdmaInfo()
                else -> Pair(null, null)
            }
        } else Pair(null, null)

    @SuppressLint("MissingPermission")
    private fun getCdmaInfo() =
        with(MMECore.instance.appContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager) {
            var cid: String? = null
            var areaCode: String? = null

            if (this != null && phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                // Each matching cell overwrites the previous one, so the last CDMA entry in the
                // list wins.
                for (info in this.allCellInfo) {
                    if (info is CellInfoCdma) {
                        // For CDMA, the base station id serves as the cell id and the system id as
                        // the area code.
                        cid = info.cellIdentity.basestationId.toString()
                        areaCode = info.cellIdentity.systemId.toString()
                    }
                }
            }
            Pair(cid,areaCode)
        }

    @SuppressLint("MissingPermission")
    private fun getGsmInfo() =
        with(MMECore.instance.appContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager){
            var cid: String? = null
            var areaCode: String? = null
            if (this != null && phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                // Each matching cell overwrites the previous one, so the last GSM entry in the
                // list wins.
                for (info in this.allCellInfo) {
                    if (info is CellInfoGsm) {
                        cid = info.cellIdentity.cid.toString()
                        areaCode = info.cellIdentity.lac.toString()
                    }
                }
            }
            Pair(cid,areaCode)
        }

    @SuppressLint("MissingPermission")
    private fun getLatLon() =
        if (MMECore.instance.appContext.permissionsGranted(locationPermissions) && ApiCoreImpl.disclosureMap?.get(MMEConstants.DISCLOSURES.LOCATION) != false) {
            // Coordinates come only from CDMA cell identities, so GSM devices always get a null
            // latitude and longitude.
            getCdmaLocation()
        } else Pair(null, null)

    @SuppressLint("MissingPermission")
    private fun getCdmaLocation() =
        with(MMECore.instance.appContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager){
            var lat: String? = null
            var lon: String? = null
            if (this != null && phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                for (info in this.allCellInfo) {
                    if (info is CellInfoCdma) {
                        lat = info.cellIdentity.latitude.toString()
                        lon = info.cellIdentity.longitude.toString()
                    }
                }
            }
            Pair(lat,lon)
        }

}
