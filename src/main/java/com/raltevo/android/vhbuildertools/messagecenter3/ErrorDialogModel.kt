package com.raltevo.android.vhbuildertools.messagecenter3

/** An error the message center shows in a dialog. */
data class ErrorDialogModel(val title: String, val message: String)
