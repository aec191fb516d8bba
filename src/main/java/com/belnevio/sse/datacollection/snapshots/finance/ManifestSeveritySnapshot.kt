/*
 * Snapshot of type MANIFEST_SEVERITY; capture hands off to captureList, which builds a
 * ModelListWrapper with no arguments and adds nothing to it.
 */
package com.belnevio.sse.datacollection.snapshots.finance

import com.belnevio.sse.datacollection.IDataModel
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.Snapshots
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper

internal object ManifestSeveritySnapshot : ISnapshot {
    override fun getSnapshotType(): Snapshots {
        return Snapshots.MANIFEST_SEVERITY
    }

    /**
     * Returned as IDataModel, so callers see only the interface type.
     */
    override fun capture(): IDataModel {
        return captureList()
    }

    fun captureList(): ModelListWrapper<Any> {
        return ModelListWrapper()
    }
}
