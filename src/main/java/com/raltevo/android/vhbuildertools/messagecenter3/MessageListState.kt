/*
 * The message list shows either alerts or service updates. Each state carries optional data and an
 * optional from-delete flag.
 */
package com.raltevo.android.vhbuildertools.messagecenter3

sealed class MessageListState<T> {
    data class Alerts<T>(val data: T? = null, val isFromDelete: Boolean? = null) :
        MessageListState<T>()

    data class ServiceUpdates<T>(val data: T? = null, val isFromDelete: Boolean? = null) :
        MessageListState<T>()
}
