package com.gallazo.vanmo.transfers

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.S9.i
import com.raltevo.android.vhbuildertools.S9.j
import com.raltevo.android.vhbuildertools.S9.m
import com.raltevo.android.vhbuildertools.S9.n
import com.raltevo.android.vhbuildertools.S9.o
import com.raltevo.android.vhbuildertools.T9.f
import com.raltevo.android.vhbuildertools.T9.h
import com.raltevo.android.vhbuildertools.Z0.E
import com.raltevo.android.vhbuildertools.Z0.d
import com.raltevo.android.vhbuildertools.Z0.v
import com.raltevo.android.vhbuildertools.Z7.W
import com.raltevo.android.vhbuildertools.d1.B
import com.raltevo.android.vhbuildertools.f9.b
import com.raltevo.android.vhbuildertools.logging2.k
import com.raltevo.android.vhbuildertools.i9.a
import com.raltevo.android.vhbuildertools.n1.w
import com.raltevo.android.vhbuildertools.theme.t
import com.gallazo.vanmo.transfers.data.TransferOption
import java.text.SimpleDateFormat

/**
 * Transfer windows are resolved in this zone rather than the device's.
 */
private val pacificTimeZone = n.Companion.c("America/Los_Angeles")
private val compactDateFormat = j.Companion.a {
    b()
    a()
    c()
}
/**
 * Same three parts as compactDateFormat, but with '/' between each pair.
 */
private val slashedDateFormat = j.Companion.a {
    b()
    h.a(this, '/')
    a()
    h.a(this, '/')
    c()
}
@SuppressLint("SimpleDateFormat")
private val dateFormatter = W(SimpleDateFormat("MM/dd/yyyy"))

@Composable
fun d.applyAccountStyles(): d {
    val colorData = t.a().current.d().value

    // Every range tagged with these names anywhere in the text is styled; a tag with no ranges is
    // simply skipped.
    val names = j("NAME", 0, length)
    val numbers = j("NUMBER", 0, length)
    val balances = j("BALANCE", 0, length)
    val balanceSuffixes = j("BALANCE_SUFFIX", 0, length)
    val matches = j("QUERY_MATCH", 0, length)

    val builder = d.b()
    // The builder starts from this text, so the styles below are added on top of any it already
    // has.
    builder.g(this)

    // Account Names
    for (annotation in names) {
        builder.b(
            v(
                lineHeight = w.f(25)
            ),
            annotation.h(),
            annotation.f()
        )

        builder.c(
            E(
                fontWeight = B.I.f(),
                fontSize = w.f(20),
                color = colorData.a().m().e()
            ),
            annotation.h(),
            annotation.f()
        )
    }
    // Account Numbers
    for (annotation in numbers) {
        builder.b(
            v(
                lineHeight = w.f(21)
            ),
            annotation.h(),
            annotation.f()
        )

        builder.c(
            E(
                fontWeight = B.I.e(),
                fontSize = w.f(16),
                color = colorData.a().m().e()
            ),
            annotation.h(),
            annotation.f()
        )
    }
    // Balance
    for (annotation in balances) {
        // The paragraph style runs to the end of the text
        builder.b(
            v(
                lineHeight = w.f(30)
            ),
            annotation.h(),
            k().length
        )

        builder.c(
            E(
                fontWeight = B.I.h(),
                fontSize = w.f(15),
                color = colorData.a().m().e()
            ),
            annotation.h(),
            annotation.f()
        )
    }
    // Balance suffix
    for (annotation in balanceSuffixes) {
        builder.c(
            E(
                fontWeight = B.I.f(),
                fontSize = w.f(12),
                color = colorData.a().m().h()
            ),
            annotation.h(),
            annotation.f()
        )
    }
    // Query Match
    for (annotation in matches) {
        builder.c(
            E(
                background = colorData.a().h().h().g(),
            ),
            annotation.h(),
            annotation.f()
        )
    }
    return builder.q()
}

/**
 * A string with no digits or only zeros, such as "00-00", gives ""; otherwise only the digits
 * reach the formatter, so "12-34" passes "1234".
 */
fun String.normalizeAccountNumber(): String {
    // Extract the digits from the input string
    val digits = this.filter { it.isDigit() }.toString()

    // Check for non-zero digits
    if (!digits.isBlank() && digits.any { it != '0' }) {
        // Format the digits
        return com.raltevo.android.vhbuildertools.Z7.k.e.a(digits)
    }

    // If all digits are zero or no digits are found, return an empty string
    return ""
}

