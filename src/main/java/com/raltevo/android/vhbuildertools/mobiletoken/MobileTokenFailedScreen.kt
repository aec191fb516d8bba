/*
 * Shows a full-screen generic error for failed mobile token setup, with one "Continue" action that
 * calls goHome and no secondary action.
 */
package com.raltevo.android.vhbuildertools.mobiletoken

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.errors.ErrorScreenType
import com.raltevo.android.vhbuildertools.navigation.fullScreenError

@Composable
fun MobileTokenFailed(goHome: () -> Unit) {
    fullScreenError(
        "Mobile token setup failed",
        helpText,
        "",
        "Continue",
        goHome,
        secondaryAction = null,
        errorType = ErrorScreenType.generic()
    )
}
