package com.raltevo.android.vhbuildertools.theme

import androidx.compose.material3.ButtonColors
import androidx.compose.ui.graphics.Color
import com.gallazo.library.theme.Core

/**
 * Aggregates every color group; all fields but zelle are objects with their own equality, while
 * zelle is a single Long.
 */
class ThemeColors(
    val core: Core,
    val surface: SurfaceColors,
    val borders: ColorPair,
    val text: TextColors,
    val icons: Icons,
    val dividers: Dividers,
    val badges: Contrast,
    val buttons: ContentColors,
    val cards: CardColors,
    val carousel: Carousel,
    val forms: Forms,
    val messaging: MessagingColors,
    val nav: Navigation,
    val slider: SliderColors,
    val springBoard: SpringBoard,
    val tilesAccount: TilesAccountColors,
    val zelle: Long
) {
    // The names the shared UI reads these groups by: the palette is core, the app bar draws on the
    // surface colours.
    val palette: Core get() = core
    val appBar: SurfaceColors get() = surface
    val button: ContentColors get() = buttons
    val background: SurfaceColors get() = surface
    val border: ColorPair get() = borders
    val icon: Icons get() = icons
    /** The status icons' colours: success is the confirmation icon colour, warning the alert one. */
    val status: StatusColors get() = StatusColors(StatusIcons(messaging.iconConfirmation.color, messaging.iconAlert.color))
    /** The core palette's plain colours as Compose colours. */
    val base: BaseColors get() = BaseColors
    val divider: Dividers get() = dividers
    /** An alert card's colours (the outage sheet's): the alert fill, the messaging border, the alert icon. */
    val alert: AlertColors get() = AlertColors(messaging.componentLevelFillAlert.color, messaging.border.color, messaging.iconAlert.color)
    val textPrimary: Color get() = text.primary
    val link: TextColors.Link get() = text.link
    /** The shared components' colours: the console button draws with the primary button's. */
    val componentColors: ComponentColors
        get() = ComponentColors(ButtonColors(buttons.primary.background.color, buttons.primary.text.color, buttons.disabled.color, text.disabled.color))

    /** What a full screen draws with: the page behind on the base surface, its cards on the plain one. */
    fun screenColors(): ScreenColors = ScreenColors(surface.background, surface.primary)
    val screen: ScreenColors get() = screenColors()

    /**
     * Two themes are equal only when all seventeen fields match, so each nested group's equals has
     * to compare by value for this to hold.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThemeColors) return false
        if (core != other.core) return false
        if (surface != other.surface) return false
        if (borders != other.borders) return false
        if (text != other.text) return false
        if (icons != other.icons) return false
        if (dividers != other.dividers) return false
        if (badges != other.badges) return false
        if (buttons != other.buttons) return false
        if (cards != other.cards) return false
        if (carousel != other.carousel) return false
        if (forms != other.forms) return false
        if (messaging != other.messaging) return false
        if (nav != other.nav) return false
        if (slider != other.slider) return false
        if (springBoard != other.springBoard) return false
        if (tilesAccount != other.tilesAccount) return false
        if (Color(zelle.toULong()) != Color(other.zelle.toULong())) return false
        return true
    }

    /**
     * Order only shapes the value; the rule is that every field hashed here is also compared in
     * equals.
     */
    override fun hashCode(): Int {
        var result = core.hashCode()
        result = 31 * result + surface.hashCode()
        result = 31 * result + borders.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + icons.hashCode()
        result = 31 * result + dividers.hashCode()
        result = 31 * result + badges.hashCode()
        result = 31 * result + buttons.hashCode()
        result = 31 * result + cards.hashCode()
        result = 31 * result + carousel.hashCode()
        result = 31 * result + forms.hashCode()
        result = 31 * result + messaging.hashCode()
        result = 31 * result + nav.hashCode()
        result = 31 * result + slider.hashCode()
        result = 31 * result + springBoard.hashCode()
        result = 31 * result + tilesAccount.hashCode()
        result = 31 * result + Color(zelle.toULong()).hashCode()
        return result
    }

    /**
     * Nested groups print through their own toString, so this output repeats every color of every
     * group.
     */
    override fun toString(): String {
        return "ThemeColors(core=$core, " +
                "surface=$surface, " +
                "borders=$borders, " +
                "text=$text, " +
                "icons=$icons, " +
                "dividers=$dividers, " +
                "badges=$badges, " +
                "buttons=$buttons, " +
                "cards=$cards, " +
                "carousel=$carousel, " +
                "forms=$forms, " +
                "messaging=$messaging, " +
                "nav=$nav, " +
                "slider=$slider, " +
                "springBoard=$springBoard, " +
                "tilesAccount=$tilesAccount, " +
                "zelle=${Color(zelle.toULong())})"
    }
}

class ComponentColors(val buttonColors: ButtonColors)
class StatusColors(val icon: StatusIcons)
class AlertColors(val background: Color, val border: Color, val icon: Color)
class StatusIcons(val success: Color, val warning: Color)

/** The core palette's colours that screens draw with directly. */
object BaseColors {
    val white000: Color get() = Core.white000.color
}

/** A full screen's background and card colours. */
class ScreenColors(val background: Color, val cardBackground: Color)
