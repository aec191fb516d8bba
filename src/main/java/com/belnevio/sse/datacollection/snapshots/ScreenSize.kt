package com.belnevio.sse.datacollection.snapshots

import kotlinx.coroutines.CoroutineScope

/**
 * Screen size as reported by SpoofHistorySnapshot.
 * */
internal suspend fun CoroutineScope.screenSize() = SpoofHistorySnapshot.screenSize
