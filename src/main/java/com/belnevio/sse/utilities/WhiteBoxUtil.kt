/*
 * Gates access to a named item behind device-state policies and records each outcome in a stored
 * log. handlePolicies builds a hash-suffixed name from the policy values, runs validatePolicy
 * concurrently for each distinct policy, and on success logs the caller's access status. A failing
 * check logs "disallowed" for the same name and policy list, then throws, and the coroutineScope
 * cancels the sibling checks. The log is one JSON list under a single key in the grey storage box,
 * which updateWhiteBoxPolicyLog reads and rewrites whole.
 */
package com.belnevio.sse.utilities

import android.Manifest
import com.google.gson.reflect.TypeToken
import com.belnevio.InMobileException
import com.belnevio.MMEUtilities
import com.belnevio.WhiteboxPolicy
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.core.storage.ColorBoxes
import com.belnevio.sse.ext.toSha256Hex
import com.belnevio.sse.models.WhiteBoxPolicyLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

object WhiteBoxUtil {
    const val ACCESS_STATUS_UNREAD = "unread"
    const val ACCESS_STATUS_REMOVED = "removed"
    const val ACCESS_STATUS_ALLOWED = "allowed"

    /**
     * Null and unlisted policies pass. An error returned by the detection API is rethrown without
     * logging. A detected violation logs "disallowed" first and then throws an InMobileException,
     * so the log entry exists even though the caller sees only the exception.
     */
    private suspend fun validatePolicy(policy: WhiteboxPolicy?, name: String, policies: List<String>) {
        when (policy) {
            WhiteboxPolicy.ROOT, WhiteboxPolicy.ROOT_HIDDEN -> {
                val isHidden = policy == WhiteboxPolicy.ROOT_HIDDEN
                val rootLogInMEResult = MMECore.instance.api.getRootDetectionState(isHidden)
                if (rootLogInMEResult.error != null) throw rootLogInMEResult.error
                val rootLogInME = rootLogInMEResult.result
                // DEVICE_ROOTED_WITH_CLOAK fails this check and the ROOTCLOAK check too, so either
                // policy blocks that state.
                if (rootLogInME != null && (rootLogInME.rootStatus == "DEVICE_ROOTED" || rootLogInME.rootStatus == "DEVICE_ROOTED_WITH_CLOAK")) {
                    updateWhiteBoxPolicyLog(name, "disallowed", policies)
                    throw InMobileException("DEVICE_ROOTED", "25261", "Device is rooted")
                }
            }
            WhiteboxPolicy.ROOTCLOAK -> {
                val rootLogInMEResult = MMECore.instance.api.getRootDetectionState(false)
                if (rootLogInMEResult.error != null) throw rootLogInMEResult.error
                val rootLogInME = rootLogInMEResult.result
                if (rootLogInME != null && (rootLogInME.rootStatus == "ROOT_CLOAKER_DETECTED" || rootLogInME.rootStatus == "DEVICE_ROOTED_WITH_CLOAK")) {
                    updateWhiteBoxPolicyLog(name, "disallowed", policies)
                    throw InMobileException("ROOT_CLOAKER_DETECTED", "25262", "Device root is cloaked")
                }
            }
            WhiteboxPolicy.MALWARE -> {
                val malwareLogResult = MMECore.instance.api.getMalwareDetectionState()
                if (malwareLogResult.error != null) throw malwareLogResult.error
                val malwareLog = malwareLogResult.result
                if (malwareLog != null && malwareLog.malwareStatus == "MALWARE_FOUND") {
                    updateWhiteBoxPolicyLog(name, "disallowed", policies)
                    throw InMobileException("MALWARE_FOUND", "25263", "Malware found on the device")
                }
            }
            WhiteboxPolicy.GPS -> {
                // Either a missing fine-location permission or GPS being off is enough to fail.
                if (!MMEUtilities.isPermissionEnabled(MMECore.instance.appContext, Manifest.permission.ACCESS_FINE_LOCATION) || !MMEUtilities.isGPSEnabled(MMECore.instance.appContext)) {
                    updateWhiteBoxPolicyLog(name, "disallowed", policies)
                    throw InMobileException("GPS_DISABLED", "25264", "GPS permission is disabled")
                }
            }
            WhiteboxPolicy.WIFI -> {
                if (!MMEUtilities.isWifiEnabled(MMECore.instance.appContext)) {
                    updateWhiteBoxPolicyLog(name, "disallowed", policies)
                    throw InMobileException("WIFI_DISABLED", "25265", "Wifi permission is disabled")
                }
            }
            else -> Unit
        }
    }

