package com.raltevo.android.tools

import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints

/**
 * Children are stacked at the origin and sized by the largest per axis. For example, 100x40 and
 * 60x80 give 100x80, and no children give 0x0.
 */
internal val MaxSizeMeasurePolicy = MeasurePolicy { measurables: List<Measurable>, constraints: Constraints ->
    val placeables = measurables.map { measurable ->
        measurable.measure(constraints) // Pass unmodified constraints to the children
    }

    // Find the largest width and height among all children
    val width = placeables.maxOfOrNull { it.width } ?: 0
    val height = placeables.maxOfOrNull { it.height } ?: 0

    layout(width, height) {
        // Place all children at the top-left corner of the parent
        placeables.forEach { placeable ->
            placeable.place(0, 0)
        }
    }
}
