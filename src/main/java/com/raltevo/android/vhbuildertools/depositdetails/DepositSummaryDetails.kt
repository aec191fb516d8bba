package com.raltevo.android.vhbuildertools.depositdetails

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gallazo.vanmo.deposits.data.ui.Deposit
import com.raltevo.android.vhbuildertools.capture.AccountDetails
import com.raltevo.android.vhbuildertools.capture.CheckListItem
import com.raltevo.android.vhbuildertools.components.primaryButton
import com.raltevo.android.vhbuildertools.navigation.AlertBanner
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix

/** The deposit under review: its account and total, and its checks (each opens its details), with the alert and Submit. */
@Composable
fun DepositSummaryDetails(modifier: Modifier, viewModel: DepositSummaryViewModel) {
    val deposit by viewModel.deposit.collectAsState()
    val alert by viewModel.alert.collectAsState()
    val current = deposit ?: return
    CompositionLocalProvider(LocalTestTagPrefix provides "Deposits_Summary_") {
        Column(modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            alert?.let { AlertBanner(type = it.first, body = it.second, brandFeedbackTestId = LocalTestTagPrefix.current + "feedbackMessage", onDismiss = viewModel::onBannerDismissed) }
            AccountDetails(accountName = current.accountName + " " + current.accountNumber, accountValue = "${current.amount} ${current.currency}",
                balanceDescriptor = "Total deposit amount", showChangeButton = false, onChangeAccountClicked = {})
            if (current.rejectReason.isNotEmpty()) {
                Text("Reject reason", Modifier.padding(top = 16.dp), fontWeight = FontWeight.Bold)
                Text(current.rejectReason, Modifier.testTag(LocalTestTagPrefix.current + "rejectreason"))
            }
            Text("Checks", Modifier.padding(top = 16.dp), fontWeight = FontWeight.Bold)
            // Each check opens its details; a deposit awaiting approval is only viewed.
            current.items.forEachIndexed { index, item ->
                CheckListItem(index, index == 0, index == current.items.lastIndex, item, "Check ${index + 1}",
                    current.status == Deposit.DepositStatus.APPROVAL) { viewModel.onCheckClicked(item) }
            }
            primaryButton("Submit", testTag = LocalTestTagPrefix.current + "submitbutton", modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                onClick = viewModel::onSubmitClicked)
        }
    }
}
