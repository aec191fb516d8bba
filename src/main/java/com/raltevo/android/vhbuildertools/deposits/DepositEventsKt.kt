package com.raltevo.android.vhbuildertools.deposits

import com.raltevo.android.vhbuildertools.bottomsheets.DepositFilters
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.cyvaren.kmc.ken.engines.data.CheckSide
import com.cyvaren.kmc.kui.uicontrols.data.Flash
import com.gallazo.vanmo.deposits.data.ui.Deposit.DepositStatus
import com.gallazo.vanmo.deposits.data.ui.EntitlementRole

/**
 * Each of these helpers returns role.code as is.
 */
private fun createRoleCode(role: EntitlementRole): CharSequence = role.code

private fun saveRoleCode(role: EntitlementRole): CharSequence = role.code

private fun editRoleCode(role: EntitlementRole): CharSequence = role.code

private fun pendingSelectionRoleCode(role: EntitlementRole): CharSequence = role.code

private fun pendingRejectRoleCode(role: EntitlementRole): CharSequence = role.code

private fun filterSelectionText(it: String): CharSequence = it

private fun filterRoleCode(role: EntitlementRole): CharSequence = role.code

fun LogManager.logDepositSave(
    screenId: String,
    missingField: Boolean,
    hasException: Boolean,
    outcome: String,
    roles: Set<EntitlementRole>,
) {
    logEvent("DepositSaveAction", mapOf(
        "screenID" to screenId,
        "missingField" to missingField,
        "outcome" to outcome,
        "hasException" to hasException,
        "roles" to roles.joinToString(",") { saveRoleCode(it) },
    ))
}

fun LogManager.logDepositSubmission(submissionType: String, outcome: String, numChecks: Int) {
    logEvent("DepositSubmission", mapOf(
        "submissionType" to submissionType,
        "outcome" to outcome,
        "numChecks" to numChecks,
    ))
}

/**
 * @param errorCode The error code, or "" if not applicable
 * @param errorMessage The error message, or "" if not applicable
 */
fun LogManager.logVanMoApiError(source: String, httpCode: Int, errorCode: String = "", errorMessage: String = "") {
    // An empty errorCode or errorMessage marks the field as not applicable, and it is still sent.
    logEvent("VanMoAPIError", mapOf(
        "source" to source,
        "httpCode" to httpCode,
        "errorCode" to errorCode,
        "errorMsg" to errorMessage
    ))
}

fun LogManager.logCreateDepositButton(screenId: String, roles: Set<EntitlementRole>) {
    logEvent("DepositCreateDepositButton", mapOf(
        "screenID" to screenId,
        "roles" to roles.joinToString(",") { createRoleCode(it) }
    ))
}

fun LogManager.logAccountSelection(index: Int) {
    // The index is logged as given, unlike depositPosition, which is shifted to 1-based.
    logEvent("DepositAccountSelection", mapOf("accountPosition" to index))
}

/**
 * @param checkSide The side of the check item
 * @param manualCapture true if manual capture is enabled
 */
fun LogManager.logCaptureAttempt(checkSide: CheckSide, manualCapture: Boolean) {
    // Enum names become title case, so FRONT logs "Front". Underscores stay, so a name A_B logs
    // "A_b".
    val side = checkSide.name.lowercase().replaceFirstChar { it.uppercaseChar() }
    // Any capture that isn't manual is reported as "Automatic".
    val method = if (manualCapture) "Manual" else "Automatic"
    logEvent("DepositCaptureAttempt", mapOf("itemSide" to side, "method" to method))
}

/**
 * @param checkSide The side of the check item
 */
fun LogManager.logCaptureError(errorCode: String, errorMsg: String, checkSide: CheckSide) {
    val side = checkSide.name.lowercase().replaceFirstChar { it.uppercaseChar() }
    logEvent("DepositCaptureError", mapOf("errorCode" to errorCode, "errorMsg" to errorMsg, "itemSide" to side))
}

/**
 * @param checkSide The side of the check item
 * @param flash The flash setting
 */
