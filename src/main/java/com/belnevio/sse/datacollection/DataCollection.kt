package com.belnevio.sse.datacollection

import com.belnevio.sse.datacollection.snapshots.Snapshots
import com.belnevio.sse.datacollection.sources.DataSources

/** A collected model; cast() gives it back as its own type. */
interface IDataModel {
    fun cast(): IDataModel
}

/** Collects one kind of device facts. */
interface ISnapshot {
    fun getSnapshotType(): Snapshots
    fun capture(): IDataModel?
}

interface ISnapshotRepository {
    operator fun get(snapshot: Snapshots): ISnapshot
    fun getAll(): List<ISnapshot>
    fun snapshotFromClientName(clientName: String): Snapshots?
}

/** A key a data source answers. */
interface IDataSourceValues

/** A source of values that snapshots read. */
interface IDataSource {
    operator fun <T> get(dataSourceValue: IDataSourceValues): T
    fun <T> getOrNull(dataSourceValue: IDataSourceValues): T?
}

interface IDataSourceRepository {
    operator fun get(dataSource: DataSources): IDataSource
}

/** A source that starts its work when the core starts. */
interface IPreemptible {
    suspend fun preempt()
}
