/*
 * Builds the service update detail screen from a Hilt view model, collecting its details, selected
 * message and pending link URL as Compose state so the screen redraws when they change. Three
 * dialogs sit above the content: the delete confirmation, driven by a remembered flag that the
 * delete button sets; the leave-app dialog, driven by a non-empty URL; and an error dialog read
 * from the shared MessageCenterProvider view model. The body is drawn only when the details report
 * isEnabled. It ends with the combined summary and content HTML, which prepareHtml restyles with
 * Jsoup before a web view renders it.
 */
package com.raltevo.android.vhbuildertools.messagecenter4

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.alert.Message
import com.raltevo.android.vhbuildertools.messagecenter3.MessageCenterProvider
import com.raltevo.android.vhbuildertools.navigation.LinkButton
import com.raltevo.android.vhbuildertools.navigation.WFWebView
import com.raltevo.android.vhbuildertools.navigation.WfConfirmationDialog
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.W8.isTablet
import com.raltevo.android.vhbuildertools.alerts.ServiceUpdateDetailViewModel
import org.jsoup.Jsoup
import org.jsoup.select.Elements

@Composable
fun ServiceUpdatesDetailView() {
    // hiltViewModel returns the instance held by the current ViewModelStoreOwner, so the handlers
    // and dialogs below share one view model across recompositions.
    val viewModel: ServiceUpdateDetailViewModel = hiltViewModel()
    val details = viewModel.details.collectAsState()
    val message = viewModel.selectedMessage.collectAsState()
    val loadingLink = viewModel.url.collectAsState()
    // The flag survives recompositions; DeleteClickHandler sets it to true and both delete-dialog
    // callbacks set it back to false.
    val showDialog = remember {
        mutableStateOf(false)
    }
    // This comes from the MessageCenterProvider view model, not this screen's view model; any
    // non-null value shows the error dialog below.
    val errorDialog = MessageCenterProvider.viewModel.errorDialog.collectAsState()
    val context = LocalContext.current

    // Only an explicit true counts, and a null message or a null or false flag gives an empty
    // string; for example alert true and actionRequired false yield "Attention" and "", so
    // MessageDetails draws one line.
    val actionText = if (message.value?.actionRequired == true) {
        "Action Required"
    } else {
        ""
    }

    val alertText = if (message.value?.alert == true) {
        "Attention"
    } else {
        ""
    }

    // Keyed on Unit, so the screen view is tracked once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.trackScreenView()
    }

    showConfirmationDialog(showDialog = showDialog, viewModel = viewModel)

    // A null or empty URL hides this dialog; CANCEL calls clearUrl, and CONTINUE passes the view
    // model, the current URL and the context to openExternalLink.
    loadingLink.value?.takeIf { it.isNotEmpty() }?.let {
        WfConfirmationDialog(
            title = "Leaving Vantage",
            msg = "You are about to leave Vantage. This link will open in your external browser.",
            negativeText = "CANCEL",
            positiveText = "CONTINUE",
            onDismiss = {
                viewModel.clearUrl()
            },
            onConfirm = { viewModel.openExternalLink(viewModel, loadingLink.value, context) },
        )
    }

    // Both buttons call setErrorDialog with no argument; a missing title or message falls back to
    // an empty string.
    if (errorDialog.value != null) {
        WfConfirmationDialog(
            title = errorDialog.value?.title ?: "",
            msg = errorDialog.value?.message ?: "",
            negativeText = "",
            positiveText = "OK",
            onDismiss = { MessageCenterProvider.viewModel.setErrorDialog() },
            onConfirm = { MessageCenterProvider.viewModel.setErrorDialog() },
        )
    }

    // This value is read once for the detail Surface background, while the text styles below read
    // the theme themselves.
    val colors = LocalThemeManager.current.getThemeState().value.colors

    // A null details value or isEnabled false skips the whole body, but the dialogs above are
    // still drawn.
    if (details.value?.isEnabled == true) {
        // Tablets get 56 dp side padding and other devices 16 dp; the column scrolls vertically so
        // long content stays reachable.
        Column(
            modifier = Modifier
                .padding(
                    start = if (isTablet()) 56.dp else 16.dp,
                    end = if (isTablet()) 56.dp else 16.dp,
                )
                .verticalScroll(rememberScrollState())
                .testTag("messagecenter_serviceupdates_header"),
        ) {
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = 24.dp,
                        bottom = 10.dp,
                    ),
            ) {
                val (subject, deleteButton) = createRefs()
                // HeaderConstraints ends the subject at the delete button's start, so a long
                // subject wraps instead of running under the button.
                Text(
                    text = message.value?.subject ?: "",
                    modifier = Modifier
                        .constrainAs(subject, HeaderConstraints(deleteButton))
                        .testTag("messagecenter_serviceupdates_subject"),
                    style = TextStyle(
                        color = LocalThemeManager.current.getThemeState().value.colors.text.primary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight(600),
                        lineHeight = 20.sp,
                    ),
                )
                // SubjectConstraints pins the button to the parent's top-end corner, and the
                // offset moves it 16 dp up from there; clicking runs DeleteClickHandler, which
                // tracks the tap and opens the confirmation dialog.
                LinkButton(
                    text = "Delete",
                    testTag = "messagecenter_serviceupdates_delete",
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier
                        .offset(y = (-16).dp)
                        .constrainAs(deleteButton, SubjectConstraints),
                    onClick = DeleteClickHandler(viewModel, showDialog),
                )
            }

            // The arguments are positional: alertText fills the parameter named subject and
            // actionText fills body, so "Attention" is drawn first in the secondary text colour
            // and "Action Required" below it in the warning colour.
            MessageDetails(alertText, actionText, message.value)

            Row(
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(
                    text = "Received: ",
                    modifier = Modifier.testTag("messagecenter_serviceupdates_received_text"),
                    style = TextStyle(
                        color = LocalThemeManager.current.getThemeState().value.colors.text.primary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight(600),
                        lineHeight = 21.sp,
                    ),
                )
                Text(
                    modifier = Modifier.testTag("messagecenter_serviceupdates_received_date"),
                    text = message.value?.formattedPublishedDate ?: "",
                    style = TextStyle(
                        color = LocalThemeManager.current.getThemeState().value.colors.text.secondary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight(400),
                        lineHeight = 21.sp,
                    ),
                )
            }

            // An empty expiry string is treated like a missing one, so only a non-empty date
            // produces the Expires row.
            val expirationDate = message.value?.expiresDate?.takeIf { it.isNotEmpty() }
            if (expirationDate != null) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 28.dp),
                ) {
                    Text(
                        text = "Expires: ",
                        modifier = Modifier.testTag("messagecenter_serviceupdate_expires_text"),
                        style = TextStyle(
                            color = LocalThemeManager.current.getThemeState().value.colors.text.primary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight(600),
                            lineHeight = 21.sp,
                        ),
                    )
                    Text(
                        text = expirationDate,
                        modifier = Modifier.testTag("messagecenter_serviceupdates_expires_date"),
                        style = TextStyle(
                            color = LocalThemeManager.current.getThemeState().value.colors.text.secondary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight(400),
                            lineHeight = 21.sp,
                        ),
                    )
                }
            } else {
                // A Spacer has no size of its own, so this padding alone reserves 24 dp before the
                // divider when there is no expiry row, which itself uses 28 dp.
                Spacer(
                    modifier = Modifier
                        .padding(
                            bottom = 24.dp,
                        ),
                )
            }

            Divider()
            // The web view content is the summary followed by the content, each run through
            // trimIndent and defaulting to an empty string; for example a null summary and content
            // "<p>Hi</p>" give "<p>Hi</p>".
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colors.surface.background)
                    .padding(
                        vertical = 16.dp,
                    )
                    .testTag("messagecenter_serviceupdates_details"),
            ) {
                /**
                 * Load HTML View
                 * from [ShowHtmlView]
                 */
                ShowHtmlView(
                    htmlText = "${details.value?.summary?.trimIndent() ?: ""}${details.value?.content?.trimIndent() ?: ""}",
                    model = viewModel,
                )
            }
        }
    }
}

