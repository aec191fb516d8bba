package com.belnevio.sse.datacollection.snapshots

import android.app.ActivityManager
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.IDataModel
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.AppActivity
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.datacollection.sources.DataSources
import com.belnevio.sse.datacollection.sources.values.ActivityServiceValues

/** The running processes the activity service reports. */
internal object AppActivitySnapshot : ISnapshot {
    override fun getSnapshotType() = Snapshots.APP_ACTIVITY

    override fun capture(): IDataModel {
        val processes = MMECore.instance.dataSources[DataSources.ACTIVITY_SERVICE]
            .getOrNull<List<ActivityManager.RunningAppProcessInfo>>(ActivityServiceValues.RUNNING_PROCESSES)
        return ModelListWrapper(processes.orEmpty().map {
            AppActivity(it.processName, it.pkgList?.firstOrNull(), it.pid.toString(), it.pkgList?.size?.toString())
        })
    }
}
