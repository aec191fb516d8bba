/*
 * Holds messaging colour tokens as raw Long values: one page-level fill, a component fill and
 * matching icon colour for each of six severities, and a shared border.
 */
package com.raltevo.android.vhbuildertools.theme


data class Messaging(
    val pageLevelFill: Long,
    val componentLevelFillDisaster: Long,
    val componentLevelFillAlert: Long,
    val componentLevelFillError: Long,
    val componentLevelFillInformational: Long,
    val componentLevelFillUrgent: Long,
    val componentLevelFillConfirmation: Long,
    val border: Long,
    val iconDisaster: Long,
    val iconAlert: Long,
    val iconError: Long,
    val iconInformational: Long,
    val iconUrgent: Long,
    val iconConfirmation: Long
)
