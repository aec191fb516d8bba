package com.raltevo.android.vhbuildertools.theme

import androidx.compose.ui.graphics.Color

/** Two colours that go together, such as a beacon's indicator and the icon or text on it. */
data class ColorPair(val first: Long, val second: Long) {
    /** The strong (dark) border. */
    val borderStrongBrand: Long get() = second
    /** The light border around cards and sections, as a Compose colour. */
    val primary: Color get() = first.color
    val outline: Color get() = first.color
}

/** A colour set for badges: the badge text and its fill. */
data class Contrast(val text: Long, val fill: Long)

/** The messaging colours under the name ThemeColors gives them. */
typealias MessagingColors = Messaging

/** The slider colours under the name ThemeColors gives them. */
typealias SliderColors = Slider

/**
 * The button colours: primary (filled), secondary (with a border and a text colour per state),
 * tertiary (text-only, with visited colours), disabled, and the dividers, shadows and overlays
 * drawn with them.
 */
data class ContentColors(
    val primary: Outline2,
    val secondary: Icons,
    val tertiary: Links,
    val disabled: Long,
    val dividers: Dividers,
    val shadows: Shadows,
    val overlays: Overlays,
) {
    data class Outline2(val background: Long, val text: Long, val border: Long, val states: OutlineStates, val reverse: Long) {
        data class OutlineStates(val default: Long, val active: Long, val disabled: Long)
    }

    data class Icons(val background: Long, val hover: Long, val border: Long, val text: IconStates, val reverse: Long) {
        data class IconStates(val default: Long, val active: Long, val disabled: Long)
    }

    data class Links(val text: Long, val hover: Long, val pressed: Long, val states: LinkStates, val visited: LinkVisited) {
        data class LinkStates(val default: Long, val active: Long, val disabled: Long)
        data class LinkVisited(val default: Long, val active: Long, val disabled: Long)
    }

    data class Dividers(val primary: Long, val secondary: Long)
    data class Shadows(val primary: Long)
    data class Overlays(val primary: Long)
}
