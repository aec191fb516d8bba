/*
 * Turns deposit-service failures into user-facing error handling and adds helpers for images,
 * dates and HTML error pages. handleError logs each exception, then picks a path by type:
 * cancellations do nothing, and an expired session returns to Home. HTML pages and server error
 * codes go through ErrorNavigator, or through a feedback state flow when showErrorMessages picks a
 * feedback-type message.
 */
package com.raltevo.android.vhbuildertools.deposits

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import kotlinx.coroutines.flow.MutableStateFlow
import com.raltevo.android.vhbuildertools.deposit.MessageCatalog
import com.raltevo.android.vhbuildertools.deposit.MessageCatalog.Message as Message2
import com.raltevo.android.vhbuildertools.deposit.MessageCatalog.MessageType
import com.raltevo.android.vhbuildertools.depositdetails.ErrorNavigator
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.routing.NavigationManager
import java.net.URLEncoder
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.CancellationException
import org.jsoup.nodes.Document as HtmlBody
import org.jsoup.nodes.Element

/**
 * Decodes Base64 text into image bytes, then into a Bitmap.
 */
fun String.decodeBitmap(): Bitmap {
    val decodedBytes = Base64.decode(this, Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
}

/**
 * Formats as two-digit month and day with a four-digit year in Los Angeles time, and the zone lets
 * it format Instant values.
 */
val dateFormatter = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US).withZone(ZoneId.of("America/Los_Angeles"))

/** handleError as the view models call it. */
@JvmName("handleErrorOf")
fun handleError(e: Exception, tag: String, logManager: LogManager, navigationManager: NavigationManager, viewModelKey: String,
                errorState: MutableStateFlow<Pair<AlertType, String>?>) =
    e.handleError(tag, logManager, navigationManager, viewModelKey, errorState)

fun Exception.handleError(logTag: String, logManager: LogManager, navigationManager: NavigationManager, tryAgainKey: String, feedbackMessage: MutableStateFlow<Pair<AlertType, String>?>) {
    // Logging comes before the type check, so cancellations are recorded even though they cause no
    // navigation.
    logManager.logError(logTag, "handleError: $message", this)
    when (this) {
        is CancellationException -> {
            // No need to navigate on cancellations
        }
        is DepositsService.SessionExpiredException -> {
            // launchSingleTop reuses a Home destination already on top instead of stacking
            // another.
            navigationManager.navigate("Home") { launchSingleTop = true }
        }
        is DepositsService.HtmlResponseException -> ErrorNavigator.showHtmlError(this, navigationManager, tryAgainKey)
        is DepositsService.BadResponseException -> {
            val items = badResponse.messages.map { MessageCatalog.messageForCode(it.statusCode) }
            showErrorMessages(items, navigationManager, tryAgainKey, feedbackMessage)
        }
        is DepositsRepository.OperationFailedException -> {
            // Each error code is logged as a custom field keyed by itself.
            logManager.logError(
                tag = logTag,
                message = "OperationFailed",
                throwable = this,
                customFields = errorCodes?.associateWith { code: String -> code },
            )

            // Null error codes become an empty list, which makes showErrorMessages pass null to
            // ErrorNavigator.showError.
            val items = errorCodes?.map { errorCode -> MessageCatalog.messageForCode(errorCode) } ?: emptyList()

            showErrorMessages(items, navigationManager, tryAgainKey, feedbackMessage)
        }
        // Any other error opens the standalone error screen with a try-again key.
        else -> {
            // The try-again key travels as a route query parameter.
            navigationManager.navigate("ErrorScreen?tryAgain=$tryAgainKey")
        }
    }
}

/**
 * For [FEEDBACK, FULLSCREEN] the fullscreen message is shown and the feedback flow is left
 * unchanged.
 */
private fun showErrorMessages(errorMessages: List<Message2>, navigationManager: NavigationManager, tryAgainKey: String, feedbackMessage: MutableStateFlow<Pair<AlertType, String>?>) {
    // Prefer: FULLSCREEN > FEEDBACK > other types
    val error = errorMessages.find { it.type == MessageType.FULLSCREEN }
    if (error != null) {
        ErrorNavigator.showError(error, navigationManager, tryAgainKey)
    } else {
        val error2 = errorMessages.find {
            it.type == MessageType.FEEDBACK
        }
        if (error2 != null) {
            // A feedback message shows inline as an error alert, with no navigation.
            feedbackMessage.value = Pair(AlertType.ERROR, error2.body)
        } else {
            // With no fullscreen or feedback message, the first message is shown, or null if the
            // list is empty.
            ErrorNavigator.showError(errorMessages.firstOrNull(), navigationManager, tryAgainKey)
        }
    }
}

/**
 * Form encoding turns spaces into "+", so "Server Error" becomes "Server+Error".
 */
fun HtmlBody.urlEncodePrimary(): String = URLEncoder.encode(primary().content(), "UTF-8")

fun HtmlBody.urlEncodeSecondary(): String = URLEncoder.encode(secondary().content(), "UTF-8")

/** An HTML error page's heading, else its body. */
private fun HtmlBody.primary(): Element = selectFirst("h1, h2, h3") ?: body()

/** An HTML error page's first paragraph, else its body. */
private fun HtmlBody.secondary(): Element = selectFirst("p") ?: body()

/**
 * Jsoup text() joins the element's and its descendants' text with whitespace normalized.
 */
private fun Element.content(): String = text()
