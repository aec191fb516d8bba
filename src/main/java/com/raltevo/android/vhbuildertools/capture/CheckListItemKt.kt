/*
 * Draws one deposit row as a shadowed, clickable card, with a status icon and four texts laid out
 * by a ConstraintLayout. The icon is centred at the top. Below it, a guideline at half the width
 * splits the row: the status and amount texts start on it, and the name and edit texts end on it.
 * The amount hangs below a barrier under the status and name texts, so it moves down when either
 * of them grows taller. Colours come from the default theme, and each child gets a test tag built
 * from the ambient prefix and the row index.
 */
package com.raltevo.android.vhbuildertools.capture

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.raltevo.android.vhbuildertools.testtags.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeType
import com.gallazo.vanmo.deposits.R
import com.gallazo.vanmo.deposits.data.ui.Item

/**
 * The index feeds only the test tags. The check supplies the status, amount and currency. onClick
 * fires on a tap anywhere on the card and does nothing by default.
 */
@Composable
fun CheckListItem(index: Int, checked: Boolean, enabled: Boolean, check: Item, name: String, selected: Boolean,
    onClick: () -> Unit = {}) {
    val theme = LocalThemeManager.current.themeState(ThemeType.DEFAULT).value
    // Top corners are rounded by the first flag, bottom corners by the second.
    val shape = RoundedCornerShape(
        topStart = if (checked) 10.dp else 0.dp,
        topEnd = if (checked) 10.dp else 0.dp,
        bottomStart = if (enabled) 10.dp else 0.dp,
        bottomEnd = if (enabled) 10.dp else 0.dp
    )
    // Modifier order matters here. Because clickable comes first, the hit area covers the whole
    // card including its padding. Shadow and background share one shape, so they line up. Because
    // padding comes after background, the 16dp inset falls inside the coloured card.
    ConstraintLayout(
        modifier = Modifier
            .clickable { onClick() }
            .shadow(2.dp, shape)
            .background(
                color = theme.colors.surface.primary,
                shape = shape
            )
            .padding(16.dp)
            .fillMaxWidth()
        ) {
        // The status and name texts both hang from the icon reference, so the icon's height sets
        // where the text block starts.
        val (statusText, nameText, amountText, editButton, icon) = createRefs()
        // Splits the row into two halves below the icon.
        val guideline = createGuidelineFromStart(0.5f)
        // The barrier follows whichever text ends lower. For example, if the name wraps to two
        // 16sp lines while the status has one, the amount starts 8dp below the name.
        val textBarrier = createBottomBarrier(statusText, nameText)

        // Both branches use the same test tag, so tests can find the icon without knowing the
        // status.
        when (check.status) {
            Item.ItemStatus.READY -> {
                Image(
                    painter = painterResource(R.drawable.check_mark),
                    contentDescription = "status icon",
                    modifier = Modifier
                        .testTag("${LocalTestTagPrefix.current}deposit_row${index}_image")
                        .constrainAs(icon, ReadyIconConstraints)
                        .background(theme.colors.status.icon.success, CircleShape),
                    colorFilter = ColorFilter.tint(theme.colors.text.inverse))
            }
            Item.ItemStatus.EXCEPTION -> {
                Image(
                    painter = painterResource(R.drawable.exclamation_mark_icon),
                    contentDescription = "status icon",
                    modifier = Modifier
                        .testTag("${LocalTestTagPrefix.current}deposit_row${index}_image")
                        .constrainAs(icon, ExceptionIconConstraints)
                        .background(theme.colors.status.icon.warning, CircleShape),
                    colorFilter = ColorFilter.tint(theme.colors.text.inverse))
            }
        }

        // This starts on the guideline, so the status text sits in the right half, directly under
        // the icon.
        Text(
            modifier = Modifier
                .testTag("${LocalTestTagPrefix.current}deposit_row${index}_status")
                .constrainAs(statusText, StatusConstraints(icon, guideline)),
            text = check.status.displayString,
            style = TextStyle(
                fontSize = 12.sp,
                lineHeight = 16.sp,
                fontWeight = FontWeight(600),
                color = theme.colors.text.secondary
            )
        )
        // The name has only an end link, so it sits in the left half with its end on the middle
        // line, across from the status.
        Text(
            modifier = Modifier
                .testTag("${LocalTestTagPrefix.current}deposit_row${index}_itemdescription")
                .constrainAs(nameText, DescriptionConstraints(icon, guideline)),
            text = name,
            style = TextStyle(
                fontSize = 12.sp,
                lineHeight = 16.sp,
                fontWeight = FontWeight(600),
                color = theme.colors.text.primary
            )
        )
        // The amount and currency are joined by one space, so 12.5 and USD show as "12.5 USD". No
        // number formatting is applied here.
        Text(
            modifier = Modifier
                .testTag("${LocalTestTagPrefix.current}deposit_row${index}_amount")
                .constrainAs(amountText, AmountConstraints(textBarrier, guideline)),
            text = "${check.amount} ${check.currency}",
            style = TextStyle(
                fontSize = 15.sp,
                lineHeight = 20.sp,
                fontWeight = FontWeight(400),
                color = theme.colors.text.primary,
                textAlign = TextAlign.Start
            )
        )
        // The label reads View when the row is selected and Edit otherwise. It sits at the card's
        // bottom, ending on the guideline.
        Text(
            modifier = Modifier
                .testTag("${LocalTestTagPrefix.current}deposit_row${index}_editbutton")
                .constrainAs(editButton, EditButtonConstraints(guideline)),
            text = if (selected) "View" else "Edit",
            style = TextStyle(
                fontSize = 14.sp,
                lineHeight = 18.sp,
                fontWeight = FontWeight(600),
                color = theme.colors.text.link.primary,
                textAlign = TextAlign.Start
            )
        )
    }
}
