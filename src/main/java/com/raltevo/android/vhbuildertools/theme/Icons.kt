/*
 * Collects icon colour tokens as raw Long values in immutable data classes, with role entries and
 * hues at the top level plus nested Surface and Enclosed hue sets. Because they are data classes,
 * a theme variant can be built with copy and compared by value.
 */
package com.raltevo.android.vhbuildertools.theme

import androidx.compose.ui.graphics.Color

data class Icons(
    val primary: Long,
    val secondary: Long,
    val active: Long,
    val inactive: Long,
    val reverse: Long,
    val action: Long,
    val wim: Long,
    val warm: Long,
    val cool: Long,
    val indigo: Long,
    val violet: Long,
    val purple: Long,
    val pink: Long,
    val coral: Long,
    val orange: Long,
    val yellow: Long,
    val spring: Long,
    val turq: Long,
    val peri: Long,
    val surface: Surface,
    val enclosed: Enclosed
) {
    /**
     * Unlike the top-level and Enclosed sets, this group adds green and the status entries posted,
     * pending, declined, error and action.
     */
    data class Surface(
        val wim: Long,
        val warm: Long,
        val cool: Long,
        val indigo: Long,
        val violet: Long,
        val purple: Long,
        val pink: Long,
        val coral: Long,
        val orange: Long,
        val yellow: Long,
        val spring: Long,
        val green: Long,
        val turq: Long,
        val peri: Long,
        val posted: Long,
        val pending: Long,
        val declined: Long,
        val error: Long,
        val action: Long
    )

    /**
     * Carries the same hue names as the top-level set but none of its role entries, such as
     * primary or action.
     */
    data class Enclosed(
        val wim: Long,
        val warm: Long,
        val cool: Long,
        val indigo: Long,
        val violet: Long,
        val purple: Long,
        val pink: Long,
        val coral: Long,
        val orange: Long,
        val yellow: Long,
        val spring: Long,
        val turq: Long,
        val peri: Long
    )
}
