package com.raltevo.android.vhbuildertools.securevalidation

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.PaddingValues

object SelectContactComposables {
    /**
     * The PaddingValues argument is ignored; it only matches the scaffold content type.
     */
    val selectContactScreenLambda: @Composable (PaddingValues) -> Unit = { SecureValidationContacts() }
}
