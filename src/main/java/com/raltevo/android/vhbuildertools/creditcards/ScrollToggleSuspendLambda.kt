package com.raltevo.android.vhbuildertools.creditcards

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

// Flags the list for recomposition, then scrolls it back to the first item.
internal suspend fun ScrollToggleSuspendLambda(
    shouldRecomposeList2: MutableState<Boolean>,
    lazyColumnState: LazyListState
) {
    // The flag is set before scrolling, so it stays set even if scrollToItem is cancelled.
    shouldRecomposeList2.value = true
    lazyColumnState.scrollToItem(0)
}
