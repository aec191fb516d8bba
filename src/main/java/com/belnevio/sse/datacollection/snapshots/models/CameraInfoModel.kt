/*
 * Describes one camera's capabilities as an immutable record whose properties map to snake_case
 * JSON keys through Gson's SerializedName, with SerializeNull also on the three nullable
 * properties. It satisfies IDataModel by returning itself from cast. It replaces the generated
 * equals, hashCode and toString with hand-written ones that cover the same fourteen properties in
 * declaration order.
 */
package com.belnevio.sse.datacollection.snapshots.models

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.datacollection.IDataModel
import com.belnevio.sse.serialization.annotations.SerializeNull

/**
 * As a data class it still gets generated copy and componentN functions. The explicit equals,
 * hashCode and toString in the body stop the compiler from generating its own.
 */
data class CameraInfoModel(
        @SerializedName("camera_id")
        val cameraId: Int,
        @SerializedName("lens_facing")
        val lensFacing: String,
        @SerializedName("max_resolution_width")
        val maxResolutionWidth: Int,
        @SerializedName("max_resolution_height")
        val maxResolutionHeight: Int,
        @SerializeNull
        @SerializedName("min_frame_rate")
        val minFrameRate: Int? = null,
        @SerializeNull
        @SerializedName("max_frame_rate")
        val maxFrameRate: Int? = null,
        @SerializedName("max_zoom_factor")
        val maxZoomFactor: Float,
        @SerializeNull
        @SerializedName("iso_values")
        val isoValues: String? = null,
        @SerializedName("auto_focus_supported")
        val autoFocusSupported: Boolean,
        @SerializedName("auto_exposure_lock_supported")
        val autoExposureLockSupported: Boolean,
        @SerializedName("flash_supported")
        val flashSupported: Boolean,
        @SerializedName("face_detection_supported")
        val faceDetectionSupported: Boolean,
        @SerializedName("ev_compensation_supported")
        val evCompensationSupported: Boolean,
        @SerializedName("ev_metering_supported")
        val evMeteringSupported: Boolean
) : IDataModel {

    /**
     * Returns the instance unchanged, typed as CameraInfoModel, so a caller holding an IDataModel
     * gets the concrete type without a cast of its own.
     */
    override fun cast(): CameraInfoModel {
        return this
    }

    /**
     * Compares all fourteen properties and returns false at the first mismatch. The nullable Ints
     * and the String use ==, so two nulls are equal and null never equals a value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so this check admits only CameraInfoModel instances, which keeps
        // equals symmetric.
        if (other !is CameraInfoModel) return false

        if (cameraId != other.cameraId) return false
        if (lensFacing != other.lensFacing) return false
        if (maxResolutionWidth != other.maxResolutionWidth) return false
        if (maxResolutionHeight != other.maxResolutionHeight) return false
        if (minFrameRate != other.minFrameRate) return false
        if (maxFrameRate != other.maxFrameRate) return false
        // Boxed float semantics: NaN equals NaN, 0.0f differs from -0.0f
        if (maxZoomFactor.compareTo(other.maxZoomFactor) != 0) return false
        if (isoValues != other.isoValues) return false
        if (autoFocusSupported != other.autoFocusSupported) return false
        if (autoExposureLockSupported != other.autoExposureLockSupported) return false
        if (flashSupported != other.flashSupported) return false
        if (faceDetectionSupported != other.faceDetectionSupported) return false
        if (evCompensationSupported != other.evCompensationSupported) return false
        if (evMeteringSupported != other.evMeteringSupported) return false

        return true
    }

    /**
     * Folds the same fourteen properties, in the same order as equals, into a base-31 polynomial.
     * Int overflow wraps silently. For example, cameraId 1 gives 31 * 1 + lensFacing.hashCode()
     * after the second step.
     */
    override fun hashCode(): Int {
        var result = cameraId.hashCode()
        result = 31 * result + lensFacing.hashCode()
        result = 31 * result + maxResolutionWidth.hashCode()
        result = 31 * result + maxResolutionHeight.hashCode()
        // Null contributes 0, as does a frame rate of 0 (Int 0 hashes to 0). The two collide here,
        // but equals still tells them apart.
        result = 31 * result + (minFrameRate?.hashCode() ?: 0)
        result = 31 * result + (maxFrameRate?.hashCode() ?: 0)
        result = 31 * result + maxZoomFactor.hashCode()
        result = 31 * result + (isoValues?.hashCode() ?: 0)
        // Booleans hash as 1 / 0
        result = 31 * result + (if (autoFocusSupported) 1 else 0)
        result = 31 * result + (if (autoExposureLockSupported) 1 else 0)
        result = 31 * result + (if (flashSupported) 1 else 0)
        result = 31 * result + (if (faceDetectionSupported) 1 else 0)
        result = 31 * result + (if (evCompensationSupported) 1 else 0)
        result = 31 * result + (if (evMeteringSupported) 1 else 0)
        return result
    }

    /**
     * String templates print absent nullable values as the text null, so a missing frame rate
     * appears as minFrameRate=null.
     */
    override fun toString(): String {
        return "CameraInfoModel(cameraId=$cameraId, lensFacing=$lensFacing, " +
                "maxResolutionWidth=$maxResolutionWidth, " +
                "maxResolutionHeight=$maxResolutionHeight, " +
                "minFrameRate=$minFrameRate, " + "maxFrameRate=$maxFrameRate, " +
                "maxZoomFactor=$maxZoomFactor, " +
                "isoValues=$isoValues, " +
                "autoFocusSupported=$autoFocusSupported, " +
                "autoExposureLockSupported=$autoExposureLockSupported, " +
                "flashSupported=$flashSupported, " +
                "faceDetectionSupported=$faceDetectionSupported, " +
                "evCompensationSupported=$evCompensationSupported, " +
                "evMeteringSupported=$evMeteringSupported)"
    }
}
