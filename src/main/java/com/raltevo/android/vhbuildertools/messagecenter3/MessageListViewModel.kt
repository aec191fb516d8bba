/*
 * Holds the message list's UI state: the current list state and the error dialog as StateFlows,
 * plus loading, error and unread-count flags as Compose state. Callers push changes through the
 * setters. reset() returns everything to its starting values: alerts with no data, loading on, no
 * error and no dialog.
 */
package com.raltevo.android.vhbuildertools.messagecenter3

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class MessageListViewModel<T> {
    /**
     * StateFlow skips a value equal to the current one, so setting an equal data class value such
     * as Alerts() again does not notify collectors.
     */
    private val _state: MutableStateFlow<MessageListState<T>> = MutableStateFlow(MessageListState.Alerts())
    val state: StateFlow<MessageListState<T>> = _state

    private val _errorDialog: MutableStateFlow<ErrorDialogModel?> = MutableStateFlow(null)

    val errorDialog: StateFlow<ErrorDialogModel?> = _errorDialog

    private val _isLoading = mutableStateOf(true)
    val isLoading: Boolean
        get() = _isLoading.value as Boolean

    private val _unreadCount = mutableStateOf(0)

    /** Flips each time the unread count changes, so the badge refreshes. */
    private val _isCountChanged = mutableStateOf(false)
    val isCountChanged: Boolean
        get() = _isCountChanged.value as Boolean

    private val _isShowError = mutableStateOf(false)
    val isShowError: Boolean
        get() = _isShowError.value as Boolean

    fun reset() {
        updateState(MessageListState.Alerts())
        setShowError(false)
        setLoading(true)
        setErrorDialog()
    }

    /** Called when the message center starts for a session: starts from the reset state. */
    fun init() = reset()

    /** A service update was read (false) or deleted (true). */
    fun setServiceUpdates(state: MessageListState<T>) = updateState(state)

    /**
     * For example, with a count of 3, setUnreadCount(3) changes nothing, while setUnreadCount(5)
     * stores 5 and toggles isCountChanged.
     */
    fun setUnreadCount(count: Int) {
        if (count != _unreadCount.value) {
            _unreadCount.value = count
            _isCountChanged.value = !isCountChanged
        }
    }

    /**
     * Returns false until a positive count is set, because the count starts at 0.
     */
    fun isNewMessageExist(): Boolean = (_unreadCount.value as Int) > 0

    fun setLoading(value: Boolean) {
        updateLoading(value)
    }

    fun setShowError(value: Boolean) {
        updateShowError(value)
    }

    fun setErrorDialog(errorDialogModel: ErrorDialogModel? = null) {
        _errorDialog.value = errorDialogModel
    }

    fun updateState(helper: MessageListState<T>) {
        _state.value = helper
    }

    private fun updateLoading(value: Boolean) {
        _isLoading.value = value
    }

    private fun updateShowError(value: Boolean) {
        _isShowError.value = value
    }


}
