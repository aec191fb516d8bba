package com.raltevo.android.vhbuildertools.vanmomessage

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.color
import com.gallazo.vanmo.accounts.R

/** The kinds of accounts the home cards list. */
enum class AccountCategory { CASH, CREDIT }

/** The account kind under the name the credit card home reads it by. */
typealias AccountType = AccountCategory

/** The home's bordered card that holds one kind of accounts: header, rows, view-more toggle. */
@Composable
fun accountsCard(content: @Composable ColumnScope.() -> Unit) {
    val colors = LocalThemeManager.current.getThemeState().value.colors
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        border = BorderStroke(1.dp, colors.border.first.color),
        colors = CardDefaults.cardColors(containerColor = colors.surface.background.color),
    ) {
        Column(content = content)
    }
}

/** The same card, its content passed as the credit card home passes it. */
@Composable
fun accountsWidget(divider: @Composable ColumnScope.() -> Unit) = accountsCard(divider)

/** The card's header row: the kind's icon, its title with the number of accounts, opening the list. */
@Composable
fun accountsHeader(
    icon: Int,
    title: String,
    count: Int,
    onClick: () -> Unit,
    type: AccountCategory,
    tag: String,
) {
    val colors = LocalThemeManager.current.getThemeState().value.colors
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp).testTag("${tag}_header"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painterResource(icon), contentDescription = type.name, modifier = Modifier.size(24.dp))
        Text(
            text = if (count > 0) "$title ($count)" else title,
            modifier = Modifier.weight(1f).padding(start = 8.dp).testTag("${tag}_title"),
            style = TextStyle(color = colors.text.primary.color, fontSize = 16.sp, fontWeight = FontWeight.Bold),
        )
        Image(painterResource(R.drawable.right_chevron), contentDescription = null)
    }
}

/** One account row: name and number, its balance with the balance's label; a tap selects it. */
@Composable
fun <T> accountItem(
    item: T,
    tag: String,
    count: Int,
    index: Int,
    onClick: (T, Int) -> Unit,
    nameOf: (T) -> String?,
    numberOf: (T) -> String?,
    balanceOf: (T) -> String,
    labelOf: (T) -> String?,
    tagSuffix: String,
    isSubAccount: (T) -> Boolean = { false },
) {
    val colors = LocalThemeManager.current.getThemeState().value.colors
    HorizontalDivider(color = colors.dividers.divider.color)
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onClick(item, index) }.padding(16.dp)
            .testTag("${tagSuffix}_${tag}_item_$index"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (isSubAccount(item)) {
            Image(painterResource(R.drawable.sub_account), contentDescription = "Sub Account Icon")
        }
        Column(Modifier.weight(1f)) {
            Text(nameOf(item).orEmpty(), style = TextStyle(color = colors.text.primary.color, fontSize = 14.sp, fontWeight = FontWeight.Bold))
            Text(numberOf(item).orEmpty(), style = TextStyle(color = colors.text.secondary.color, fontSize = 12.sp))
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(balanceOf(item), style = TextStyle(color = colors.text.primary.color, fontSize = 14.sp, fontWeight = FontWeight.Bold))
            labelOf(item)?.let { Text(it, style = TextStyle(color = colors.text.secondary.color, fontSize = 12.sp)) }
        }
    }
}

/** The toggle under the first rows: shows all accounts or the first ones again. */
@Composable
fun accountViewMore(
    expanded: MutableState<Boolean>,
    onClick: () -> Unit,
    textViewMore: String,
    textViewLess: String,
    prefix: String,
) {
    val colors = LocalThemeManager.current.getThemeState().value.colors
    HorizontalDivider(color = colors.dividers.divider.color)
    Text(
        text = if (expanded.value) textViewLess else textViewMore,
        modifier = Modifier.fillMaxWidth().clickable {
            expanded.value = !expanded.value
            onClick()
        }.padding(16.dp).testTag("${prefix}_viewmore"),
        style = TextStyle(color = colors.text.link.default.color, fontSize = 14.sp, fontWeight = FontWeight.Bold),
    )
}

/** The message card under the name the cash accounts home calls it by. */
object VanMoMessageView {
    @Composable
    fun showVanMoMessage(
        type: AlertType,
        message: AnnotatedString,
        tag: String,
        actionLabel: String,
        onAction: () -> Unit,
        cta1_track_param: String = "",
    ) = com.raltevo.android.vhbuildertools.vanmomessage.showVanMoMessage(type, message, tag, actionLabel, onAction, cta1_track_param)
}

/** The message card under the parameter names the credit card home passes. */
@Composable
fun showVanMoMessage(
    alertType: AlertType,
    message: AnnotatedString,
    contentDescription: String,
    buttonText: String,
    onCtaButtonClick: () -> Unit,
    ctaContentDescription: String,
) = showVanMoMessage(alertType, message, contentDescription, buttonText, onCtaButtonClick, ctaContentDescription, true)
