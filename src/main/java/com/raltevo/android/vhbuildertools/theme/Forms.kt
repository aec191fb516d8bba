package com.raltevo.android.vhbuildertools.theme

import androidx.compose.ui.graphics.Color

/**
 * Each group is a required argument with no default, so adding one breaks every call site. copy()
 * replaces a single group and keeps the rest.
 */
data class Forms(
    val input: Input,
    val line: Line,
    val selectorBorder: SelectorBorder,
    val selectorFill: SelectorFill,
    val segmentedFill: SegmentedFill,
    val segmentedFlexFill: SegmentedFlexFill,
    val segmentedBorder: SegmentedBorder,
    val segmentedValue: SegmentedValue,
    val toggleFill: ToggleFill,
    val toggle: Toggle,
    val calendarFill: CalendarFill,
    val tag: Tag,
    val tagBorder: TagBorder
) {
    data class Input(
        val default: Color,
        val hover: Color,
        val focus: Color
    )

    data class Line(
        val default: Color,
        val hover: Color,
        val focus: Color,
        val disabled: Color,
        val error: Color
    )

    data class SelectorBorder(
        val default: Color,
        val error: Color,
        val disabled: Color
    )

    data class SelectorFill(
        val deselected: Color,
        val selected: Color,
        val disabledSelected: Color
    )

    data class SegmentedFill(
        val unselected: Color,
        val selected: Color
    )

    data class SegmentedFlexFill(
        val default: Color
    )

    data class SegmentedBorder(
        val selected: Color
    )

    data class SegmentedValue(
        val selected: Color
    )

    /**
     * Equality compares colour values, so two instances built from the same four colours are
     * equal.
     */
    data class ToggleFill(
        val on: Color,
        val off: Color,
        val error: Color,
        val disabled: Color
    )

    data class Toggle(
        val toggle: Color
    )

    data class CalendarFill(
        val selected: Color,
        val deselected: Color
    )

    data class Tag(
        val active: Color,
        val selected: Color
    )

    data class TagBorder(
        val active: Color
    )
}
