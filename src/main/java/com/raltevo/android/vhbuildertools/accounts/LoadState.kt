/*
 * Lists the stages a load can be in, as singleton states for exhaustive when matching.
 */
package com.raltevo.android.vhbuildertools.accounts

sealed class LoadState {
    data object Empty : LoadState()
    data object Error : LoadState()
    data object Loading : LoadState()
    data object NotStarted : LoadState()
    data object Success : LoadState()
}