fun LogManager.logCaptureFlash(checkSide: CheckSide, flash: Flash) {
    val side = checkSide.name.lowercase().replaceFirstChar { it.uppercaseChar() }
    // Flash names go through the same title-case conversion as the check side.
    val flashSetting = flash.name.lowercase().replaceFirstChar { it.uppercaseChar() }
    logEvent("DepositCaptureFlash", mapOf("itemSide" to side, "setTo" to flashSetting))
}

/**
 * @param checkSide The side of the check item
 * @param manualCapture true if manual capture is enabled
 */
fun LogManager.logCaptureSuccess(checkSide: CheckSide, manualCapture: Boolean) {
    val side = checkSide.name.lowercase().replaceFirstChar { it.uppercaseChar() }
    val method = if (manualCapture) "Manual" else "Automatic"
    logEvent("DepositCaptureSuccess", mapOf("itemSide" to side, "method" to method))
}

fun LogManager.logConfirmationPdf(screenId: String) {
    logEvent("DepositConfirmationPDF", mapOf("screenID" to screenId))
}

/**
 * @param duplicatesRemaining Number of duplicates remaining
 * @param actionTaken Action taken for the duplicates
 */
fun LogManager.logDuplicateAction(duplicatesRemaining: Int, actionTaken: String) {
    logEvent("DepositDuplicateAction", mapOf("duplicatesRemaining" to duplicatesRemaining, "actionTaken" to actionTaken))
}

/**
 * @param required true if metadata is required
 * @param name The name of the field edited
 */
fun LogManager.logEditMetadata(required: Boolean, name: String, roles: Set<EntitlementRole>) {
    logEvent("DepositEditMetadata", mapOf(
        "required" to required,
        "name" to name,
        "roles" to roles.joinToString(",") { editRoleCode(it) }
    ))
}

/** logEditMetadata as the check-details card calls it, the log first. */
@JvmName("logEditMetadataOf")
fun logEditMetadata(logManager: LogManager, required: Boolean, name: String, roles: Set<EntitlementRole>) =
    logManager.logEditMetadata(required, name, roles)

/**
 * @param filters The filter preferences selected
 */
fun LogManager.logFilterSelection(filters: DepositFilters, roles: Set<EntitlementRole>) {
    // Statuses are always listed as approval, exception, ready, rejected, whatever order they were
    // picked in. With none picked, selection logs an empty string.
    val statuses = mutableListOf<String>()
    if (filters.approval) statuses.add(DepositStatus.APPROVAL.displayString)
    if (filters.exception) statuses.add(DepositStatus.EXCEPTION.displayString)
    if (filters.ready) statuses.add(DepositStatus.READY.displayString)
    if (filters.rejected) statuses.add(DepositStatus.REJECTED.displayString)
    logEvent("DepositFilterSelection", mapOf(
        "selection" to statuses.joinToString(",") { filterSelectionText(it) },
        "roles" to roles.joinToString(",") { filterRoleCode(it) }
    ))
}

/**
 * @param numItem The current number of items
 * @param actionTaken Action taken that resulted in the number of items changing
 */
fun LogManager.logNumItemsChanged(numItem: Int, actionTaken: String) {
    logEvent("DepositNumItemsChanged", mapOf("numItem" to numItem, "actionTaken" to actionTaken))
}

/**
 * @param detailsProvided true if details were provided
 */
fun LogManager.logPendingRejectConfirm(roles: Set<EntitlementRole>, detailsProvided: Boolean) {
    logEvent("DepositPendingRejectConfirm", mapOf(
        "roles" to roles.joinToString(",") { pendingRejectRoleCode(it) },
        "detailsProvided" to detailsProvided
    ))
}

/**
 * @param depositPosition The 0-based index of the deposit (converted to 1-based for analytics)
 */
fun LogManager.logPendingSelection(screenId: String, roles: Set<EntitlementRole>, depositPosition: Int) {
    // Converts the 0-based index to 1-based, so the first deposit, index 0, logs 1.
    logEvent("DepositPendingSelection", mapOf(
        "screenID" to screenId,
        "roles" to roles.joinToString(",") { pendingSelectionRoleCode(it) },
        "depositPosition" to depositPosition + 1
    ))
}