    /**
     * A null or empty array returns name unchanged. Otherwise the result is name followed by the
     * SHA-256 hex of the policy values joined in array order. For values "x" then "y" the hash is
     * of "xy", so reversing the order gives a different name. A null entry adds nothing to the
     * hash but still adds "" to the list.
     */
    suspend fun handlePolicies(name: String, accessStatus: String, policies: Array<WhiteboxPolicy?>?): String {
        // policies needed to be checked/monitored
        if (policies.isNullOrEmpty()) {
            return name
        }

        //policies hash
        var combinedPolicies = ""
        val policiesList: MutableList<String> = mutableListOf()
        for (w in policies) {
            val policy = w?.value ?: ""
            combinedPolicies += policy
            policiesList.add(policy)
        }
        val sha256Hex = combinedPolicies.toSha256Hex()
        val hashFilename = name + sha256Hex

        //policies validation
        coroutineScope {
            // distinct() validates a repeated policy only once, but the logged list keeps every
            // entry, duplicates included.
            policies
                .distinct()
                .map { policy ->
                    async(Dispatchers.Default) {
                        validatePolicy(policy, name, policiesList)
                    }
                }.awaitAll()
        }

        //update for tracking
        if (policiesList.isNotEmpty()) {
            updateWhiteBoxPolicyLog(name, accessStatus, policiesList)
        }
        return hashFilename
    }

    /**
     * An entry matches on filename plus an equal policy list, so order and duplicates in the list
     * matter. A matching entry marked "removed" is dropped and not re-added, because found is
     * still set. Any other match gets the new status in place. With no match, a new entry is
     * appended.
     */
    private suspend fun updateWhiteBoxPolicyLog(filename: String, accessStatus: String, policies: List<String>) {
        val whiteBoxPolicyLog = WhiteBoxPolicyLog(filename, accessStatus, policies)
        val type = object : TypeToken<List<WhiteBoxPolicyLog>?>() {}.type
        val storage = MMECore.instance.storage
        val serializer = MMECore.instance.serializer
        if (!storage.exists(ColorBoxes.COLORBOX_GREY, "WHITE_BOX_POLICY")) {
            val list = mutableListOf<WhiteBoxPolicyLog>()
            list.add(whiteBoxPolicyLog)
            val gsonLogs = serializer.serialize(list, type)
            storage.putString(ColorBoxes.COLORBOX_GREY, "WHITE_BOX_POLICY", gsonLogs)
            return
        }
        // The !! relies on the exists check just above having been true.
        val getWhiteBoxPolicyLogs = storage.getString(ColorBoxes.COLORBOX_GREY, "WHITE_BOX_POLICY")!!
        val logs: List<WhiteBoxPolicyLog> = serializer.deserialize(getWhiteBoxPolicyLogs, type)
        val updateLogs = logs.toMutableList()
        var found = false
        // The loop walks the original list, so removing from the copy does not disturb it. Status
        // changes apply to objects the copy also holds.
        logs.forEach {
            if (it.filename == filename && it.policies == policies) {
                found = true
                if (ACCESS_STATUS_REMOVED == it.accessStatus) updateLogs.remove(it) else it.accessStatus = accessStatus
            }
        }
        if (!found) {
            updateLogs.add(whiteBoxPolicyLog)
        }
        val gsonLogs = serializer.serialize(updateLogs, type)
        storage.putString(ColorBoxes.COLORBOX_GREY, "WHITE_BOX_POLICY", gsonLogs)
    }

}
