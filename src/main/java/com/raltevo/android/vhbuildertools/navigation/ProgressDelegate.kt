package com.raltevo.android.vhbuildertools.navigation

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Whether the screen shows its progress spinner: view models switch it while they work, the
 * screen template collects it. The names below are the ones callers use for that one state.
 */
@Singleton
class ProgressDelegate @Inject constructor() {
    private val state = MutableStateFlow(false)

    val isLoading: StateFlow<Boolean> get() = state
    val loading: StateFlow<Boolean> get() = state
    val sendInProgressState: StateFlow<Boolean> get() = state
    val inProgress: StateFlow<Boolean> get() = state
    fun loadingState(): StateFlow<Boolean> = state
    fun progressVisible(): StateFlow<Boolean> = state

    var visible: Boolean
        get() = state.value
        set(value) {
            state.value = value
        }

    fun showProgress(show: Boolean) {
        state.value = show
    }

    fun setLoading(show: Boolean) = showProgress(show)
    fun setProgress(show: Boolean) = showProgress(show)
    fun setSendInProgress(show: Boolean) = showProgress(show)
    fun showLoading(show: Boolean) = showProgress(show)
}
