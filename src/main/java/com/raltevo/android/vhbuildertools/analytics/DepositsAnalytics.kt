package com.raltevo.android.vhbuildertools.analytics

import com.gallazo.vanmo.deposits.data.ui.EntitlementRole
import com.raltevo.android.vhbuildertools.deposits.logEditMetadata as logEdit
import com.raltevo.android.vhbuildertools.logging2.LogManager

/** The deposit's edit of a discretionary field (deposits.logEditMetadata), as the field column calls it. */
fun logEditMetadata(logMgr: LogManager, required: Boolean, fieldId: String, roles: Set<EntitlementRole>) =
    logMgr.logEdit(required, fieldId, roles)
