/*
 * Supplies one fixed color theme by assembling a ThemeColors value from the library's palette
 * constants and exposing it through the ThemeColorsProvider contract. The object keeps a single
 * private palette, built once when the object is first used, and the colors property returns that
 * same reference on every read, so all readers share one value. The nested groups cover surfaces,
 * text, icons, dividers, content, cards, carousel, forms, messaging, navigation, slider,
 * springboard and tiles, and each is filled by positional constructor arguments in a fixed order.
 * No call has to happen before colors is read, because initialization finishes before any member
 * is reachable.
 */
package com.raltevo.android.vhbuildertools.theme

import com.gallazo.library.theme.Cool
import com.gallazo.library.theme.Coral
import com.gallazo.library.theme.Core
import com.gallazo.library.theme.Green
import com.gallazo.library.theme.Indigo
import com.gallazo.library.theme.Neutral
import com.gallazo.library.theme.Orange
import com.gallazo.library.theme.Peri
import com.gallazo.library.theme.Pink
import com.gallazo.library.theme.Purple
import com.gallazo.library.theme.Spring
import com.gallazo.library.theme.Turq
import com.gallazo.library.theme.Violet
import com.gallazo.library.theme.Warm
import com.gallazo.library.theme.Wim
import com.gallazo.library.theme.Yellow
import com.gallazo.library.theme.Zelle

/**
 * As a Kotlin object there is exactly one instance, created by the JVM class initializer on first
 * access, which guards against concurrent first use. The palette is its only backing state, so
 * colors and instance always lead to the same ThemeColors.
 */
