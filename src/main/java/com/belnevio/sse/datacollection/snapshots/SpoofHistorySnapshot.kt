package com.belnevio.sse.datacollection.snapshots

import android.location.Location
import android.provider.Settings
import com.belnevio.sse.datacollection.sources.values.GpsValues
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.hardware.camera2.CameraManager
import android.hardware.display.DisplayManager
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.IDataModel
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.datacollection.snapshots.models.SpoofHistoryModel
import com.belnevio.sse.datacollection.sources.DataSources
import com.belnevio.sse.ext.bio
import com.belnevio.sse.ext.permissionsGranted
import com.belnevio.sse.ext.stripIsoControlChars
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Locale

object SpoofHistorySnapshot : ISnapshot {

    override fun getSnapshotType(): Snapshots = Snapshots.SPOOF_HISTORY

    override fun capture(): IDataModel {
        return captureModels()
    }

    private val requiredPermissions = listOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Each value is fetched concurrently on the core IO scope, and the call blocks until all of
     * them finish. The result is always a one-element list.
     */
    fun captureModels(): ModelListWrapper<SpoofHistoryModel> {
        val core = MMECore.instance
        val scope    = core.scopeIO

        // —— network ——————————————————————————————————————————————
        val p2pAddress1    = scope.async { p2pAddress1(core) }
        val p2pAddress2    = scope.async { p2pAddress2(core) }
        val p2pAddress3    = scope.async { p2pAddress3(core) }
        val p2pAddress4    = scope.async { p2pAddress4(core) }

        // —— device identity / hardware ————————————————————————————
        val bootId         = scope.async { BootIdLoader()(this) }
        // This is read synchronously on the calling thread, unlike the other values, so any delay
        // here comes before the async work is awaited.
        val factoryResetTime = factoryResetTime.stripIsoControlChars()
        val gsfId          = scope.async { GsfIdLoader(core)(this) }
        val drmId          = scope.async { DrmIdLoader(core)(this) }
        val androidId      = scope.async { AndroidIdLoader(core)(this) }
        val resilientId    = scope.async { resilientId(core) }
        val numOfCameras   = scope.async { numberOfCameras }
        val screenSize     = scope.async { screenSize() }

        // —— location ————————————————————————————————————————————
        val mockLocation   = scope.async { Settings.Secure.getString(core.appContext.contentResolver, "mock_location") == "1" }
        // With no GPS source registered, both location values resolve to null rather than failing.
        val gpsSource      = core.dataSources[DataSources.GPS]
        val locationGps    = scope.async { gpsSource.getOrNull<Location>(GpsValues.LAST_KNOWN_GPS) }
        val locationWifi   = scope.async { gpsSource.getOrNull<Location>(GpsValues.LAST_KNOWN_NETWORK) }

        // —— advertising id ——————————————————————————————————————
        val advertisingId  = scope.async { AdvertisingIdLoader(core)(this) }

        // —— cellular details ————————————————————————————————————
        val cdmaInfo       = scope.async { CdmaInfoLoader()(this) }
        val gsmInfo        = scope.async { gsmInfo }

        // —— assemble the model ——————————————————————————————————
        val model = runBlocking {
            captureSpoofHistoryModel(
                locationWifi, locationGps, cdmaInfo, gsmInfo, numOfCameras, screenSize, bootId,
                p2pAddress1, p2pAddress2, p2pAddress3, p2pAddress4,
                mockLocation, androidId, advertisingId, gsfId, drmId, resilientId,
                factoryResetTime
            )
        }

        return ModelListWrapper(listOf(model))
    }

    internal val bootId: String
        get() {
            try {
                val process = Runtime.getRuntime().exec("cat /proc/sys/kernel/random/boot_id")
                return InputStreamReader(process.inputStream).use { reader ->
                    BufferedReader(reader).use { input ->
                        val result = input.readText().trim()
                        // The output is read to the end before waiting, so the process cannot
                        // stall on a full output pipe.
                        process.waitFor()
                        // The length is capped at 50 characters. Any failure yields "0" instead.
                        result.take(50)
                    }
                }
            } catch (e: Exception) {
                e.bio()
            }
            return "0"
        }

    // The modification time of the android_usb sysfs node stands in for the last factory reset.
    private val factoryResetTime: String
        get() {
            try {
                // lastModified() returns 0 for a missing node without throwing, so it formats as
                // the epoch in the local zone. The fixed fallback string is used only when an
                // exception is thrown.
                val factoryResetMillis = File("/sys/class/android_usb").lastModified()
                return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH).format(
                    factoryResetMillis
                )
            } catch (e: Exception) {
                e.bio()
            }
            return "1970-01-01T00:00:00-0000"
        }

    @get:SuppressLint("MissingPermission")
    internal val cdmaInfo: Pair<String?, String?>
        get() {
            val context = MMECore.instance.appContext
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            var cdmaResults = Pair<String?, String?>(null, null)
            try {
                // All three permissions must be granted, and the radio must report CDMA. Otherwise
                // both fields stay null.
                if (context.permissionsGranted(requiredPermissions) && telephonyManager != null && telephonyManager.allCellInfo != null && telephonyManager.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                    // If several CDMA cells are listed, the last one overwrites earlier ones.
                    for (cellInfo in telephonyManager.allCellInfo) {
                        if (cellInfo is CellInfoCdma) {
                            cdmaResults = Pair(
                                cellInfo.cellIdentity.latitude.toString(),
                                cellInfo.cellIdentity.longitude.toString()
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                e.bio()
            }
            return cdmaResults
        }

    @get:SuppressLint("MissingPermission")
    private val gsmInfo: Pair<String?, String?>
        get() {
            val context = MMECore.instance.appContext
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            var gsmResults = Pair<String?, String?>(null, null)
            try {
                // All three permissions must be granted, and the radio must report GSM. Otherwise
                // the cid/lac pair stays null.
                if (context.permissionsGranted(requiredPermissions) && telephonyManager != null && telephonyManager.allCellInfo != null && telephonyManager.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                    // If several GSM cells are listed, the last one overwrites earlier ones.
                    for (cellInfo in telephonyManager.allCellInfo) {
                        if (cellInfo is CellInfoGsm) {
                            gsmResults = Pair(
                                cellInfo.cellIdentity.cid.toString(),
                                cellInfo.cellIdentity.lac.toString()
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                e.bio()
            }
            return gsmResults
        }

    internal val screenSize: Point
        get() {
            val displayMetrics = DisplayMetrics()
            var localDisplay: Display? = null
            try {
                val context = MMECore.instance.appContext
                val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
                // A null manager or an empty display array throws here, which falls through to the
                // window manager's default display.
                localDisplay = displayManager!!.displays[0]
            } catch (e: Exception) {
                // Fall back to the window manager's default display.
                val windowManager = MMECore.instance.appContext
                    .getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                if (windowManager != null) {
                    localDisplay = windowManager.defaultDisplay
                }
            }
            // If no display was found, the metrics stay at zero, so the result is Point(0, 0).
            localDisplay?.getRealMetrics(displayMetrics)
            return Point(displayMetrics.widthPixels, displayMetrics.heightPixels)
        }

    private val numberOfCameras: Int
        get() {
            try {
                val context = MMECore.instance.appContext
                val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as? CameraManager
                // A missing camera service or an exception gives a count of 0.
                val cameraArray = cameraManager?.cameraIdList
                if (cameraArray != null) {
                    return cameraArray.size
                }
            } catch (e: Exception) {
                e.bio()
            }
            return 0
        }


}
