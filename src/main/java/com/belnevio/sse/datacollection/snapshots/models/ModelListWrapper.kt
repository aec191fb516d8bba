package com.belnevio.sse.datacollection.snapshots.models

import com.belnevio.sse.datacollection.IDataModel

/** The models one snapshot collected, as it goes into a log. */
data class ModelListWrapper<T>(val modules: List<T> = emptyList()) : IDataModel {
    override fun cast(): ModelListWrapper<T> = this
}
