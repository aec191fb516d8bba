/*
 * Adapts an Android ViewConfiguration to the TouchConfig interface. Timeouts come from static
 * ViewConfiguration values, while touch slop and maximum fling velocity come from this instance's
 * scaled values. On SDK 34 and above the scroll factors are read through Api34; on older versions
 * they fall back to TouchConfig's own defaults.
 */
package com.raltevo.android.vhbuildertools.common

import android.os.Build
import android.view.ViewConfiguration

internal class ViewConfigWrapper(
    private val viewConfiguration: ViewConfiguration
) : TouchConfig {

    override val doubleTapTimeout: Long
        get() = ViewConfiguration.getDoubleTapTimeout().toLong()

    /**
     * Fixed value, not read from ViewConfiguration like the other timeouts.
     */
    override val tapDebounceTimeout: Long
        get() = 40L

    override val longPressTimeout: Long
        get() = ViewConfiguration.getLongPressTimeout().toLong()

    override val scrollFactor: Float
        get() = if (Build.VERSION.SDK_INT >= 34) {
            Api34.getScrollFactor(viewConfiguration)
        } else {
            super.scrollFactor
        }

    override val maximumFlingVelocity: Float
        get() = viewConfiguration.scaledMaximumFlingVelocity.toFloat()

    override val touchSlop: Float
        get() = viewConfiguration.scaledTouchSlop.toFloat()

    override val verticalScrollFactor: Float
        get() = if (Build.VERSION.SDK_INT >= 34) {
            Api34.getVerticalScrollFactor(viewConfiguration)
        } else {
            super.verticalScrollFactor
        }
}
