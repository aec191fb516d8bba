package com.raltevo.android.vhbuildertools.securevalidation

/**
 * Sealed, so a when over it must cover all three variants.
 */
sealed interface SecureValidationAction {
    object VariantA : SecureValidationAction
    object VariantB : SecureValidationAction
    object VariantC : SecureValidationAction
}
