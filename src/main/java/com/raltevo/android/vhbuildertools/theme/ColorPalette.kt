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
 * Single palette that supplies every themed color through ThemeColorsProvider. Because this is a
 * Kotlin object, the ThemeColors below is built once, on first access to ColorPalette, under JVM
 * class initialization, and every caller then reads that same instance. All arguments are passed
 * by name, so their order here does not matter to the constructors. What matters is that each role
 * points at the intended shade.
 */
object ColorPalette : ThemeColorsProvider {
    override val colors: ThemeColors = ThemeColors(
        core = Core,
        surface = SurfaceColors(
            flex = Neutral.pnrNeutral06,
            primary = Core.white000,
            secondary = Warm.warm050,
            tertiary = Warm.warm030
        ),
        alertBeacon = ColorPair(
            indicator = Warm.warm100,
            iconTextColor = Warm.warm900
        ),
        text = TextColors(
            base = Warm.warm900,
            secondary = Warm.warm800,
            tertiary = Warm.warm600,
            muted = Warm.warm300,
            assertive = Coral.coral600,
            reverse = Core.white000,
            disabled = Warm.warm300,
            disabled_strong = Warm.warm050,
            link = TextColors.Link(
                default = Core.ceoblue,
                onDark = Indigo.indigo200
            ),
            success = Warm.warm600,
            supportFine = Green.green600,
            supportCrucial = Coral.coral600
        ),
        icons = Icons(
            base = Warm.warm800,
            secondary = Warm.warm600,
            assertive = Core.wfred550,
            inactive = Warm.warm300,
            reverse = Core.white000,
            link = Core.ceoblue,
            flowTerra = Wim.wim500,
            alertWarn = Warm.warm500,
            alertInstitutional = Cool.cool500,
            alertJourney = Indigo.indigo500,
            flowMeridian = Violet.violet500,
            brand = Purple.purple500,
            supportTentative = Pink.pink500,
            supportCrucial = Coral.coral500,
            alertOffer = Orange.orange500,
            tuneServicing = Yellow.yellow500,
            supportFine = Spring.spring500,
            flowStellar = Turq.turq500,
            assets = Peri.peri500,
            surface = Icons.SurfaceColors(
                flowTerra = Wim.wim100,
                alertWarn = Warm.warm100,
                alertInstitutional = Cool.cool100,
                alertJourney = Indigo.indigo100,
                flowMeridian = Violet.violet100,
                brand = Purple.purple100,
                supportTentative = Pink.pink100,
                supportCrucial = Coral.coral100,
                alertOffer = Orange.orange100,
                tuneServicing = Yellow.yellow050,
                supportFine = Spring.spring030,
                assertive = Green.green050,
                assets = Turq.turq050,
                flowStellar = Peri.peri100,
                success = Green.green010,
                primary = Warm.warm100,
                warning = Pink.pink050,
                error = Coral.coral600,
                information = Indigo.indigo600,
            ),
            enclosed = Icons.EnclosedColors(
                flowTerra = Wim.wim500,
                alertWarn = Warm.warm500,
                alertInstitutional = Cool.cool500,
                alertJourney = Indigo.indigo500,
                flowMeridian = Violet.violet500,
                brand = Purple.purple500,
                supportTentative = Pink.pink500,
                supportCrucial = Coral.coral500,
                alertOffer = Orange.orange500,
                tuneServicing = Yellow.yellow500,
                supportFine = Spring.spring500,
                assertive = Turq.turq500,
                flowStellar = Peri.peri500,
            )
        ),
        dividers = Dividers(
            primary = Warm.warm100,
            secondary = Yellow.yellow200,
            tertiary = Warm.warm500
        ),
        contrast = Contrast(
            reverse = Core.white000,
            assertive = Core.wfred550
        ),
        contentColors = ContentColors(
            outline = ContentColors.Outline2(
                base = Core.ceoblue,
                secondary = Neutral.pnrNeutral80,
                tertiary = Core.wfyellow,
                states = ContentColors.Outline2.OutlineStates(
                    hover = Core.ceoblue,
                    active = Neutral.pnrNeutral100,
                    disabled = Neutral.pnrNeutral80
                ),
                reverse = Core.white000
            ),
            icons = ContentColors.Icons(
                base = Warm.warm800,
                secondary = Warm.warm900,
                tertiary = Warm.warm900,
                states = ContentColors.Icons.IconStates(
                    hover = Warm.warm800,
                    active = Warm.warm900,
                    disabled = Warm.warm900
                ),
                reverse = Warm.warm900
            ),
            links = ContentColors.Links(
                base = Core.white000,
                secondary = Warm.warm900,
                tertiary = Warm.warm900,
                states = ContentColors.Links.LinkStates(
                    hover = Warm.warm800,
                    active = Core.white000,
                    disabled = Core.white000
                ),
                visited = ContentColors.Links.LinkVisited(
                    base = Warm.warm800,
                    hover = Core.white000,
                    active = Core.white000
                )
            ),
            surfaces = Warm.warm100,
            dividers = ContentColors.Dividers(
                primary = Indigo.indigo200,
                secondary = Indigo.indigo700
            ),
            shadows = ContentColors.Shadows(
                primary = Warm.warm100
            ),
            overlays = ContentColors.Overlays(
                primary = Warm.warm300
            )
        ),
        cards = CardColors(
            updatedDate = Warm.warm400,
            border = Warm.warm100
        ),
        carousel = Carousel(
            interactiveDots = Carousel.Dot(
                inactive = Warm.warm500,
                active = Warm.warm900,
                focused = Indigo.indigo950
            )
        ),
        forms = Forms(
            input = Forms.Input(
                bg = Core.white000,
                bgDisabled = Warm.warm030,
                contrast = Core.white000
            ),
            lines = Forms.Line(
                inactive = Warm.warm500,
                active = Warm.warm500,
                highlight = Core.ceoblue,
                secondary = Warm.warm100,
                crucial = Coral.coral600
            ),
            selector_borders = Forms.SelectorBorder(
                fill = Warm.warm500,
                assertive = Coral.coral600,
                disabled = Warm.warm300
            ),
            selector_fills = Forms.SelectorFill(
                contrast = Core.white000,
                assertive = Warm.warm800,
                secondary = Warm.warm100
            ),
            segmented_fills = Forms.SegmentedFill(
                button = Warm.warm050,
                highlight = Core.white000
            ),
            segmented_flex_fills = Forms.SegmentedFlexFill(
                flex = Core.white000
            ),
            segmented_borders = Forms.SegmentedBorder(
                inactive = Warm.warm500
            ),
            segmented_values = Forms.SegmentedValue(
                value = Green.green600
            ),
            toggle_fills = Forms.ToggleFill(
                on = Green.green500,
                off = Warm.warm500,
                crucial = Coral.coral600,
                disabled = Warm.warm100
            ),
            toggles = Forms.Toggle(
                knobs = Core.white000
            ),
            calendar_fills = Forms.CalendarFill(
                primary = Indigo.indigo600,
                crucial = Core.white000
            ),
            tags = Forms.Tag(
                fill = Core.white000,
                color = Warm.warm900
            ),
            tag_borders = Forms.TagBorder(
                fill = Warm.warm400
            )
        ),
        messaging = MessagingColors(
            contrast = Core.white000,
            bg_1 = Violet.violet010,
            bg_2 = Yellow.yellow010,
            bg_3 = Coral.coral010,
            bg_4 = Indigo.indigo010,
            bg_5 = Orange.orange010,
            bg_6 = Green.green010,
            active = Warm.warm100,
            aiAccent = Purple.purple600,
            accent_1 = Yellow.yellow500,
            accent_2 = Coral.coral500,
            accent_3 = Indigo.indigo600,
            accent_4 = Orange.orange600,
            accent_5 = Green.green600
        ),
        navigation = Navigation(
            bottomBarIcons = Navigation.BottomBarIcons(
                primary = Indigo.indigo600,
                inactive = Warm.warm800,
            ),
            bottomBar = Navigation.BottomBar(
                default = Warm.warm050,
            ),
            bottomBarDivider = Warm.warm300,
            contentNavigationTabTopBar = Navigation.TopBar(
                primary = Core.black1000,
                secondary = Core.black1000,
            ),
        ),
        sliders = SliderColors(
            goal = Violet.violet050
        ),
        springboard = SpringBoard(
            icons = SpringBoard.IconSurface(
                background = Core.black1000,
                icon = Warm.warm800
            )
        ),
        tilesAccounts = TilesAccountColors(
            productIconBg = Core.wfred550,
            productIcons = Wim.wim500
        ),
        zelle = Zelle.zelle
    )
}
