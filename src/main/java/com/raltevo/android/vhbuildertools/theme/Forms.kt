/*
 * Bundles form-control Long values into thirteen nested data classes, one per control, whose
 * fields name a state such as default, hover, focus, selected, disabled or error. Forms only
 * composes these holders and holds no logic, so callers reach a value through its nested field.
 * Being data classes, two Forms compare equal field by field, and copy() can vary one holder.
 */
package com.raltevo.android.vhbuildertools.theme

import androidx.compose.ui.graphics.Color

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
        val default: Long,
        val hover: Long,
        val focus: Long
    )

    /**
     * Line is the only holder here with all five states, default through error.
     */
    data class Line(
        val default: Long,
        val hover: Long,
        val focus: Long,
        val disabled: Long,
        val error: Long
    )

    data class SelectorBorder(
        val default: Long,
        val error: Long,
        val disabled: Long
    )

    /**
     * Only the selected state has a disabled variant here.
     */
    data class SelectorFill(
        val deselected: Long,
        val selected: Long,
        val disabledSelected: Long
    )

    data class SegmentedFill(
        val unselected: Long,
        val selected: Long
    )

    data class SegmentedFlexFill(
        val default: Long
    )

    data class SegmentedBorder(
        val selected: Long
    )

    data class SegmentedValue(
        val selected: Long
    )

    data class ToggleFill(
        val on: Long,
        val off: Long,
        val error: Long,
        val disabled: Long
    )

    data class Toggle(
        val toggle: Long
    )

    data class CalendarFill(
        val selected: Long,
        val deselected: Long
    )

    data class Tag(
        val active: Long,
        val selected: Long
    )

    data class TagBorder(
        val active: Long
    )
}
