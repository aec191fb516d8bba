package com.raltevo.android.vhbuildertools.securevalidation

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.B2.w

object SelectContactComposables {
    /**
     * The w argument is ignored; it only matches the scaffold content type.
     */
    val selectContactScreenLambda: @Composable (w) -> Unit = { SecureValidationContacts() }
}
