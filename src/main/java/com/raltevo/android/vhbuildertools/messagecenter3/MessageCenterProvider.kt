/*
 * A single shared view model and preferences instance for the message center.
 */
package com.raltevo.android.vhbuildertools.messagecenter3

object MessageCenterProvider {

    val viewModel : MessageListViewModel<Any> = MessageListViewModel()

    val preferences: MessageCenterPreferences = MessageCenterPreferencesImpl()
}
