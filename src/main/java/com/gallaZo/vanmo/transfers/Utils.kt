/*
 * Shared helpers for the transfer screens, covering date, amount and account-number text,
 * account-label styling, the Pacific-time transfer window and analytics logging. The date formats
 * and the time zone are created once at file level. They are reached either through the get
 * functions or through the dateFieldFormat, transferDateFormat and transferTimeZone properties,
 * and both routes return the same objects. The LogManager extensions each send one debug line or
 * one named event with a flat key-to-value map. The last few top-level functions wrap the
 * extensions under the names the screens call.
 */
package com.gallazo.vanmo.transfers

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.model.Account
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.transferwindow.TransferWindow
import com.gallazo.vanmo.transfers.data.TransferOption
import java.text.SimpleDateFormat
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format.DateTimeFormat
import kotlinx.datetime.format.char
import kotlinx.datetime.toLocalDateTime

/**
 * This single zone drives resolveTransferWindow and the transferTimeZone property, so window
 * boundaries are always Pacific wall-clock times whatever the device zone.
 */
private val pacificTimeZone = TimeZone.of("America/Los_Angeles")
/**
 * There are no separators, and kotlinx pads month and day to two digits by default, so April 5
 * 2026 becomes "04052026", which is the shape formatDate parses.
 */
private val compactDateFormat = LocalDate.Format {
    monthNumber()
    dayOfMonth()
    year()
}
private val slashedDateFormat = LocalDate.Format {
    monthNumber()
    char('/')
    dayOfMonth()
    char('/')
    year()
}
/**
 * This is the single output formatter for formatDate, holding MM/dd/yyyy.
 */
@SuppressLint("SimpleDateFormat")
private val dateFormatter = SimpleDateFormat("MM/dd/yyyy")

@Composable
fun AnnotatedString.applyAccountStyles(): AnnotatedString {
    // Colors come from the current theme through a composition local, which is why this function
    // must be @Composable.
    val colorData = LocalThemeManager.current.currentTheme().value

    // Each tag is collected across the whole text, and any annotation tag other than these five
    // gets no style.
    val names = getStringAnnotations("NAME", 0, length)
    val numbers = getStringAnnotations("NUMBER", 0, length)
    val balances = getStringAnnotations("BALANCE", 0, length)
    val balanceSuffixes = getStringAnnotations("BALANCE_SUFFIX", 0, length)
    val matches = getStringAnnotations("QUERY_MATCH", 0, length)

    val builder = AnnotatedString.Builder()
    // Appending the receiver copies its text and existing annotations, so the ranges read above
    // still line up in the builder.
    builder.append(this)

    // Account Names
    for (annotation in names) {
        // Name ranges get a 25sp line height plus bold 20sp primary-colored text, while number
        // ranges below get 21sp and normal 16sp.
        builder.addStyle(
            ParagraphStyle(
                lineHeight = 25.sp
            ),
            annotation.start,
            annotation.end
        )

        builder.addStyle(
            SpanStyle(
                fontWeight = FontWeight.Bold,
                fontSize = 20.sp,
                color = colorData.colors.text.primary
            ),
            annotation.start,
            annotation.end
        )
    }
    // Account Numbers
    for (annotation in numbers) {
        builder.addStyle(
            ParagraphStyle(
                lineHeight = 21.sp
            ),
            annotation.start,
            annotation.end
        )

        builder.addStyle(
            SpanStyle(
                fontWeight = FontWeight.Normal,
                fontSize = 16.sp,
                color = colorData.colors.text.primary
            ),
            annotation.start,
            annotation.end
        )
    }
    // Balance
    for (annotation in balances) {
        // The paragraph style runs to the end of the text
        builder.addStyle(
            ParagraphStyle(
                lineHeight = 30.sp
            ),
            annotation.start,
            text.length
        )

        // Only the balance's own range is SemiBold 15sp; the suffix styling that follows lays bold
        // 12sp secondary color over its own range.
        builder.addStyle(
            SpanStyle(
                fontWeight = FontWeight.SemiBold,
                fontSize = 15.sp,
                color = colorData.colors.text.primary
            ),
            annotation.start,
            annotation.end
        )
    }
    // Balance suffix
    for (annotation in balanceSuffixes) {
        builder.addStyle(
            SpanStyle(
                fontWeight = FontWeight.Bold,
                fontSize = 12.sp,
                color = colorData.colors.text.secondary
            ),
            annotation.start,
            annotation.end
        )
    }
    // Query Match
    for (annotation in matches) {
        // Query matches only get a background, so they keep whatever font styling the name or
        // number loops already added.
        builder.addStyle(
            SpanStyle(
                background = colorData.colors.surface.secondary,
            ),
            annotation.start,
            annotation.end
        )
    }
    // The result is a new string; the receiver is left unchanged.
    return builder.toAnnotatedString()
}

