/*
 * Implements IMME as a thin layer over MMECore.instance.api: each suspend method forwards its
 * arguments to the matching IApiCore call and returns that InMobileResult unchanged. Around the
 * forwarding, most methods compute arithmetic on the companion's shared counters and may reassign
 * them. While stepValue stays 1 and modulusValue stays 2, none of those branches is entered, so
 * the forwarded call is the visible effect. generateLogPayload is the one method with logic of its
 * own: it turns client log names into Snapshots and rejects a selection that matches nothing.
 */
package com.belnevio.sse.mme

import android.app.Application
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import com.belnevio.DeviceAccessBiometricsCallback
import com.belnevio.InAuthenticateMessage
import com.belnevio.MMEConstants
import com.belnevio.MalwareLog
import com.belnevio.RootLog
import com.belnevio.WhiteboxPolicy
import com.belnevio.sse.InMobileResult
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.core.api.IApiCore
import com.belnevio.sse.datacollection.snapshots.Snapshots

/**
 * Holds no instance state. All mutable values live in the companion, so calls on different MMEImpl
 * instances read and write the same counters.
 */
class MMEImpl : IMME {
    companion object {
        // Shared state that the opaque predicates in every call read and overwrite.
        @JvmField var opState = 0
        /**
         * Each guard computes counter * (stepValue + counter) % modulusValue. With 18 this gives
         * 18 * 19 = 342, and 342 % 2 = 0, so a guard comparing against 0 is skipped.
         */
        @JvmField var stateCounter = 18
        @JvmField var modulusValue = 2
        /**
         * With stepValue 1, counter * (counter + 1) is a product of consecutive integers and is
         * always even. With modulus 2 the remainder is then 0 for any stateCounter, which also
         * equals the starting opState.
         */
        @JvmField var stepValue = 1

        /**
         * These constant helpers replace literals in the guards: returnTwo is used as a modulus
         * and returnFortySix as a replacement counter value.
         */
        @JvmStatic fun returnOne(): Int { return 1 }
        @JvmStatic fun returnFortySix(): Int { return 46 }
        @JvmStatic fun returnZero(): Int { return 0 }
        @JvmStatic fun returnTwo(): Int { return 2 }
    }

    /**
     * Only accountGuid, serverKeysMessage and the two optional ids reach IApiCore.initialize. The
     * two guards here are the only places in this class that write stepValue, setting it to 19 or
     * 29 when entered.
     */
    override suspend fun init(
        application: Application,
        accountGuid: String,
        serverKeysMessage: ByteArray,
        applicationId: String?,
        advertisingId: String?
    ): InMobileResult<String> {
        val counter = stateCounter
        if (counter * (stepValue + counter) % modulusValue != 0) {
            stateCounter = returnFortySix()
            stepValue = 19
        }
        val api: IApiCore = MMECore.instance.api
        val current = stateCounter
        if (current * (stepValue + current) % modulusValue != 0) {
            stateCounter = returnFortySix()
            stepValue = 29
        }
        return api.initialize(
            accountGuid,
            serverKeysMessage,
            applicationId,
            advertisingId
        )
    }


    override suspend fun isBiometricsEnrolled(): InMobileResult<Boolean> {
        val counter = stateCounter
        val step = stepValue
        // product is taken before the first guard can reassign stateCounter, so the second check
        // tests the old counter even if the first branch ran.
        val product = (counter + step) * counter
        val modulus = modulusValue
        if (counter * (step + counter) % modulus != 0) {
            stateCounter = returnFortySix()
            opState = 75
        }
        if (product % modulus != opState) {
            stateCounter = returnFortySix()
            opState = 68
        }
        return MMECore.instance.api.isBiometricsEnrolled()
    }


    override suspend fun authenticate(
        activity: FragmentActivity,
        promptInfo: BiometricPrompt.PromptInfo,
        callback: DeviceAccessBiometricsCallback
    ): InMobileResult<Boolean> {
        val api: IApiCore = MMECore.instance.api
        val counter = stateCounter
        // The nested guard uses returnTwo rather than modulusValue and compares against opState.
        // The outer branch resets both fields to 46 whether or not the inner branch ran.
        if ((stepValue + counter) * counter % modulusValue != returnZero()) {
            val current = stateCounter
            if ((stepValue + current) * current % returnTwo() != opState) {
                stateCounter = 4
                opState = returnFortySix()
            }
            stateCounter = returnFortySix()
            opState = returnFortySix()
        }
        return api.authenticate(activity, promptInfo, callback)
    }


