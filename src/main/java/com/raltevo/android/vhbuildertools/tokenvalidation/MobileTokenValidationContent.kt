/*
 * Draws the mobile token validation screen: a scrolling column with instructions, a PIN entry row,
 * an optional info banner, a help button, and a centred verify button above a physical-token
 * option. The main composable holds no input or banner state of its own. The caller passes in the
 * PIN, the error and banner flags, and a PasswordControl whose flow drives PIN masking, and gets
 * every user action back through callbacks. PINRow places the editable PINField next to the
 * read-only TokenCodeField. NeedHelpBottomSheet is a separate entry point that wraps
 * NeedHelpSheetContent in a bottom sheet under its own test-tag prefix.
 */
package com.raltevo.android.vhbuildertools.tokenvalidation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.navigation.AlertBanner
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.components.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.navigation.PasswordControl
import com.raltevo.android.vhbuildertools.navigation.AppBottomSheet
import com.raltevo.android.vhbuildertools.components.primaryButton
import com.raltevo.android.vhbuildertools.components.secondaryButton
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.color
import com.gallazo.vanmo.authentication.R
import com.gallazo.vanmo.corelibrary.R as CoreR

@Composable
fun MobileTokenValidationContent(
    pin: String,
    isError: Boolean,
    showBanner: Boolean,
    errorMessage: String = "",
    visibilityState: PasswordControl,
    onNeedHelp: () -> Unit,
    onChange: (String) -> Unit,
    onVerify: () ->  Unit,
    onVerifyWithPhysicalToken: () -> Unit,
    onDismissFeedback: () -> Unit,

) {
    // Dimensions are read again whenever the configuration changes
    val horizontalPadding = key(LocalConfiguration.current) { dimensionResource(R.dimen.horizontal_gutter) }
    // Wrapped in key on the configuration for the same reason as the gutter above, so a
    // configuration-specific bottom padding is picked up.
    val verticalPadding = key(LocalConfiguration.current) { dimensionResource(R.dimen.tokenVal_bottom_padding) }
    val focusManager = LocalFocusManager.current
    val backgroundColor = LocalThemeManager.current.getThemeState().value.colors.background.primary

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
            .padding(horizontal = horizontalPadding)
            .verticalScroll(rememberScrollState())
    ) {
        // Only the middle part is bold. The space is appended inside the bold span, so the
        // rendered text is pt1, then a bold " pt2", then pt3 straight after with no separator
        // added, so any spacing before pt3 must come from the resource itself.
        Text(
            text = buildAnnotatedString {
                append(stringResource(R.string.mobile_token_val_description_pt1))
                pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
                append(" ")
                append(stringResource(R.string.mobile_token_val_description_pt2))
                pop()
                append(stringResource(R.string.mobile_token_val_description_pt3))
            },
            fontSize = 17.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 22.sp,
            modifier = Modifier.testTag(stringResource(R.string.test_tag_description, LocalTestTagPrefix.current))
        )

        // PIN Field
        PINRow(
            pin = pin,
            isError = isError,
            errorMessage = errorMessage,
            visibilityState = visibilityState,
            onChange = onChange,
        )

        // Alert Banner
        if (showBanner)
        {
            // Whether the banner shows depends only on showBanner. Dismissing just calls
            // onDismissFeedback, so the banner stays until the caller sets showBanner to false.
            AlertBanner(
                type = AlertType.INFO,
                message = stringResource(R.string.mobile_token_val_VMOB1175),
                testTag = stringResource(R.string.test_tag_mobile_token_val_feedback),
                onDismiss = onDismissFeedback
            )
        }

        // Buttons
        secondaryButton(
            text = stringResource(R.string.token_val_need_help),
            testTag = stringResource(R.string.test_tag_needhelp, LocalTestTagPrefix.current),
            modifier = Modifier,
            onClick = onNeedHelp
        )

        Spacer(modifier = Modifier.weight(1f))

        // Verify + RSA
        Box(modifier = Modifier.align(Alignment.CenterHorizontally)) {
            // The surrounding Box centres the button, and sizeIn followed by fillMaxWidth makes it
            // span the full width up to the TokenValButtonMaxWidth cap, so it stays centred on
            // wide screens.
            primaryButton(
                text = stringResource(R.string.token_val_verify),
                testTag = stringResource(R.string.test_tag_verify, LocalTestTagPrefix.current),
                modifier = Modifier.sizeIn(maxWidth = dimensionResource(R.dimen.TokenValButtonMaxWidth)).fillMaxWidth(),
            ) {
                // Focus is cleared before onVerify runs, so the PIN field loses focus at submit
                // time. With force = false, a focus target that refuses to release focus keeps it.
                focusManager.clearFocus(force = false)
                onVerify()
            }
        }

        RSARow(
            modifier = Modifier.padding(bottom = verticalPadding).fillMaxWidth(),
            onVerifyWithPhysicalToken = onVerifyWithPhysicalToken
        )
    }
}

// Need help bottom sheet
@Composable
internal fun NeedHelpBottomSheet(onDismiss: () -> Unit) {
    // Every test tag built inside the sheet gets the sheet's screen id plus "_" as its prefix.
    // This keeps tags such as the description tag distinct from those on the main screen, which
    // use the same resource format.
    CompositionLocalProvider(
        LocalTestTagPrefix provides stringResource(R.string.screen_id_mobile_token_val_need_help_bottom_sheet) + "_"
    ) {
        // The lambda's receiver scope is passed on as the ColumnScope argument. The sheet's
        // onDismiss serves as both the constructor value and the close action given to
        // renderHelpContent.
        AppBottomSheet(onDismiss = onDismiss) { _ ->
            NeedHelpSheetContent(onDismiss).renderHelpContent(this, onDismiss)
        }
    }
}

