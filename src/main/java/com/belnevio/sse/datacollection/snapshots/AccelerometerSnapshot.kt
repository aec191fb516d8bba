package com.belnevio.sse.datacollection.snapshots

import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.IDataModel
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.AccelerometerModel
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.datacollection.sources.DataSources
import com.belnevio.sse.datacollection.sources.values.AccelerometerValues

/** The last reading of the accelerometer source, when there is one. */
internal object AccelerometerSnapshot : ISnapshot {
    override fun getSnapshotType() = Snapshots.ACCELEROMETER

    override fun capture(): IDataModel {
        val model = MMECore.instance.dataSources[DataSources.ACCELEROMETER]
            .getOrNull<AccelerometerModel>(AccelerometerValues.ACCELEROMETER)
        return ModelListWrapper(listOfNotNull(model))
    }
}