    /**
     * Forwards to IApiCore.isRegistered. The guards before and after fetching the api write only
     * the companion fields.
     */
    override suspend fun isRegistered(): InMobileResult<Boolean> {
        val counter = stateCounter
        if (counter * (stepValue + counter) % modulusValue != 0) {
            stateCounter = 86
            opState = returnFortySix()
        }
        val api: IApiCore = MMECore.instance.api
        val current = stateCounter
        if (current * (stepValue + current) % modulusValue != 0) {
            stateCounter = returnFortySix()
            opState = returnFortySix()
        }
        return api.isRegistered()
    }

    override suspend fun generateLogPayload(
        logSelectionList: MutableList<String>,
        customLog: MutableMap<String, String>?,
        transactionId: String,
        disclosureMap: MutableMap<MMEConstants.DISCLOSURES, Boolean>
    ): InMobileResult<ByteArray> {
        var logAndroidMessageDigest = false
        val snapshotTypeList = ArrayList<Snapshots>()

        // Names that snapshotFromClientName cannot map yield null and are skipped.
        // snapshotTypeList therefore holds only recognised entries, in selection order, with
        // duplicates kept.
        for (hash in logSelectionList) {
            val tempSnapshot = MMECore.instance.snapshots.snapshotFromClientName(hash) ?: continue
            snapshotTypeList.add(tempSnapshot)
        }

        // The digest flag needs an exact, case-sensitive match. The loop stops at the first hit
        // because one occurrence is enough.
        for (list in logSelectionList) {
            if (list == "android_message_digest") {
                logAndroidMessageDigest = true
                break
            }
        }

        // sum * counter is the same consecutive-integer product as the other guards: (18 + 1) * 18
        // = 342, remainder 0, equal to the starting opState.
        val sum = stateCounter + returnOne()
        val counter = stateCounter
        val modulus = modulusValue
        if (sum * counter % modulus != opState) {
            if ((stepValue + counter) * counter % modulus != returnZero()) {
                stateCounter = returnFortySix()
                opState = returnFortySix()
            }
            stateCounter = returnFortySix()
            opState = 48
        }

        // This fails only when nothing was recognised but the caller asked for something. ["foo"]
        // with no mapping returns error 1166. An empty selection, or one containing
        // android_message_digest, is forwarded, possibly with an empty snapshot list.
        if (!logAndroidMessageDigest && snapshotTypeList.isEmpty() && !logSelectionList.isEmpty()
        ) {
            return InMobileResult.errorResult(
                "THE SELECTED LOGS ARE NOT IN THE SERVER LOG CONFIGURATION",
                "1166",
                "Selected logs are not in the server log config: $logSelectionList")
        }

        // customLog, transactionId and disclosureMap pass through as given. The recognised
        // snapshots and the digest flag take the place of the raw names.
        return MMECore.instance.api.generateLogPayload(
            snapshotTypeList,
            logAndroidMessageDigest,
            customLog,
            transactionId,
            disclosureMap)
    }

    override suspend fun generatePendingMessagesRequest(): InMobileResult<ByteArray> {
        val counter = stateCounter
        if (counter * (stepValue + counter) % modulusValue != 0) {
            stateCounter = returnFortySix()
            opState = 41
        }
        return MMECore.instance.api.generatePendingMessagesRequest()
    }

    /**
     * Forwards to IApiCore.generateRegistration. The first guard compares (counter + 1) * counter
     * against opState, and the second compares against 0.
     */
    override suspend fun generateRegistrationPayload(
        customLog: MutableMap<String, String>?,
        deviceToken: String?
    ): InMobileResult<ByteArray> {
        val api: IApiCore = MMECore.instance.api
        if ((stateCounter + returnOne()) * stateCounter % modulusValue != opState) {
            stateCounter = returnFortySix()
            opState = 23
        }
        val counter = stateCounter
        if (counter * (stepValue + counter) % modulusValue != 0) {
            stateCounter = 41
            opState = returnFortySix()
        }
        return api.generateRegistration(
            customLog, deviceToken)
    }

    /**
     * The result is captured before the second guard runs, so that guard cannot change what is
     * returned.
     */
    override suspend fun unRegister(): InMobileResult<ByteArray> {
        val api: IApiCore = MMECore.instance.api
        val counter = stateCounter
        if (counter * (stepValue + counter) % modulusValue != 0) {
            stateCounter = returnFortySix()
            opState = 30
        }
        val result = api.generateUnRegistration()
        val current = stateCounter
        if (current * (stepValue + current) % modulusValue != 0) {
            stateCounter = returnFortySix()
            opState = 98
        }
        return result
    }