/**
 * onConfirmDelete
 * @param viewModel: ServiceUpdateDetailViewModel, The viewModel for this screen
 * @param showDialog: MutableState<Boolean>, The state for managing showing/hiding the showConfirmationDialog Boolean
 * @return actionLambda
 */
private fun onConfirmDelete(
    viewModel: ServiceUpdateDetailViewModel,
    showDialog: MutableState<Boolean>,
): () -> Unit {
    // This lambda is passed as the dialog's onDismiss; it records a tracking event with
    // deleteConfirmation false and hides the dialog without calling any delete method.
    val actionLambda = {
        viewModel.trackEvent(
            segmentID = "ServiceUpdateSegmentWidgetId",
            screenID = "ServiceUpdateDetailsScreenId",
            deleteConfirmation = false,
        )
        showDialog.value = false
    }

    return actionLambda
}

/**
 * onCancelDelete
 * @param viewModel: ServiceUpdateDetailViewModel, The viewModel for this screen
 * @param showDialog: MutableState<Boolean>, The state for managing showing/hiding the showConfirmationDialog Boolean
 * @return actionLambda
 */
private fun onCancelDelete(
    viewModel: ServiceUpdateDetailViewModel,
    showDialog: MutableState<Boolean>,
): () -> Unit {
    // Deletes the message (the view model leaves the screen once it is deleted) and hides the dialog.
    val actionLambda = {
        viewModel.onDeleteConfirmed()
        showDialog.value = false
    }
    // The lambda is passed as the dialog's onConfirm, so this is the path that reaches
    // onDeleteConfirmed.
    return actionLambda
}

