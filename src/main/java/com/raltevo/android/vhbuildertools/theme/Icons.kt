package com.raltevo.android.vhbuildertools.theme

import androidx.compose.ui.graphics.Color

/**
 * Every color is a required constructor argument with no default, so adding a field breaks each
 * place that builds an Icons; use copy() to change single entries.
 */
data class Icons(
    val primary: Color,
    val secondary: Color,
    val active: Color,
    val inactive: Color,
    val reverse: Color,
    val action: Color,
    val wim: Color,
    val warm: Color,
    val cool: Color,
    val indigo: Color,
    val violet: Color,
    val purple: Color,
    val pink: Color,
    val coral: Color,
    val orange: Color,
    val yellow: Color,
    val spring: Color,
    val turq: Color,
    val peri: Color,
    val surface: Surface,
    val enclosed: Enclosed
) {
    /**
     * Unlike the outer set and Enclosed, this one also has green and the posted, pending, declined
     * and error colors.
     */
    data class Surface(
        val wim: Color,
        val warm: Color,
        val cool: Color,
        val indigo: Color,
        val violet: Color,
        val purple: Color,
        val pink: Color,
        val coral: Color,
        val orange: Color,
        val yellow: Color,
        val spring: Color,
        val green: Color,
        val turq: Color,
        val peri: Color,
        val posted: Color,
        val pending: Color,
        val declined: Color,
        val error: Color,
        val action: Color
    )

    data class Enclosed(
        val wim: Color,
        val warm: Color,
        val cool: Color,
        val indigo: Color,
        val violet: Color,
        val purple: Color,
        val pink: Color,
        val coral: Color,
        val orange: Color,
        val yellow: Color,
        val spring: Color,
        val turq: Color,
        val peri: Color
    )
}
