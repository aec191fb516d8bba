/*
 * Holds a process-wide enabled flag, true by default, that only the companion object can change.
 */
package com.raltevo.android.vhbuildertools.contentcapture

internal interface ContentCaptureSettings {
    companion object Defaults {
        var isEnabled: Boolean = true
            private set
    }
}
