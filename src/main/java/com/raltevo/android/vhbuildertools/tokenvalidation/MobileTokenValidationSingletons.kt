/*
 * Keeps two composable label lambdas as single shared instances, one for the token code and one
 * for the PIN-only hint.
 */
package com.raltevo.android.vhbuildertools.tokenvalidation

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.raltevo.android.vhbuildertools.navigation.LocalScreenId
import com.gallazo.vanmo.authentication.R

object MobileTokenValidationSingletons {

    val tokenCodeLambda = @Composable {
        Text(text = stringResource(R.string.mobile_token_val_token_code))
    }

    val pinOnlyLambda = @Composable {
        // The test tag is formatted with the current LocalScreenId, so it follows whichever screen
        // composes this label.
        Text(text = stringResource(R.string.mobile_token_val_pin_only),
            modifier = Modifier.testTag(stringResource(R.string.test_tag_pin_hint, LocalScreenId.current)))
    }

}