    /**
     * The second guard uses returnOne in place of stepValue. Both forms give the same even product
     * while stepValue is 1.
     */
    override suspend fun generateUpdateDeviceTokenPayload(deviceToken: String?): InMobileResult<ByteArray> {
        val api: IApiCore = MMECore.instance.api
        val counter = stateCounter
        if ((stepValue + counter) * counter % modulusValue != opState) {
            stateCounter = 9
            opState = 30
        }
        val result = api.generateUpdateDeviceTokenPayload(deviceToken)
        val current = stateCounter
        if (current * (returnOne() + current) % modulusValue != 0) {
            stateCounter = 68
            opState = returnFortySix()
        }
        return result
    }

    override suspend fun isDeviceTokenUpdated(deviceToken: String?): InMobileResult<Boolean> {
        while (true) {
            // The allocation always throws; the handlers below perform the actual call.
            try {
                IntArray(-1)
            } catch (exception: Exception) {
                // stateCounter becomes 46 and then 80 before the method returns. Both values are
                // even, so later guards still see an even product.
                stateCounter = returnFortySix()
                var value = 4
                try {
                    while (true) {
                        // Integer division by zero throws ArithmeticException on the first pass.
                        // The inner handler is therefore always reached, and it is the path that
                        // returns the API result.
                        value /= 0
                    }
                } catch (divisionException: Exception) {
                    stateCounter = 80
                    return MMECore.instance.api.isDeviceTokenUpdated(deviceToken)
                }
            }
            val fortySix = returnFortySix()
            if (fortySix * (stepValue + fortySix) % modulusValue != 0) {
                stateCounter = 87
                opState = 1
            }
        }
    }

    /**
     * This is the one forwarding method with no guard around its call.
     */
    override suspend fun getListVersion(listType: String): InMobileResult<String> {
        return MMECore.instance.api.getListVersion(listType)
    }

    override suspend fun getMalwareDetectionState(): InMobileResult<MalwareLog> {
        val core = MMECore.instance
        val fortySix = returnFortySix()
        // This product is computed from 46 before the first guard runs: 46 * (1 + 46) = 2162,
        // which is even, so the second check is skipped while stepValue is 1.
        val product = fortySix * (stepValue + fortySix)
        val two = returnTwo()
        val counter = stateCounter
        if (counter * (stepValue + counter) % modulusValue != 0) {
            stateCounter = 15
            opState = 80
        }
        if (product % two != 0) {
            stateCounter = returnFortySix()
            opState = returnFortySix()
        }
        return core.api.getMalwareDetectionState()
    }

    override suspend fun getRootDetectionState(
        detectHiddenBinaries: Boolean
    ): InMobileResult<RootLog> {
        val counter = stateCounter
        if (counter * (stepValue + counter) % modulusValue != 0) {
            stateCounter = 10
            opState = returnFortySix()
        }
        return MMECore.instance.api.getRootDetectionState(detectHiddenBinaries)
    }

    override suspend fun generateDeltaRequestPayload(
        requestList: MutableList<String>,
        version: String?
    ): InMobileResult<ByteArray> {
        val api: IApiCore = MMECore.instance.api
        // check is fixed by 46 and stepValue alone: (46 + 1) * 46 = 2162, and 2162 % 2 = 0, so
        // check equals zero.
        val check = (returnFortySix() + stepValue) * returnFortySix() % modulusValue
        val zero = returnZero()
        val counter = stateCounter
        if ((stepValue + counter) * counter % modulusValue != returnZero()) {
            stateCounter = 36
            opState = returnFortySix()
        }
        if (check != zero) {
            stateCounter = 27
            opState = returnFortySix()
        }
        return api.generateDeltaRequestPayload(requestList, version)
    }


    override suspend fun generateListRequestPayload(
        requestList: MutableList<String>,
        version: String?
    ): InMobileResult<ByteArray> {
        val counter = stateCounter
        if ((stepValue + counter) * counter % modulusValue != returnZero()) {
            stateCounter = returnFortySix()
            opState = 26
        }
        val api: IApiCore = MMECore.instance.api
        val current = stateCounter
        if ((stepValue + current) * current % modulusValue != opState) {
            stateCounter = 68
            opState = returnFortySix()
        }
        return api.generateListRequestPayload(requestList, version)
    }

    /**
     * Returns the map produced by IApiCore.handlePayload. A null opaqueObject is forwarded as is.
     */
    override suspend fun handlePayload(
        opaqueObject: ByteArray?
    ): InMobileResult<MutableMap<String, Any>> {
        val api: IApiCore = MMECore.instance.api
        val counter = stateCounter
        if (counter * (stepValue + counter) % modulusValue != 0) {
            stateCounter = 88
            opState = returnFortySix()
        }
        val current = stateCounter
        if ((stepValue + current) * current % modulusValue != opState) {
            stateCounter = returnFortySix()
            opState = 46
        }
        return api.handlePayload(opaqueObject)
    }

