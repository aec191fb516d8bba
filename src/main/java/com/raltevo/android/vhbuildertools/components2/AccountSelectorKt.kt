/*
 * Shows a read-only, tappable account field whose value is built from the account's name, number
 * and balance, plus a localized currency and "available" suffix. Each part is tagged with a string
 * annotation before the whole string goes through applyAnnotationStyles. The dropdown box never
 * expands; any expand request goes to onClick, so the caller decides what selection UI to open. A
 * non-null supportingText on its own puts the field into its error state.
 */
package com.raltevo.android.vhbuildertools.components2

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.withAnnotation
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.model.Account
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.color
import com.gallazo.vanmo.corelibrary.R
import com.gallazo.vanmo.transfers.R as TransfersR
import com.gallazo.vanmo.transfers.applyAnnotationStyles

@Composable
@OptIn(ExperimentalMaterial3Api::class, androidx.compose.ui.text.ExperimentalTextApi::class)
fun AccountSelector(
    modifier: Modifier,
    labelText: String,
    account: Account?,
    supportingText: @Composable (() -> Unit)? = null,
    onClick: () -> Unit
) {
    // Used only to look up the currency and "available" suffix strings.
    val context = LocalContext.current.applicationContext
    val colors = LocalThemeManager.current.getThemeState().value

    // With a null account the field shows empty text and no placeholder.
    val valueText = account?.let{
        applyAnnotationStyles(
            buildAnnotatedString {
                // Each part's tag equals its annotation value, and parts are appended with no
                // separator. Only the suffix adds spaces, so name "Main", number "123" and balance
                // "50" give "Main12350", then a space, the usd string, a space and the available
                // string.
                withAnnotation("NAME", "NAME") {
                    append(it.name)
                }
                withAnnotation("NUMBER", "NUMBER") {
                    append(it.number)
                }
                withAnnotation("BALANCE", "BALANCE") {
                    append(it.balance)
                }
                withAnnotation("BALANCE_SUFFIX", "BALANCE_SUFFIX") {
                    append(' ')
                    append(
                        context.getString(TransfersR.string.usd)
                    )
                    append(' ')
                    append(
                        context.getString(TransfersR.string.available)
                    )
                }
            }
        )
    } ?: AnnotatedString("")

    // Because expanded is fixed at false, no menu content ever shows. The box only routes taps on
    // the anchored field to onClick.
    ExposedDropdownMenuBox(
        modifier = modifier,
        expanded = false,
        onExpandedChange = { onClick() }
    ) {
        // readOnly and the no-op onValueChange keep the text fully derived from account.
        OutlinedTextField(
            value = TextFieldValue(annotatedString = valueText),
            onValueChange = {},
            label = {
                Text(
                    labelText,
                    color = when {
                        // The error color wins even when an account is selected. Otherwise a
                        // non-empty name gives primary, and a null account or empty name gives
                        // tertiary.
                        supportingText != null ->
                            colors.colors.text.error
                        !account?.name.isNullOrEmpty() ->
                            colors.colors.text.primary
                        else ->
                            colors.colors.text.tertiary
                    }
                )
            },
            leadingIcon = null,
            trailingIcon = {
                Box(
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .width(80.dp)
                        .height(40.dp)
                        .border(
                            1.dp,
                            colors.colors.borders.second.color,
                            RoundedCornerShape(32.dp)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        modifier = Modifier.size(16.dp),
                        painter = painterResource(R.drawable.right_chevron),
                        contentDescription = "",
                        tint = colors.colors.icons.primary.color,
                    )
                }
            },
            supportingText = supportingText,
            isError = supportingText != null,
            singleLine = false,
            modifier = Modifier
                .menuAnchor()
                .fillMaxWidth(),
            colors = LocalThemeManager.current.textFieldColors()
                .copy(unfocusedIndicatorColor = Color.Transparent),
            readOnly = true,
        )
    }
}