/**
 * showConfirmationDialog
 * @param showDialog: MutableState<Boolean>, The state for managing showing/hiding the showConfirmationDialog Boolean
 * @param viewModel: ServiceUpdateDetailViewModel, The viewModel for this screen
 */
@Composable
private fun showConfirmationDialog(
    showDialog: MutableState<Boolean>,
    viewModel: ServiceUpdateDetailViewModel,
) {
    // showDialog is Compose state, so when DeleteClickHandler sets it to true this block
    // recomposes and the dialog appears; either callback sets it to false and removes it again.
    if (showDialog.value) {
        WfConfirmationDialog(
            title = "Delete message",
            msg = "Are you sure you want to delete this message?",
            negativeText = "Cancel",
            positiveText = "Delete",
            onDismiss = onConfirmDelete(
                viewModel,
                showDialog,
            ),
            onConfirm = onCancelDelete(
                viewModel,
                showDialog,
            ),
        )
    }
}

@Composable
private fun MessageDetails(
    subject: String,
    body: String,
    message: Message?,
) {
    // The column appears only when at least one text is non-empty; inside it an empty text is
    // replaced by a 2 dp spacer, so with both texts set no spacer is drawn.
    if (subject.isNotEmpty() || body.isNotEmpty()) {
        Column(
            modifier = Modifier
                .padding(
                    vertical = 16.dp,
                ),
            horizontalAlignment = Alignment.Start,
        ) {
            if (subject.isNotEmpty()) {
                Text(
                    text = subject,
                    style = TextStyle(
                        color = LocalThemeManager.current.getThemeState().value.colors.text.secondary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight(400),
                        lineHeight = 20.sp,
                    ),
                )
            } else {
                Spacer(
                    modifier = Modifier
                        .padding(
                            bottom = 2.dp,
                        ),
                )
            }

            if (body.isNotEmpty()) {
                Text(
                    text = body,
                    style = TextStyle(
                        color = LocalThemeManager.current.getThemeState().value.colors.status.icon.warning,
                        fontSize = 15.sp,
                        fontWeight = FontWeight(600),
                        lineHeight = 20.sp,
                    ),
                )
            } else {
                Spacer(
                    modifier = Modifier
                        .padding(
                            top = 2.dp,
                        ),
                )
            }
        }
    }
    // takeIf runs on the nullable value, so a null message, a null service or an empty service all
    // yield null and the Service row is left out.
    val service = message?.service.takeIf { !it.isNullOrEmpty() }
    service?.let {
        Row(
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(
                modifier = Modifier.testTag("messagecenter_serviceupdates_service_text"),
                text = "Service: ",
                style = TextStyle(
                    color = LocalThemeManager.current.getThemeState().value.colors.text.primary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(600),
                    lineHeight = 21.sp,
                ),
            )

            Text(
                text = it,
                modifier = Modifier.testTag("messagecenter_serviceupdates_service_name"),
                style = TextStyle(
                    color = LocalThemeManager.current.getThemeState().value.colors.text.secondary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight(400),
                    lineHeight = 21.sp,
                ),
            )
        }
    }
}

/**
 * ShowHtmlView
 * @param htmlText: String, The HTML content string to parse
 * @param model: ServiceUpdateDetailViewModel, The viewModel for this screen
 */
@Composable
fun ShowHtmlView(htmlText: String, model: ServiceUpdateDetailViewModel) {
    /**
     * Variable Assignments
     */
    val backgroundColor = LocalThemeManager.current.getThemeState().value.colors.surface.background

    /**
     * Fix up our HTML content
     */
    val updatedHtml = prepareHtml(htmlText)
    /**
     * Bind View Components
     */
    WFWebView(
        client = remember { model.createWebViewClient() },
        state = remember { model.createHtmlContent(updatedHtml) },
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
        onCreated = { it.setBackgroundColor(backgroundColor.toArgb()) },
    )
}

/**
 * prepareHtml
 * Adds the page styles and prefixes image sources that do not start with "https".
 * @param content: String, The HTML content string to parse
 */
fun prepareHtml(content: String): String {
    // Jsoup.parse accepts fragments and wraps them in a full html, head and body document, so
    // head() below is present even for plain snippets.
    val document = Jsoup.parse(content)
    // The added rules cap images at the container width with proportional height, hide horizontal
    // overflow and break long words, so the page fits the web view width at 16 px text.
    val style = document.head().appendElement("style")
    style.html(
        "body {\nfont-size: 16px;\noverflow-x: hidden;\nword-wrap: break-word;\n}\nimg {\nmax-width: 100%;\nheight: auto;\n} ",
    )
    val images: Elements = document.select("img")

    for (i in images) {
        val src = i.attr("src")
        // This is a plain prefix check: a relative source such as "/images/a.png" gets the portal
        // host prepended, while a value that already starts with "https" is left unchanged.
        if (!src.startsWith("https")) {
            i.attr("src", "https://portal.example$src")
        }
    }

    // toString on a Jsoup Document returns its outer HTML, including the added style element and
    // the rewritten image sources.
    return document.toString()
}