@SuppressLint("SimpleDateFormat")
fun String.formatDate(): String {
    return dateFormatter.a(d(this)).b().k()
}

fun getCompactDateFormat(): f<j> {
    return compactDateFormat
}

fun getSlashedDateFormat(): f<j> {
    return slashedDateFormat
}

fun getPacificTimeZone(): n {
    return pacificTimeZone
}

fun k.logTransferValidation(
    tag: String,
    transferWindow: b,
    date: String,
    transferOption: TransferOption,
    from: a?,
    to: a?,
    amount: String,
    status: Boolean
) {
    j(
        tag,
        StringBuilder().apply {
            append("transfer validation - ")
            append("transferWindow: $transferWindow | ")
            append("date: $date | ")
            append("transferOption: $transferOption | ")
            // A null account logs as "null".
            append("from: ${from?.e()} | ")
            append("to: ${to?.e()} | ")
            append("amount: $amount | ")
            append("status: $status")
        }.toString()
    )
}

fun k.logTransferWindow(tag: String, transferWindow: b, timeZone: n) {
    j(
        tag,
        "transferWindow: $transferWindow | timeZone: $timeZone"
    )
}

fun k.logTransferSubmission(
    accountTypeto: String,
    accountTypefrom: String,
    time: TransferOption,
    date: String,
    today: j,
    isSuccess: Boolean,
    context: Context
) {
        J(
            "TransfersSubmission", mapOf(
            "accountTypeto" to accountTypeto,
            "accountTypefrom" to accountTypefrom,
            "time" to context.getString(when (time) {
                TransferOption.NOW -> R.string.immediately
                TransferOption.FUT -> R.string.start_of_Day
                TransferOption.EOD -> R.string.end_of_Day
            }),
            "futureDate" to (compactDateFormat.a(today).formatDate() != date),
            "outcome" to context.getString(if (isSuccess) R.string.success else R.string.failure)
        )
    )
}

fun k.logAccountSelector(type: String, numAccounts: Int, numNegativeAccounts: Int) {
    J(
        "TransfersAccountSelector", mapOf(
        "type" to type,
          "numAccounts" to numAccounts,
          "numNegativeAccounts" to numNegativeAccounts
        ))
}

fun k.logCancelPending(success: Boolean) {
    J(
        "TransfersCancelPending",
        mapOf(
            "success" to success
        )
    )
}

fun k.logReviewButton(
    success: Boolean,
    flowType: String,
    editedField: List<String>,
    time: String
) {
    J(
        "TransfersReviewButton", mapOf(
        "success" to success,
        "flowType" to flowType,
        "editedField" to editedField.joinToString(","),
        "time" to time
    ))
}

fun k.logUserRole(tag: String, role: String) {
    // Admin is logged as true for any non-blank role; the role text itself goes only to the event
    // below.
    j(
        tag,
        "user role - admin: ${!role.isBlank()}"
    )

    J(
        "TransfersRoles",
        mapOf(
            "roles" to role
        )
    )
}

fun k.logSelectAccount(numSelection: Int, numAccounts: Int, accountType: String) {
    J(
        "TransfersSelectAccount", mapOf(
        "numSelection" to numSelection,
        "numAccounts" to numAccounts,
        "accountType" to accountType
    ))
}

fun k.logViewPending(numSelection: Int) {
    J(
        "TransfersViewPending", mapOf(
        "numSelection" to numSelection
    ))
}

fun k.logEntitlementsRequest(entitlements: List<String>, outcome: Boolean, serviceCalled: String) {
    J(
        "VanMoEntitlementsRequest",
        mapOf(
            "entitlements" to entitlements.joinToString(","),
            "outcome" to outcome,
            "serviceCalled" to serviceCalled
        )
    )
}

fun i.resolveTransferWindow(): b {
    // The time is taken in the Pacific zone, so the device's zone does not shift the windows.
    val time = o.b(this, pacificTimeZone).c()

    // Each range includes its start and excludes its end, so a value on a boundary belongs to the
    // later window. Times from the last end round to the first start fall to LOCKOUT.
    return when (time) {
        in m(4, 0)..<m(5, 25) -> b.PRE_DAY
        in m(5, 25)..<m(18, 30) -> b.DAY
        in m(18, 30)..<m(20, 0) -> b.LATE_DAY
        in m(20, 0)..<m(23, 0) -> b.POST_DAY
        else -> b.LOCKOUT
    }
}
