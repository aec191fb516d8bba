package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager

/** A screen's centred bold title. */
@Composable
fun TitleText(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier = modifier, fontSize = 22.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
        lineHeight = 28.sp)
}

/** TitleText under the name the mobile-token screens call it by. */
@Composable
fun screenTitle(text: String) = TitleText(text)

/** Exposes the element's test tags to UI automation as resource ids. */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.exposeTestTag(): Modifier = semantics { testTagsAsResourceId = true }

/** A link: the text (with its inline content) in the link colour, the whole of it clickable. */
@Composable
fun linkTextClick(
    text: AnnotatedString,
    inlineContent: Map<String, InlineTextContent>,
    testTag: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Text(
        text,
        modifier = modifier.testTag(testTag).clickable(onClick = onClick),
        color = LocalThemeManager.current.themeState.value.colors.text.link.primary,
        fontSize = 17.sp,
        inlineContent = inlineContent,
    )
}

