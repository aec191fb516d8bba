/*
 * Runs the delta and full list requests as coroutines in the given scope, appends each to the
 * caller's tasks list, and merges all results into one map. The delta request is awaited before
 * the full one is considered, because it removes MW_SIG from selectionList.
 */
package com.belnevio.sse.mmecontroller

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import com.belnevio.InMobileException
import com.belnevio.sse.InMobileResult
import kotlin.jvm.internal.Ref

internal suspend fun MMEControllerImpl.requestListUpdateTasks(
    scope: CoroutineScope,
    malwareDelta: Ref.BooleanRef,
    tasks: MutableList<Deferred<Map<String, Any>>>,
    selectionList: MutableList<String>,
    deltaVersion: String,
    serverUrl: String,
    requestSelectionList: List<String>
): InMobileResult<Map<String, Any>> {
    try {
        if (malwareDelta.element) {
            val task = scope.async {
                requestDeltaListUpdate(
                    selectionList,
                    deltaVersion,
                    serverUrl,
                    requestSelectionList
                )
            }
            tasks.add(task)
            task.await()
        }

        // Example: with selectionList [MW_SIG] and malwareDelta set, the delta step empties the
        // list, so no full request starts.
        if (selectionList.isNotEmpty()) {
            val task = scope.async {
                requestFullListUpdate(
                    requestSelectionList,
                    serverUrl
                )
            }
            tasks.add(task)
        }

        val output = mutableMapOf<String, Any>()
        tasks.forEach {
            // Later tasks overwrite equal keys.
            output.putAll(it.await())
        }
        return InMobileResult<Map<String, Any>>(true, output)

    } catch (e: InMobileException) {
        return InMobileResult<Map<String, Any>>(false, null, e)
    }
}
