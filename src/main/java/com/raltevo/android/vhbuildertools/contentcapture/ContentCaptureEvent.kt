/*
 * Holds one content-capture event: its id, timestamp, kind and an optional view structure.
 */
package com.raltevo.android.vhbuildertools.contentcapture

import androidx.core.view.ViewStructureCompat

internal data class ContentCaptureEvent(
    val id: Int,
    val timestamp: Long,
    val type: ContentCaptureEventType,
    val structureCompat: ViewStructureCompat?
)
