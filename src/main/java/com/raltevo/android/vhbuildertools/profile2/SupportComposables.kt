package com.raltevo.android.vhbuildertools.profile2

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope

/**
 * These lambdas live in an object, so each is created once rather than on every recomposition.
 */
internal object SupportComposables {
    // Lazy list item with the introductory text of the support screen.
    val supportInfoContent: @Composable LazyItemScope.() -> Unit = {
        SupportDescription("Contact information for your client service officers.")
    }
}