/**
 * Only the digits are kept, so "12-0034" gives "120034", while "000" or "ab" gives "" because an
 * all-zero or missing number counts as none.
 */
fun String.normalizeAccountNumber(): String {
    // Extract the digits from the input string
    val digits = this.filter { it.isDigit() }.toString()

    // Check for non-zero digits
    if (!digits.isBlank() && digits.any { it != '0' }) {
        // Format the digits
        return digits
    }

    // If all digits are zero or no digits are found, return an empty string
    return ""
}

@SuppressLint("SimpleDateFormat")
fun String.formatDate(): String {
    // The compact text is parsed, then written again with slashes, so "04052026" gives
    // "04/05/2026".
    return dateFormatter.format(SimpleDateFormat("MMddyyyy").parse(this)!!)
}

/**
 * These three getters return the same shared instances as dateFieldFormat, transferDateFormat and
 * transferTimeZone.
 */
fun getCompactDateFormat(): DateTimeFormat<LocalDate> {
    return compactDateFormat
}

fun getSlashedDateFormat(): DateTimeFormat<LocalDate> {
    return slashedDateFormat
}

fun getPacificTimeZone(): TimeZone {
    return pacificTimeZone
}

/**
 * All fields go into one debug line separated by " | ", with each account shown only by its
 * prodCode, which prints "null" when the account is null.
 */
fun LogManager.logTransferValidation(
    tag: String,
    transferWindow: TransferWindow,
    date: String,
    transferOption: TransferOption,
    from: Account?,
    to: Account?,
    amount: String,
    status: Boolean
) {
    logDebug(
        tag,
        StringBuilder().apply {
            append("transfer validation - ")
            append("transferWindow: $transferWindow | ")
            append("date: $date | ")
            append("transferOption: $transferOption | ")
            append("from: ${from?.prodCode} | ")
            append("to: ${to?.prodCode} | ")
            append("amount: $amount | ")
            append("status: $status")
        }.toString()
    )
}

fun LogManager.logTransferWindow(tag: String, transferWindow: TransferWindow, timeZone: TimeZone) {
    logDebug(
        tag,
        "transferWindow: $transferWindow | timeZone: $timeZone"
    )
}

fun LogManager.logTransferSubmission(
    accountTypeto: String,
    accountTypefrom: String,
    time: TransferOption,
    date: String,
    today: LocalDate,
    isSuccess: Boolean,
    context: Context
) {
        // The when is used as a value, so every TransferOption needs a branch here. futureDate
        // formats today as MMddyyyy, turns it into MM/dd/yyyy with formatDate, and compares it to
        // date, so a date of "04/05/2026" on that same day logs false.
        logEvent(
            "TransfersSubmission", mapOf(
            "accountTypeto" to accountTypeto,
            "accountTypefrom" to accountTypefrom,
            "time" to context.getString(when (time) {
                TransferOption.NOW -> R.string.immediately
                TransferOption.FUT -> R.string.start_of_Day
                TransferOption.EOD -> R.string.end_of_Day
            }),
            "futureDate" to (compactDateFormat.format(today).formatDate() != date),
            "outcome" to context.getString(if (isSuccess) R.string.success else R.string.failure)
        )
    )
}

fun LogManager.logAccountSelector(type: String, numAccounts: Int, numNegativeAccounts: Int) {
    logEvent(
        "TransfersAccountSelector", mapOf(
        "type" to type,
          "numAccounts" to numAccounts,
          "numNegativeAccounts" to numNegativeAccounts
        ))
}

fun LogManager.logCancelPending(success: Boolean) {
    logEvent(
        "TransfersCancelPending",
        mapOf(
            "success" to success
        )
    )
}

