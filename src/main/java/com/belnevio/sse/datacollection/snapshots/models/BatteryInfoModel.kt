package com.belnevio.sse.datacollection.snapshots.models

import com.belnevio.sse.datacollection.IDataModel

data class BatteryInfoModel(
    val health: String?,
    val level: String?,
    val plugged: String?,
    val present: String?,
    val scale: String?,
    val status: String?,
    val technology: String?,
    val temperature: String?,
    val voltage: String?
) : IDataModel {
    override fun cast(): BatteryInfoModel = this
}