@Composable
private fun PINField(
    pin: String,
    isError: Boolean,
    errorMessage: String = "",
    visibilityState: PasswordControl,
    modifier: Modifier = Modifier,
    onChange: (String) -> Unit
) {
    // Collecting the visibility flow as Compose state means a toggle() on the trailing icon
    // recomposes the field. The field then switches between plain and masked text.
    val isVisible = visibilityState.isVisible.collectAsState()
    val colors = LocalThemeManager.current.textFieldColors()

    TextField(
        value = pin,
        onValueChange = onChange,
        modifier = modifier
            .testTag(stringResource(R.string.test_tag_pin, LocalTestTagPrefix.current)),
        label = { Text(text = "PIN") },
        isError = isError,
        visualTransformation = if (isVisible.value)
            VisualTransformation.None
        else
            PasswordVisualTransformation(),
        singleLine = true,
        shape =  RoundedCornerShape(30.dp),
        colors = colors,
        trailingIcon = {
            IconButton(
                onClick = {  visibilityState.toggle() },
                modifier = Modifier.testTag(stringResource(R.string.test_tag_pin_showhide, LocalTestTagPrefix.current))
            ) {
                // The icon is built from the same collected value that picks the visual
                // transformation, so the eye icon and the masking always agree.
                PasswordVisibilityIcon(isVisible.value).renderVisibilityIcon()
            }
        },
        supportingText = {
            if (isError) {
                // When isError is true, the helper line under the field shows an error icon and
                // the caller's errorMessage. Otherwise it shows the standard support message.
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = CoreR.drawable.edit_error),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(4.dp)
                            .testTag(stringResource(R.string.test_tag_pin_icon, LocalTestTagPrefix.current))
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = errorMessage,
                        modifier = Modifier.testTag(stringResource(R.string.test_tag_pin_error, LocalTestTagPrefix.current)),
                        fontSize = 13.sp
                    )
                }
            } else {
                Text(
                    text = stringResource(R.string.mobile_token_val_support_message),
                    modifier = Modifier.testTag(stringResource(R.string.test_tag_pin_subtext, LocalTestTagPrefix.current)),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal
                )
            }
        }
    )
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun PINRow(
    pin: String,
    isError: Boolean,
    errorMessage: String = "",
    visibilityState: PasswordControl,
    onChange: (String) -> Unit
) {
    // FlowRow allows at most two items per line. If the PIN field and the token field, plus the
    // spacing, are wider than the row, the token field wraps onto a second line instead of
    // shrinking below its minimum width.
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.mobtokenval_spaceby)),
        verticalArrangement = Arrangement.Center,
        maxItemsInEachRow = 2
    ) {
        // The PIN field asks for 60% of the row width but never less than 208dp. For example, a
        // 300dp row gives 180dp, which is raised to 208dp.
        PINField(
            pin = pin,
            isError = isError,
            errorMessage = errorMessage,
            modifier = Modifier.widthIn(min = 208.dp).fillMaxWidth(0.6f),
            visibilityState = visibilityState,
            onChange = onChange
        )

        // The token field takes 30% of the row width with a 127dp floor. For example, a 360dp row
        // gives 108dp, which becomes 127dp.
        TokenCodeField(Modifier.widthIn(min = 127.dp).fillMaxWidth(0.3f))
    }
}

@Composable
fun RSARow(
    modifier: Modifier,
    onVerifyWithPhysicalToken: () -> Unit,

) {
    // The RSA logo and the physical-token button are centred together with a 4dp gap. The logo
    // reuses the button's text as its content description.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.rsa_secureid),
            contentDescription = stringResource(R.string.mobile_token_val_verify_phystok_content),
            modifier = Modifier.testTag(stringResource(R.string.test_tag_physicaltoken_icon, LocalTestTagPrefix.current)),
            contentScale = ContentScale.Fit
        )

        secondaryButton(
            text = stringResource(R.string.mobile_token_val_verify_phystok_content),
            testTag = stringResource(R.string.test_tag_physicaltoken_link, LocalTestTagPrefix.current),
            modifier = Modifier,
            onClick = onVerifyWithPhysicalToken
        )
    }
}

// Token Code Field
@Composable
fun TokenCodeField(modifier: Modifier) {
    val themeManager = LocalThemeManager.current
    val maskedCode = stringResource(R.string.mobile_token_val_masked_code)
    val colors = themeManager.textFieldColors().copy(
        disabledContainerColor = themeManager.getThemeState().value.colors.forms.line.disabled.color
    )

    // The field is disabled and always shows the same masked code, and its onValueChange does
    // nothing. It is display-only, and the copied colour set swaps in the theme's disabled line
    // colour as the background.
    TextField(
        value = maskedCode,
        onValueChange = { },
        modifier = modifier.testTag(stringResource(R.string.test_tag_tokencode, LocalTestTagPrefix.current)),
        enabled = false,
        label = { Text(text = "Token code") },
        shape = RoundedCornerShape(30.dp),
        colors = colors
    )
}
