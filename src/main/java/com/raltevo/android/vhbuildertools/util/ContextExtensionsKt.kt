/*
 * Walks down ContextWrapper base contexts until it reaches an Activity. It returns null if the
 * chain ends elsewhere.
 */
package com.raltevo.android.vhbuildertools.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

internal fun Context.findActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> this.baseContext.findActivity()
        else -> null
    }
}
