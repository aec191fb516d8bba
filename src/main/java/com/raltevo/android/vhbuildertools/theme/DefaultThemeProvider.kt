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
 * The default color set behind ThemeColorsProvider. It is a stateless singleton, so anything typed
 * against ThemeColorsProvider can be handed this object or another provider without further setup.
 */
object DefaultThemeProvider : ThemeColorsProvider {
    private val palette = ThemeColors(
        core = Core,
        surface = SurfaceColors(
            canvas = Neutral.pnrNeutral05,
            default = Core.white000,
            secondaryDefault = Warm.warm050,
            tertiaryDefault = Warm.warm030
        ),
        formSurfaceDefault = ColorPair(Warm.warm100, Warm.warm900),
        text = TextColors(
            main = Warm.warm900,
            primary = Warm.warm800,
            secondary = Warm.warm600,
            tertiary = Warm.warm300,
            error2 = Coral.coral600,
            formFill = Core.white000,
            warm300 = Warm.warm300,
            warm050 = Warm.warm050,
            link = TextColors.Link(
                indigo600 = Indigo.indigo600,
                indigo200 = Indigo.indigo200
            ),
            warm600 = Warm.warm600,
            core_green600 = Green.green600,
            core_coral600 = Coral.coral600,
        ),
        icons = Icons(
            wim900 = Warm.warm800,
            inactive = Warm.warm600,
            wfred550 = Core.wfred550,
            forms_fill_disabled = Warm.warm300,
            icon_fill_default = Core.white000,
            icon_fill_hover = Indigo.indigo600,
            icon_wim_backdrop = Wim.wim500,
            emphasis_colors_warm = Warm.warm500,
            emphasis_colors_cool = Cool.cool500,
            emphasis_colors_indigo = Indigo.indigo500,
            emphasis_colors_violet = Violet.violet500,
            emphasis_colors_purple = Purple.purple500,
            emphasis_colors_pink = Pink.pink500,
            emphasis_colors_coral = Coral.coral500,
            emphasis_colors_orange = Orange.orange500,
            emphasis_colors_yellow = Yellow.yellow500,
            emphasis_colors_spring = Spring.spring500,
            emphasis_colors_turq = Turq.turq500,
            emphasis_colors_peri = Peri.peri500,
            surface_colors = Icons.SurfaceColors(
                wim100 = Wim.wim100,
                warm100 = Warm.warm100,
                cool100 = Cool.cool100,
                indigo100 = Indigo.indigo100,
                violet100 = Violet.violet100,
                purple100 = Purple.purple100,
                pink100 = Pink.pink100,
                coral100 = Coral.coral100,
                orange100 = Orange.orange100,
                yellow050 = Yellow.yellow050,
                spring030 = Spring.spring030,
                green050 = Green.green050,
                turq050 = Turq.turq050,
                peri100 = Peri.peri100,
                green010 = Green.green010,
                secondary_warm100 = Warm.warm100,
                pink050 = Pink.pink050,
                core_coral600 = Coral.coral600,
                indigo600 = Indigo.indigo600
            ),
            enclosed_colors = Icons.EnclosedColors(
                wim500 = Wim.wim500,
                warm500 = Warm.warm500,
                cool500 = Cool.cool500,
                indigo500 = Indigo.indigo500,
                violet500 = Violet.violet500,
                purple500 = Purple.purple500,
                pink500 = Pink.pink500,
                coral500 = Coral.coral500,
                orange500 = Orange.orange500,
                yellow500 = Yellow.yellow500,
                spring500 = Spring.spring500,
                turq500 = Turq.turq500,
                peri500 = Peri.peri500
            )
        ),
        dividers = Dividers(
            div_surfaces_lighter = Warm.warm100,
            div_surfaces_darker = Yellow.yellow200,
            div_blocks = Warm.warm500
        ),
        contrast = Contrast(
            core_white000 = Core.white000,
            core_wfred550 = Core.wfred550
        ),
        content = ContentColors(
            outline2 = ContentColors.Outline2(
                core_wfyellow = Core.wfyellow,
                warm200 = Neutral.pnrNeutral80,
                pnr200 = Core.wfyellow,
                states = ContentColors.Outline2.OutlineStates(
                    default = Neutral.pnrNeutral80,
                    active = Neutral.pnrNeutral100,
                    disabled = Neutral.pnrNeutral80
                ),
                forms_border_default = Neutral.pnrNeutral80
            ),
            icons = ContentColors.Icons(
                default = Warm.warm800,
                hover = Warm.warm900,
                disabled = Warm.warm900,
                states = ContentColors.Icons.IconStates(
                    default = Warm.warm800,
                    active = Warm.warm900,
                    disabled = Warm.warm900
                ),
                icon_fill_enabled = Warm.warm900
            ),
            links = ContentColors.Links(
                hover = Core.white000,
                visited = Warm.warm900,
                core_green600 = Warm.warm900,
                states = ContentColors.Links.LinkStates(
                    default = Warm.warm800,
                    active = Core.white000,
                    disabled = Core.white000
                ),
                link_visited = ContentColors.Links.LinkVisited(
                    default = Warm.warm800,
                    active = Core.white000,
                    disabled = Core.white000
                )
            ),
            outline = Warm.warm100,
            dividers = ContentColors.Dividers(
                surfaces_darker = Indigo.indigo200,
                forms = Indigo.indigo700
            ),
            shadows = ContentColors.Shadows(
                tertiary = Warm.warm100
            ),
            overlays = ContentColors.Overlays(
                outline = Warm.warm300
            )
        ),
        card = CardColors(
            bottom_dark = Warm.warm400,
            top_light = Warm.warm100
        ),
        carousel = Carousel(
            dot = Carousel.Dot(
                inactive = Warm.warm500,
                active = Warm.warm900,
                active_puck = Indigo.indigo950
            )
        ),
        forms = Forms(
            input_fill = Forms.Input(
                primary = Core.white000,
                disabled_default = Warm.warm030,
                disabled_filled = Warm.warm030
            ),
            input_border = Forms.Line(
                bottom_line_default = Warm.warm500,
                left_line_default = Warm.warm500,
                error_bottom_line = Indigo.indigo600,
                disabled_bottom_line = Warm.warm100,
                error_indicator = Coral.coral600
            ),
            selector_border = Forms.SelectorBorder(
                bordered_contrast = Warm.warm500,
                selected_contrast = Coral.coral600,
                disabled_lighter = Warm.warm300
            ),
            selector_fill = Forms.SelectorFill(
                bordered_contrast = Core.white000,
                selected_contrast = Warm.warm800,
                disabled_darker = Warm.warm100
            ),
            segmented_fill = Forms.SegmentedFill(
                checked_fill = Warm.warm050,
                unchecked = Core.white000
            ),
            segmented_flex_filled = Forms.SegmentedFlexFill(Core.white000),
            segmented_border = Forms.SegmentedBorder(Warm.warm500),
            segmented_value = Forms.SegmentedValue(Green.green600),
            toggle_fill = Forms.ToggleFill(
                on = Green.green500,
                off = Warm.warm500,
                on_error = Coral.coral600,
                disabled_inactive = Warm.warm100
            ),
            toggle_inner = Forms.Toggle(
                base = Core.white000
            ),
            calendar_fill = Forms.CalendarFill(
                picker = Indigo.indigo600,
                text = Core.white000
            ),
            tag_fill = Forms.Tag(
                active = Core.white000,
                disabled = Warm.warm900
            ),
            tag_border = Forms.TagBorder(
                active = Warm.warm400
            )
        ),
        messaging = MessagingColors(
            core_white000 = Core.white000,
            violet010 = Violet.violet010,
            yellow010 = Yellow.yellow010,
            coral010 = Coral.coral010,
            indigo010 = Indigo.indigo010,
            orange010 = Orange.orange010,
            green010 = Green.green010,
            warm100 = Warm.warm100,
            purple500 = Purple.purple600,
            yellow500 = Yellow.yellow500,
            coral500 = Coral.coral500,
            indigo500 = Indigo.indigo600,
            orange500 = Orange.orange600,
            green500 = Green.green600
        ),
        navigation = Navigation(
            bottom_bar_icons = Navigation.BottomBarIcons(
                active = Indigo.indigo600,
                inactive = Warm.warm800
            ),
            bottom_bar = Navigation.BottomBar(Warm.warm050),
            top_bar = Warm.warm300,
            top_bar_icons = Navigation.TopBar(
                active = Core.black1000,
                inactive = Core.black1000
            )
        ),
        sliders = SliderColors(
            active = Violet.violet050
        ),
        springboard = SpringBoard(
            icon_green_surface = SpringBoard.IconSurface(
                off = Core.black1000,
                on = Warm.warm800
            )
        ),
        tiles_account = TilesAccountColors(
            badge_wfred500 = Core.wfred550,
            badge_wim500 = Wim.wim500
        ),
        zelle = Zelle.zelle
    )

    /**
     * Returns the same ThemeColors reference on every call, with no copy. Callers therefore share
     * one instance, and reference equality between two results always holds.
     */
    override fun getColors(): ThemeColors = palette
}
