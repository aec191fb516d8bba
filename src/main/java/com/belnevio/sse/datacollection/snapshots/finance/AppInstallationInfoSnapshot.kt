/*
 * Snapshot of type APP_INSTALLED_LIST whose capture returns a ModelListWrapper made with no
 * arguments, so it carries no collected data.
 */
package com.belnevio.sse.datacollection.snapshots.finance

import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.Snapshots
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper

internal object AppInstallationInfoSnapshot : ISnapshot {
    override fun getSnapshotType(): Snapshots {
        return Snapshots.APP_INSTALLED_LIST
    }

    override fun capture(): ModelListWrapper<Any> {
        return ModelListWrapper()
    }
}
