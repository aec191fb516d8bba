package com.raltevo.android.vhbuildertools.creditcards

import com.raltevo.android.vhbuildertools.G.A as LazyListState
import com.raltevo.android.vhbuildertools.d0.q0 as MutableState

// Flags the list for recomposition, then scrolls it back to the first item.
internal suspend fun ScrollToggleSuspendLambda(
    shouldRecomposeList2: MutableState<Boolean>,
    lazyColumnState: LazyListState
) {
    // The flag is set before scrolling, so it stays set even if scrollToItem is cancelled.
    shouldRecomposeList2.value = true
    lazyColumnState.scrollToItem(0)
}