object DefaultThemeProvider : ThemeColorsProvider {
    /**
     * Every argument here is positional, so each slot takes its meaning from the parameter order
     * of ThemeColors and its nested types. Many neighboring parameters share one color type, so
     * reordering parameters in those classes still compiles but quietly moves colors. For example,
     * swapping the first two Forms.Input parameters would put Warm.warm030 where Core.white000 now
     * goes, with no error. Tones also repeat across unrelated slots, such as Warm.warm900 in text,
     * content icons and content links, so editing one slot never changes another. The icon color
     * list and Icons.Enclosed pass the same thirteen 500-shade families in the same order, Wim
     * through Peri, and the two lists stay independent. Icons.Surface follows that family order at
     * lighter shades but inserts Green.green050 between Spring.spring030 and Turq.turq050. As a
     * result its positions no longer line up one-for-one with the other two lists.
     */
    private val palette = ThemeColors(
        Core,
        SurfaceColors(
            Neutral.pnrNeutral05,
            Core.white000,
            Warm.warm050,
            Warm.warm030
        ),
        ColorPair(Warm.warm100, Warm.warm900),
        TextColors(
            Warm.warm900,
            Warm.warm800,
            Warm.warm600,
            Warm.warm300,
            Coral.coral600,
            Core.white000,
            Warm.warm300,
            Warm.warm050,
            TextColors.Link(
                Indigo.indigo600,
                Indigo.indigo200
            ),
            Warm.warm600,
            Green.green600,
            Coral.coral600,
        ),
        Icons(
            Warm.warm800,
            Warm.warm600,
            Core.wfred550,
            Warm.warm300,
            Core.white000,
            Indigo.indigo600,
            Wim.wim500,
            Warm.warm500,
            Cool.cool500,
            Indigo.indigo500,
            Violet.violet500,
            Purple.purple500,
            Pink.pink500,
            Coral.coral500,
            Orange.orange500,
            Yellow.yellow500,
            Spring.spring500,
            Turq.turq500,
            Peri.peri500,
            Icons.Surface(
                Wim.wim100,
                Warm.warm100,
                Cool.cool100,
                Indigo.indigo100,
                Violet.violet100,
                Purple.purple100,
                Pink.pink100,
                Coral.coral100,
                Orange.orange100,
                Yellow.yellow050,
                Spring.spring030,
                Green.green050,
                Turq.turq050,
                Peri.peri100,
                Green.green010,
                Warm.warm100,
                Pink.pink050,
                Coral.coral600,
                Indigo.indigo600
            ),
            Icons.Enclosed(
                Wim.wim500,
                Warm.warm500,
                Cool.cool500,
                Indigo.indigo500,
                Violet.violet500,
                Purple.purple500,
                Pink.pink500,
                Coral.coral500,
                Orange.orange500,
                Yellow.yellow500,
                Spring.spring500,
                Turq.turq500,
                Peri.peri500
            )
        ),
        Dividers(
            Warm.warm100,
            Yellow.yellow200,
            Warm.warm500
        ),
        Contrast(
            Core.white000,
            Core.wfred550
        ),
        ContentColors(
            ContentColors.Outline2(
                Core.wfyellow,
                Neutral.pnrNeutral80,
                Core.wfyellow,
                ContentColors.Outline2.OutlineStates(
                    Neutral.pnrNeutral80,
                    Neutral.pnrNeutral100,
                    Neutral.pnrNeutral80
                ),
                Neutral.pnrNeutral80
            ),
            ContentColors.Icons(
                Warm.warm800,
                Warm.warm900,
                Warm.warm900,
                ContentColors.Icons.IconStates(
                    Warm.warm800,
                    Warm.warm900,
                    Warm.warm900
                ),
                Warm.warm900
            ),
            ContentColors.Links(
                Core.white000,
                Warm.warm900,
                Warm.warm900,
                ContentColors.Links.LinkStates(
                    Warm.warm800,
                    Core.white000,
                    Core.white000
                ),
                ContentColors.Links.LinkVisited(
                    Warm.warm800,
                    Core.white000,
                    Core.white000
                )
            ),
            Warm.warm100,
            ContentColors.Dividers(
                Indigo.indigo200,
                Indigo.indigo700
            ),
            ContentColors.Shadows(
                Warm.warm100
            ),
            ContentColors.Overlays(
                Warm.warm300
            )
        ),
        CardColors(
            Warm.warm400,
            Warm.warm100
        ),
        Carousel(
            Carousel.Dot(
                Warm.warm500,
                Warm.warm900,
                Indigo.indigo950
            )
        ),
        Forms(
            Forms.Input(
                Core.white000,
                Warm.warm030,
                Warm.warm030
            ),
            Forms.Line(
                Warm.warm500,
                Warm.warm500,
                Indigo.indigo600,
                Warm.warm100,
                Coral.coral600
            ),
            Forms.SelectorBorder(
                Warm.warm500,
                Coral.coral600,
                Warm.warm300
            ),
            Forms.SelectorFill(
                Core.white000,
                Warm.warm800,
                Warm.warm100
            ),
            Forms.SegmentedFill(
                Warm.warm050,
                Core.white000
            ),
            Forms.SegmentedFlexFill(Core.white000),
            Forms.SegmentedBorder(Warm.warm500),
            Forms.SegmentedValue(Green.green600),
            Forms.ToggleFill(
                Green.green500,
                Warm.warm500,
                Coral.coral600,
                Warm.warm100
            ),
            Forms.Toggle(
                Core.white000
            ),
            Forms.CalendarFill(
                Indigo.indigo600,
                Core.white000
            ),
            Forms.Tag(
                Core.white000,
                Warm.warm900
            ),
            Forms.TagBorder(
                Warm.warm400
            )
        ),
        MessagingColors(
            Core.white000,
            Violet.violet010,
            Yellow.yellow010,
            Coral.coral010,
            Indigo.indigo010,
            Orange.orange010,
            Green.green010,
            Warm.warm100,
            Purple.purple600,
            Yellow.yellow500,
            Coral.coral500,
            Indigo.indigo600,
            Orange.orange600,
            Green.green600
        ),
        Navigation(
            Navigation.BottomBarIcons(
                Indigo.indigo600,
                Warm.warm800
            ),
            Navigation.BottomBar(Warm.warm050),
            Warm.warm300,
            Navigation.TopBar(
                Core.black1000,
                Core.black1000
            )
        ),
        SliderColors(
            Violet.violet050
        ),
        SpringBoard(
            SpringBoard.IconSurface(
                Core.black1000,
                Warm.warm800
            )
        ),
        TilesAccountColors(
            Core.wfred550,
            Wim.wim500
        ),
        Zelle.zelle
    )

    /**
     * The getter hands back the stored palette instead of building a new ThemeColors, so repeated
     * reads allocate nothing and compare equal by reference. A change to any color therefore
     * belongs in the palette initializer above, which this getter never rebuilds.
     */
    override val colors: ThemeColors get() = palette

    /** The provider itself, as ThemeManager starts from it. */
    val instance: ThemeColorsProvider get() = this
}