fun LogManager.logReviewButton(
    success: Boolean,
    flowType: String,
    editedField: List<String>,
    time: String
) {
    // The edited field names are joined with commas, so ["amount","date"] logs "amount,date" and
    // an empty list logs "".
    logEvent(
        "TransfersReviewButton", mapOf(
        "success" to success,
        "flowType" to flowType,
        "editedField" to editedField.joinToString(","),
        "time" to time
    ))
}

/**
 * The debug line only reports whether role is non-blank, while the event below sends the raw role
 * text.
 */
fun LogManager.logUserRole(tag: String, role: String) {
    logDebug(
        tag,
        "user role - admin: ${!role.isBlank()}"
    )

    logEvent(
        "TransfersRoles",
        mapOf(
            "roles" to role
        )
    )
}

fun LogManager.logSelectAccount(numSelection: Int, numAccounts: Int, accountType: String) {
    logEvent(
        "TransfersSelectAccount", mapOf(
        "numSelection" to numSelection,
        "numAccounts" to numAccounts,
        "accountType" to accountType
    ))
}

fun LogManager.logViewPending(numSelection: Int) {
    logEvent(
        "TransfersViewPending", mapOf(
        "numSelection" to numSelection
    ))
}

fun LogManager.logEntitlementsRequest(entitlements: List<String>, outcome: Boolean, serviceCalled: String) {
    // Entitlements are flattened to one comma-joined string, as in logReviewButton.
    logEvent(
        "VanMoEntitlementsRequest",
        mapOf(
            "entitlements" to entitlements.joinToString(","),
            "outcome" to outcome,
            "serviceCalled" to serviceCalled
        )
    )
}

/**
 * The instant is converted to Pacific local time before matching. Each range includes its start
 * and excludes its end, so 05:25 gives DAY and 05:24 gives PRE_DAY. Any time from 23:00 through
 * 03:59 falls to LOCKOUT.
 */
fun Instant.resolveTransferWindow(): TransferWindow {
    val time = toLocalDateTime(pacificTimeZone).time

    return when (time) {
        in LocalTime(4, 0)..<LocalTime(5, 25) -> TransferWindow.PRE_DAY
        in LocalTime(5, 25)..<LocalTime(18, 30) -> TransferWindow.DAY
        in LocalTime(18, 30)..<LocalTime(20, 0) -> TransferWindow.LATE_DAY
        in LocalTime(20, 0)..<LocalTime(23, 0) -> TransferWindow.POST_DAY
        else -> TransferWindow.LOCKOUT
    }
}

/** The date field's text (MMddyyyy), the transfer's date (MM/dd/yyyy) and the zone transfers are made in, as the screens name them. */
val dateFieldFormat: DateTimeFormat<LocalDate> get() = compactDateFormat
/**
 * These are getters over the file-level instances, so every read returns the same object.
 */
val transferDateFormat: DateTimeFormat<LocalDate> get() = slashedDateFormat
val transferTimeZone: TimeZone get() = pacificTimeZone

fun transferWindowAt(instant: Instant): TransferWindow = instant.resolveTransferWindow()

/** The date field's eight digits as the transfer's date ("04052026" gives "04/05/2026"); other text is left as typed. */
fun normalizeDate(text: String): String {
    val digits = text.filter { it.isDigit() }
    // Anything other than exactly eight digits is returned untouched, so "4/5/2026" with six
    // digits stays "4/5/2026".
    return if (digits.length == 8) "${digits.substring(0, 2)}/${digits.substring(2, 4)}/${digits.substring(4)}" else text
}

/** The amount field's digits (cents) as an amount ("125000" gives "1250.00"); no amount gives "". */
fun normalizeAmount(text: String): String {
    val digits = text.filter { it.isDigit() }
    // BigDecimal drops leading zeros and shifts two places, so "0005" gives "0.05", and stray
    // symbols are ignored, so "$12.50" gives "12.50".
    return if (digits.any { it != '0' }) java.math.BigDecimal(digits).movePointLeft(2).toPlainString() else ""
}

/** The account text's styles (applyAccountStyles) under the name the account selector calls. */
@Composable
fun applyAnnotationStyles(text: AnnotatedString): AnnotatedString = text.applyAccountStyles()
