package com.raltevo.android.vhbuildertools.cashaccounts

import com.raltevo.android.vhbuildertools.G.LazyListState
import com.raltevo.android.vhbuildertools.d0.MutableState

internal suspend fun markLoadingCoroutine(
    loading: MutableState<Boolean>,
    listState: LazyListState,
) {
    // The loading flag is already set while the scroll below suspends.
    loading.value = true
    // Brings the list back to its first item.
    listState.animateScrollToItem(0, 0)
}
