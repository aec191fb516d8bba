/*
 * Builds the device-access snapshot. It reads a serialized array of biometric results from the
 * grey storage box under a_fpResult and deserializes it. Each entry becomes a DeviceAccessModel
 * carrying its result and date, and the list is wrapped in a ModelListWrapper. capture returns the
 * same wrapper as captureModels.
 */
package com.belnevio.sse.datacollection.snapshots

import com.belnevio.sse.core.MMECore
import com.belnevio.sse.core.storage.ColorBoxes
import com.belnevio.sse.datacollection.IDataModel
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.DeviceAccessModel
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.models.BiometricResult
import kotlinx.coroutines.runBlocking

object DeviceAccessSnapshot : ISnapshot {

    override fun getSnapshotType(): Snapshots {return Snapshots.DEVICE_ACCESS}

    @Throws(InterruptedException::class)
    override fun capture(): IDataModel {
        return captureModels()
    }

    @Throws(InterruptedException::class)
    fun captureModels(): ModelListWrapper<DeviceAccessModel> {
        val instance = MMECore.instance

        // runBlocking holds the calling thread until the suspending storage read finishes; if that
        // thread is interrupted, the declared InterruptedException is thrown.
        val listStr = runBlocking {
            instance.storage.getString(ColorBoxes.COLORBOX_GREY, "a_fpResult")
        }
        val fpListCaptured = listStr?.let { instance.serializer.deserialize<Array<BiometricResult>>(it, Array<BiometricResult>::class.java).toList() }

        val fpListChanged = fpListCaptured?.let {
            // TODO - need to implement FP set changed
            checkFpSetChanged()
        }

        val deviceAccesses: List<DeviceAccessModel>? = fpListCaptured?.map {
            DeviceAccessModel(it.result, it.date, fpListChanged?.toString())
        }

        // When nothing is stored, every step above stays null, so the snapshot holds an empty list
        // rather than null.
        return ModelListWrapper(deviceAccesses ?: listOf())
    }

    private fun checkFpSetChanged(): Boolean? {
        // Not implemented yet; the change state is always unknown
        return null
    }
}
