package com.raltevo.android.vhbuildertools.messagecenter4

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.gallazo.vanmo.messagecenter.R
import com.raltevo.android.vhbuildertools.alerts.MessageCenterTab
import com.raltevo.android.vhbuildertools.alerts.MessageCenterViewModel
import com.raltevo.android.vhbuildertools.messagecenter3.MessageCenterProvider
import com.raltevo.android.vhbuildertools.navigation.ConfirmationDialog

/**
 * The message center's body: the Alerts and Service Updates tabs, each list with its sort (and for
 * alerts, its unread and critical filter); a message opens its details.
 */
@Composable
fun MessageCenterContainer(vm: MessageCenterViewModel) {
    LaunchedEffect(vm) { vm.load() }
    val sorting = remember { mutableStateOf(false) }
    val errorDialog by MessageCenterProvider.viewModel.errorDialog.collectAsState()

    errorDialog?.let {
        ConfirmationDialog(text = "${it.title}\n${it.message}", onConfirm = { MessageCenterProvider.viewModel.setErrorDialog() }) {
            MessageCenterProvider.viewModel.setErrorDialog()
        }
    }
    Column(Modifier.fillMaxSize()) {
        if (sorting.value) {
            SortScreen(vm.selectedTab.displayName()) { sorting.value = false }
            return@Column
        }
        TabRow(selectedTabIndex = vm.selectedTab.ordinal) {
            MessageCenterTab.entries.forEach { tab ->
                Tab(
                    selected = vm.selectedTab == tab,
                    onClick = { vm.selectedTab = tab },
                    text = { Text(tab.displayName()) },
                    modifier = Modifier.testTag("messagecenter_tab_${tab.name}"),
                )
            }
        }
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (vm.selectedTab == MessageCenterTab.Alerts) {
                val filter = vm.alertFilter
                FilterChip(
                    selected = filter.filterUnread,
                    onClick = { vm.applyAlertFilter(filter.copy(filterUnread = !filter.filterUnread)) },
                    label = { Text("Unread") },
                    leadingIcon = { Icon(painterResource(R.drawable.icon_filter), contentDescription = null) },
                )
                FilterChip(
                    selected = filter.filterCritical,
                    onClick = { vm.applyAlertFilter(filter.copy(filterCritical = !filter.filterCritical)) },
                    label = { Text("Critical") },
                )
            }
            TextButton(onClick = { sorting.value = true }, modifier = Modifier.testTag("messagecenter_sort")) {
                Icon(painterResource(R.drawable.icon_sort), contentDescription = null)
                Text("Sort")
            }
        }
        LazyColumn(Modifier.fillMaxSize()) {
            if (vm.selectedTab == MessageCenterTab.Alerts) {
                items(vm.alerts, key = { it.alertId ?: it.hashCode() }) { item ->
                    MessageRow(
                        subject = item.subject.orEmpty(),
                        service = item.service.orEmpty(),
                        received = item.received.orEmpty(),
                        unread = item.inboxRead == "N",
                        flag = if (item.critical == true) "Critical" else "",
                    ) { vm.openAlert(item) }
                }
            } else {
                items(vm.serviceUpdates, key = { it.id }) { message ->
                    MessageRow(
                        subject = message.subject,
                        service = message.service,
                        received = message.formattedPublishedDate,
                        unread = message.unread,
                        flag = if (message.actionRequired) "Action Required" else if (message.alert) "Attention" else "",
                    ) { vm.openServiceUpdate(message) }
                }
            }
        }
    }
}

/** One message of a list; unread ones are bold and marked with a dot. */
@Composable
private fun MessageRow(subject: String, service: String, received: String, unread: Boolean, flag: String, onClick: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp).testTag("messagecenter_message_$subject"),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (unread) {
                Icon(painterResource(R.drawable.ellipse), contentDescription = "Unread", modifier = Modifier.padding(end = 8.dp))
            }
            Text(subject, fontWeight = if (unread) FontWeight.Bold else FontWeight.Normal)
        }
        if (flag.isNotEmpty()) Text(flag)
        Text(service)
        Text(received)
    }
    HorizontalDivider()
}
