/*
 * Reads each camera's static Camera2 characteristics and turns them into a list of CameraInfoModel
 * records, wrapped in a ModelListWrapper for the snapshot pipeline. capture delegates to
 * captureCameraInfo, which passes a fresh mutable list to populateCameraInfo to fill. The private
 * getters each read one characteristic key and turn null or empty values into defaults. Exceptions
 * are caught at two levels: a failure for one camera drops only that camera, while a failure
 * reaching the camera service leaves the list empty.
 */
package com.belnevio.sse.datacollection.snapshots

import android.annotation.TargetApi
import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.params.StreamConfigurationMap
import android.os.Build
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.IDataModel
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.CameraInfoModel
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.ext.bio

object CameraSnapshot : ISnapshot {

    override fun getSnapshotType(): Snapshots = Snapshots.CAMERA_INFO

    override fun capture(): IDataModel {
        return captureCameraInfo()
    }

    /**
     * Each call builds a new list, so repeated captures share no state. With no cameras, or no
     * camera service, the wrapper holds an empty list.
     */
    fun captureCameraInfo(): ModelListWrapper<CameraInfoModel> {
        val cameraInfoList = mutableListOf<CameraInfoModel>()
        populateCameraInfo(cameraInfoList)
        return ModelListWrapper(cameraInfoList)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun populateCameraInfo(cameraInfoList: MutableList<CameraInfoModel>) {

        try {
            // The service comes from the shared MMECore application context. If the cast fails,
            // the method returns and the list stays empty.
            val manager: CameraManager =
                MMECore.instance.appContext.getSystemService(Context.CAMERA_SERVICE) as? CameraManager
                    ?: return
            val cameraIds = manager.cameraIdList ?: return

            for (cameraId in cameraIds) {
                // An exception for one camera, such as from reading its characteristics, skips
                // only that camera, and the loop goes on to the next id.
                try {
                    val characteristics = manager.getCameraCharacteristics(cameraId)
                    val lensFacing = getLensFacing(characteristics)
                    val streamConfigMap =
                        characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                    val maxResolution: Pair<Int, Int> = getMaxResolution(streamConfigMap)
                    val minMaxFps: Pair<Int?, Int?> =
                        getMinMaxFps(characteristics, streamConfigMap)

                    val maxZoom =
                        characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)
                            ?: 0.0f

                    val isoValues = getIsoValues(characteristics)

                    val afModes =
                        characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)
                    val hasAf = afModes?.contains(CameraMetadata.CONTROL_AF_MODE_AUTO) == true
                    val hasAe = getAeLockSupported(characteristics)
                    val hasFlash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false
                    val hasFace = (characteristics.get(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT)
                        ?: 0) != 0

                    val aeRange =
                        characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)
                    // EV support needs a known range with both bounds nonzero, so a range of -12
                    // to 12 gives true and 0 to 0 gives false.
                    val hasEv = aeRange != null && aeRange.upper != 0 && aeRange.lower != 0

                    val afRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF)
                    // Unlike the other flags, a missing AF region count is treated as support;
                    // only an explicit 0 yields false.
                    val hasTapToFocus = afRegions == null || afRegions != 0

                    // cameraId.toInt() throws for ids that are not decimal integers, and the inner
                    // catch then drops that camera without adding a record.
                    cameraInfoList.add(
                        CameraInfoModel(
                            cameraId.toInt(),
                            lensFacing,
                            maxResolution.first,
                            maxResolution.second,
                            minMaxFps.first,
                            minMaxFps.second,
                            maxZoom,
                            isoValues,
                            hasAf,
                            hasAe, // This is AE lock
                            hasFlash,
                            hasFace,
                            hasEv,
                            hasTapToFocus
                        )
                    )
                } catch (e: Exception) {
                    e.bio()
                }
            }
        } catch (e : Exception) {
            e.bio()
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun getLensFacing(characteristics: CameraCharacteristics): String {
        return when (characteristics.get(CameraCharacteristics.LENS_FACING)) {
            CameraMetadata.LENS_FACING_FRONT -> "Front"
            CameraMetadata.LENS_FACING_BACK -> "Back"
            else -> "Unspecified"
        }
    }

    private fun getAeLockSupported(
        chars: CameraCharacteristics
    ): Boolean {
        return chars.get(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE) ?: false
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun getMaxResolution(streamConfigMap: StreamConfigurationMap?): Pair<Int, Int> {
        val outputSizes = streamConfigMap?.getOutputSizes(ImageFormat.JPEG)
        if (outputSizes.isNullOrEmpty()) return 0 to 0
        // Width and height are maximised separately, so sizes 4000x3000 and 4032x2268 give 4032 by
        // 3000, which need not be a listed size.
        val maxWidth = outputSizes.maxOf { it.width }
        val maxHeight = outputSizes.maxOf { it.height }

        return maxWidth to maxHeight
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun getMinMaxFps(
        characteristics: CameraCharacteristics,
        streamConfigMap: StreamConfigurationMap?
    ): Pair<Int?, Int?> {
        if (streamConfigMap == null) return null to null

        // Skip only when the capabilities are known and lack constrained high-speed video
        val capabilities =
            characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)
        if (capabilities != null && !capabilities.contains(
                CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_CONSTRAINED_HIGH_SPEED_VIDEO
            )
        ) {
            return null to null
        }

        // Only constrained high-speed video ranges are used, so cameras without that mode report
        // null for both values rather than their normal frame rates.
        val availableHighSpeedFpsRanges = streamConfigMap.highSpeedVideoFpsRanges

        if (availableHighSpeedFpsRanges.isNullOrEmpty()) return null to null

        // The span is taken across all ranges, so ranges 30-120 and 120-240 give 30 to 240.
        val minFps = availableHighSpeedFpsRanges.minOf { it.lower }
        val maxFps = availableHighSpeedFpsRanges.maxOf { it.upper }

        return minFps to maxFps
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun getIsoValues(characteristics: CameraCharacteristics): String? {
        val isoRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)

        // The range is encoded as lower,upper with no spaces, for example 100,3200; a missing key
        // yields null.
        return if (isoRange != null) {
            "${isoRange.lower},${isoRange.upper}"
        } else {
            null
        }
    }
}
