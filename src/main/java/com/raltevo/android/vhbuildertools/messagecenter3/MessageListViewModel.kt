package com.raltevo.android.vhbuildertools.messagecenter3

import com.raltevo.android.vhbuildertools.L9.L
import com.raltevo.android.vhbuildertools.L9.N
import com.raltevo.android.vhbuildertools.L9.x
import com.raltevo.android.vhbuildertools.d0.t1

class MessageListViewModel<T> {
    /**
     * Starts on an empty Alerts state, and reset restores this same value.
     */
    private val _state: x<MessageListState<T>> = N.a(MessageListState.Alerts())
    val state: L<MessageListState<T>> = _state

    private val _errorDialog: x<ErrorDialogModel?> = N.a(null)

    val errorDialog: L<ErrorDialogModel?> = _errorDialog

    /**
     * Loading starts true, so the list counts as loading until setLoading(false) is called.
     */
    private val _isLoading = t1.i(true, null, 2, null)
    val isLoading: Boolean
        get() = _isLoading.value as Boolean

    private val _unreadCount = t1.i(0, null, 2, null)

    /** Flips each time the unread count changes, so the badge refreshes. */
    private val _isCountChanged = t1.i(false, null, 2, null)
    val isCountChanged: Boolean
        get() = _isCountChanged.value as Boolean

    private val _isShowError = t1.i(false, null, 2, null)
    val isShowError: Boolean
        get() = _isShowError.value as Boolean

    /**
     * Puts every field back to its starting value: empty Alerts, no error, loading, and no dialog.
     */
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

    fun setUnreadCount(count: Int) {
        if (count != _unreadCount.value) {
            _unreadCount.value = count
            _isCountChanged.value = !isCountChanged
        }
    }

    fun isNewMessageExist(): Boolean = (_unreadCount.value as Int) > 0

    fun setLoading(value: Boolean) {
        updateLoading(value)
    }

    fun setShowError(value: Boolean) {
        updateShowError(value)
    }

    /**
     * Called with no argument, it clears the dialog.
     */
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
