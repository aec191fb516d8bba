package com.belnevio.sse.datacollection.snapshots.models

import com.belnevio.sse.datacollection.IDataModel

/** The models one snapshot collected, as it goes into a log; it reads as the list it holds. */
data class ModelListWrapper<T>(val modules: List<T>? = emptyList()) : IDataModel, List<T> by modules.orEmpty() {
    override fun cast(): ModelListWrapper<T> = this
}
