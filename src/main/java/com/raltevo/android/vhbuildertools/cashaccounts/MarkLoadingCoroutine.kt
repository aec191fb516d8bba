package com.raltevo.android.vhbuildertools.cashaccounts

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

internal suspend fun markLoadingCoroutine(
    loading: MutableState<Boolean>,
    listState: LazyListState,
) {
    // The loading flag is already set while the scroll below suspends.
    loading.value = true
    // Brings the list back to its first item.
    listState.animateScrollToItem(0, 0)
}