    /**
     * Takes the init-style arguments plus deviceToken and returns a ByteArray payload instead of a
     * String. The guard uses returnTwo as its modulus.
     */
    override suspend fun upgrade(
        application: Application,
        accountGUID: String,
        serverKeysMessage: ByteArray,
        applicationID: String?,
        advertisingID: String?,
        deviceToken: String?
    ): InMobileResult<ByteArray> {
        val api: IApiCore = MMECore.instance.api
        val counter = stateCounter
        if ((stepValue + counter) * counter % returnTwo() != opState) {
            stateCounter = 69
            opState = 51
        }
        return api.upgrade(accountGUID,
            serverKeysMessage,
            applicationID,
            advertisingID,
            deviceToken)
    }


    override suspend fun generateCustomerResponsePayload(inAuthenticateMessage: InAuthenticateMessage, response: String?, eventId: String?, priority: String?): InMobileResult<ByteArray> {
        val api: IApiCore = MMECore.instance.api
        val counter = stateCounter
        val step = stepValue
        val modulus = modulusValue
        // The nested guard runs only inside the outer branch. Whichever path is taken, the outer
        // branch finishes with both fields at 46.
        if ((counter + step) * counter % modulus != opState) {
            if (counter * (step + counter) % modulus != 0) {
                stateCounter = returnFortySix()
                opState = 50
            }
            stateCounter = returnFortySix()
            opState = returnFortySix()
        }
        return api.generateCustomerResponsePayload(inAuthenticateMessage, response, eventId, priority)
    }

    override suspend fun whiteBoxCreateItem(name: String, data: ByteArray, policies: Array<WhiteboxPolicy>): InMobileResult<String> {
        // The item is created before any guard runs, so the guard cannot affect the call. The
        // spread operator passes the policies array as IApiCore's vararg.
        val result = MMECore.instance.api.whiteBoxCreateItem(name, data, *policies)
        val counter = stateCounter
        if ((stepValue + counter) * counter % modulusValue != opState) {
            val fortySix = returnFortySix()
            stateCounter = fortySix
            opState = 52
            // opState has just become 52, but a remainder modulo 2 can only be 0 or 1. This inner
            // branch is therefore taken whenever the outer one is, leaving both fields at 46.
            if ((stepValue + fortySix) * fortySix % modulusValue != 52) {
                stateCounter = returnFortySix()
                opState = returnFortySix()
            }
        }
        return result
    }

    override suspend fun whiteBoxUpdateItem(
        name: String,
        data: ByteArray,
        policies: Array<WhiteboxPolicy>
    ): InMobileResult<String> {
        // Both guards run before the update is forwarded. The first compares against opState and
        // the second against 0.
        val api: IApiCore = MMECore.instance.api
        val counter = stateCounter
        if ((stepValue + counter) * counter % modulusValue != opState) {
            stateCounter = returnFortySix()
            opState = returnFortySix()
        }
        val current = stateCounter
        if (current * (stepValue + current) % modulusValue != 0) {
            stateCounter = returnFortySix()
            opState = 5
        }
        return api.whiteBoxUpdateItem(name, data, *policies)
    }

    override suspend fun whiteBoxDestroyItem(name: String, policies: Array<WhiteboxPolicy>): InMobileResult<String> {
        val core = MMECore.instance
        val counter = stateCounter
        // This first guard uses returnTwo in place of modulusValue. The second uses the field, so
        // the two agree only while modulusValue is 2.
        if (counter * (stepValue + counter) % returnTwo() != 0) {
            stateCounter = 36
            opState = returnFortySix()
        }
        val api: IApiCore = core.api
        val current = stateCounter
        if (current * (stepValue + current) % modulusValue != 0) {
            stateCounter = 69
            opState = 63
        }
        return api.whiteBoxDestroyItem(name, *policies)
    }

    /**
     * Unlike the other whitebox calls, this returns the stored item's bytes instead of a String.
     */
    override suspend fun whiteBoxReadItem(name: String, policies: Array<WhiteboxPolicy>): InMobileResult<ByteArray> {
        val counter = stateCounter
        if ((stepValue + counter) * counter % modulusValue != opState) {
            stateCounter = 18
            opState = 67
        }
        // The second check depends only on 46 and stepValue, not on the counter the first guard
        // may have reset.
        val fortySix = returnFortySix()
        if (fortySix * (stepValue + fortySix) % returnTwo() != 0) {
            stateCounter = 63
            opState = returnFortySix()
        }
        return MMECore.instance.api.whiteBoxReadItem(name, *policies)
    }
}
