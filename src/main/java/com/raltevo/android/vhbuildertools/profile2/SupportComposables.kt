package com.raltevo.android.vhbuildertools.profile2

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.H.n

/**
 * These lambdas live in an object, so each is created once rather than on every recomposition.
 */
internal object SupportComposables {
    // Lazy list item with the introductory text of the support screen.
    val supportInfoContent: @Composable n.() -> Unit = {
        SupportDescription("Contact information for your client service officers.")
    }
}
