package com.raltevo.android.vhbuildertools.theme

import androidx.compose.ui.graphics.Color

/**
 * Each severity has both a fill and an icon color, while pageLevelFill and border are shared
 * across severities.
 */
data class Messaging(
    val pageLevelFill: Color,
    val componentLevelFillDisaster: Color,
    val componentLevelFillAlert: Color,
    val componentLevelFillError: Color,
    val componentLevelFillInformational: Color,
    val componentLevelFillUrgent: Color,
    val componentLevelFillConfirmation: Color,
    val border: Color,
    val iconDisaster: Color,
    val iconAlert: Color,
    val iconError: Color,
    val iconInformational: Color,
    val iconUrgent: Color,
    val iconConfirmation: Color
)
