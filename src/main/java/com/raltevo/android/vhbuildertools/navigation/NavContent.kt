package com.raltevo.android.vhbuildertools.navigation

import androidx.annotation.DrawableRes

/** An entry of the app's navigation (a bottom-bar tab, a menu link): its label, route and icons. */
interface NavigationItem {
    val label: String
    val route: String

    @get:DrawableRes
    val icon: Int

    @get:DrawableRes
    val selectedIcon: Int
}

/** A navigation entry as the features describe it. */
data class NavContent(
    val title: String,
    override val route: String,
    val subTitle: String = "",
    @DrawableRes val iconResourceId: Int = 0,
    @DrawableRes val selectedIconResourceId: Int = iconResourceId,
) : NavigationItem {
    /** The same entry with its images named imageSrc and selectedImageSrc. */
    constructor(title: String, route: String, @DrawableRes imageSrc: Int, @DrawableRes selectedImageSrc: Int) :
        this(title, route, "", imageSrc, selectedImageSrc)

    override val label: String get() = title
    override val icon: Int get() = iconResourceId
    override val selectedIcon: Int get() = selectedIconResourceId
    val destination: String get() = route
    // The names the top-nav widgets read the entry by.
    val contractContext: String get() = title
    val contractRoute: String get() = route
}

/** A widget that carries a navigation entry (menu links, tabs). */
interface NavItemProvider {
    val item: NavContent
}
