/*
 * Reads the whitebox policy list stored as a JSON array in the grey storage box, deserializes it
 * into log entries and copies each entry's filename, access status and policies into a model. The
 * models are wrapped for the snapshot collector, and a missing key or a null deserialization
 * result yields an empty list.
 */
package com.belnevio.sse.datacollection.snapshots

import com.google.gson.reflect.TypeToken
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.core.storage.ColorBoxes
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.datacollection.snapshots.models.WhiteboxPolicyModel
import com.belnevio.sse.models.WhiteBoxPolicyLog

import java.lang.reflect.Type

import kotlinx.coroutines.runBlocking

/**
 * Snapshot information related to WhiteboxPolicy data at the endpoint.
 */
internal object WhiteboxPolicySnapshot : ISnapshot {

    override fun getSnapshotType(): Snapshots {
        return Snapshots.WHITEBOX_POLICY
    }

    @Throws(InterruptedException::class)
    override fun capture(): ModelListWrapper<WhiteboxPolicyModel> {
        return captureModels()
    }

    /**
     * runBlocking holds the calling thread until the storage read and the mapping finish, so
     * capture always hands back a completed result.
     */
    private fun captureModels(): ModelListWrapper<WhiteboxPolicyModel> {
        val core = MMECore.instance
        var models: MutableList<WhiteboxPolicyModel>? = null

        runBlocking {
            // Return type of Storage.getString() is nullable String
            val listJson = core.storage.getString(ColorBoxes.COLORBOX_GREY, "WHITE_BOX_POLICY")
            if (listJson != null) {
                // Convert the JSON string (array of JSON objects) to a collection of WhiteboxPolicyModel.
                val deserializedList: List<WhiteBoxPolicyLog>? = core.serializer.deserialize(listJson, storageType)
                models = deserializedList?.map { whiteBoxPolicyModel ->
                    WhiteboxPolicyModel(
                        filename = whiteBoxPolicyModel.filename,
                        accessStatus = whiteBoxPolicyModel.accessStatus,
                        policies = whiteBoxPolicyModel.policies
                    )
                }?.toMutableList()
            }
        }
        // A null models value becomes an empty list, so the wrapper never carries null from this
        // snapshot.
        return ModelListWrapper(models ?: emptyList())
    }

    /**
     * The anonymous TypeToken subclass keeps the generic element type List<WhiteBoxPolicyLog>,
     * which a plain class literal would lose, so the serializer can build typed entries.
     */
    private val storageType: Type = object : TypeToken<List<WhiteBoxPolicyLog>>() {}.type
}
