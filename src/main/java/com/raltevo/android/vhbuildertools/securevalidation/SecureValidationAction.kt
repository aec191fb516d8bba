/*
 * A closed set of three secure-validation states, so a when over them needs no else branch.
 */
package com.raltevo.android.vhbuildertools.securevalidation

sealed interface SecureValidationAction {
    object Idle : SecureValidationAction
    object Failure : SecureValidationAction
    object Suspended : SecureValidationAction
}
