package com.raltevo.android.vhbuildertools.controlplane

import androidx.annotation.DrawableRes

/**
 * subTitle defaults to empty, and imageResId must name a drawable resource.
 */
data class NavContent(
    val title: String,
    val subTitle: String = "",
    @DrawableRes val imageResId: Int
) {
    // The names the control plane reads a product's card by.
    val screenTitle: String get() = title
    val widgetTitle: String get() = subTitle
    val icon: Int get() = imageResId
}
