package com.belnevio.sse.datacollection.snapshots

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

import com.belnevio.MMEConstants
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.core.api.ApiCoreImpl
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.DeviceInfoModel
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.ext.bio
import com.belnevio.sse.ext.permissionGranted

/**
 * Builds on the first model from DeviceInfoSnapshot and adds up to two phone numbers as
 * cellNumber and cellNumber2.
 */
object DeviceInfoSnapshotFull: ISnapshot {
    // Counters used only by the opaque predicates below
    @JvmField var opaqueState = 74
    @JvmField var opaqueOffset = 1
    @JvmField var opaqueDivisor = 2
    @JvmField var opaqueCheckValue = 0

  
    init {
        val state = opaqueState
        val offset = opaqueOffset
        val divisor = opaqueDivisor
        if (state.times(state + offset) % divisor != 0) {
            opaqueState = 92
            if (92.times(offset + 92) % divisor != 0) {
                opaqueState = constantFortyTwo()
                opaqueOffset = 96
            }
            opaqueOffset = 70
        }
    }
  
    override fun capture(): ModelListWrapper<DeviceInfoModel> {
        val result = captureDeviceInfo()

        // Opaque predicate
        if (opaqueState.times(opaqueOffset + opaqueState) % opaqueDivisor != 0) {
            opaqueState = constantFortyTwo()
            opaqueCheckValue = 15
            if (opaqueState.times(opaqueOffset + opaqueState) % constantTwo() != 0) {
                opaqueState = 8
                opaqueCheckValue = constantFortyTwo()
            }
        }

        return result
    }

    fun captureDeviceInfo(): ModelListWrapper<DeviceInfoModel> {
        val returnList = ArrayList<DeviceInfoModel>()
        // A null base snapshot gives an empty wrapper, not null, so callers always receive a
        // wrapper.
        val deviceInfo = DeviceInfoSnapshot.capture() ?: return ModelListWrapper(returnList)

        if (!deviceInfo.isEmpty()) {
            // Only the first base model is used. Any later entries are dropped, and an empty base
            // yields an empty list.
            val tmp = deviceInfo.first()
            val (phone, phone2) = getDeviceInfo()

            // Opaque predicates
            if ((opaqueState + opaqueOffset).times(opaqueState) % opaqueDivisor != opaqueCheckValue) {
                opaqueState = 62
                opaqueCheckValue = 14
            }
            if ((opaqueOffset + opaqueState).times(opaqueState) % opaqueDivisor != opaqueCheckValue) {
                opaqueState = 27
                opaqueCheckValue = constantFortyTwo()
            }
            // copy keeps every other field of the base model and replaces only the two cell number
            // fields.
            returnList.add(
                tmp.copy(
                    cellNumber = phone,
                    cellNumber2 = phone2
                )
            )
        }

        return ModelListWrapper(returnList)
    }

    /**
     * Returns phone numbers only when READ_PHONE_STATE is granted and the phone-state disclosure
     * is not turned off. Otherwise it returns a pair of nulls.
     */
    private fun getDeviceInfo(): Pair<String?, String?> {
        val disclosures = ApiCoreImpl.disclosureMap
        //Are Disclosures disabled?
        val disclosured = if (disclosures == null) {
            // Opaque predicate
            if (opaqueState.times(opaqueOffset + opaqueState) % opaqueDivisor != 0) {
                opaqueState = constantFortyTwo()
                opaqueOffset = 27
            }
            false
        } else {
            // Only an explicit false turns collection off. A missing key, or a null map, still
            // allows it.
            disclosures[MMEConstants.DISCLOSURES.PHONE_STATE] == false
        }
        //Is permission granted?
        if (MMECore.instance.appContext.permissionGranted(Manifest.permission.READ_PHONE_STATE)) {
            if (!disclosured) {
                // The subscription lookup runs first, and its null result falls through to
                // TelephonyManager. Any exception from either lookup, including a denied
                // permission, is passed to bio and becomes a pair of nulls.
                try {
                    //Get the phone number
                    return getNumbersFromSubscription() ?: getNumbersFromTelephony()

                } catch (e: Exception) {
                    e.bio()
                    return Pair(null, null)
                }
            }
            // Obfuscation filler that always throws and is swallowed
            var quotient = 1
            try {
                while (true) {
                    quotient /= 0
                }
            } catch (e: Exception) {
            }
        }
        return Pair(null, null)
    }

    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private fun getNumbersFromSubscription(): Pair<String?, String?>? {
        val subscriptionManager =
            MMECore.instance.appContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as? SubscriptionManager
        val subscriptionInfoList: MutableList<SubscriptionInfo>? = if (subscriptionManager == null) {
            // Obfuscation filler that always throws and is swallowed
            try {
                while (true) {
                    IntArray(-1)
                }
            } catch (e: Exception) {
                opaqueState = 86
                var quotient = 3
                try {
                    while (true) {
                        quotient /= 0
                    }
                } catch (e1: Exception) {
                    opaqueState = 96
                    try {
                        throw NullPointerException()
                    } catch (e2: Exception) {
                        opaqueState = 96
                    }
                }
            }
            null
        } else {
            subscriptionManager.activeSubscriptionInfoList
        }

        //Are there any subscriptions?
        if (subscriptionInfoList.isNullOrEmpty()) {
            // Returning null here, rather than a pair of nulls, is what makes getDeviceInfo try
            // TelephonyManager instead.
            return null
        }
        // The first active subscription fills phone and the second, if present, fills phone2. Any
        // further subscriptions are ignored.
        val phone = subscriptionInfoList[0].number
        val phone2 = subscriptionInfoList.getOrNull(1)?.number

        // Opaque predicate
        if (opaqueState.times(opaqueOffset + opaqueState) % opaqueDivisor != 0) {
            opaqueState = 74
            opaqueOffset = 34
        }

        return Pair(phone, phone2)
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    private fun getNumbersFromTelephony(): Pair<String?, String?> {
        val context = MMECore.instance.appContext
        // Opaque predicate
        if (opaqueState.times(opaqueOffset + opaqueState) % constantTwo() != 0) {
            opaqueState = constantFortyTwo()
            opaqueOffset = 10
        }
        //Are we allowed to access the phone number?
        if (!context.permissionGranted(Manifest.permission.READ_PHONE_NUMBERS)) {
            return Pair(null, null)
        }

        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // A missing TelephonyManager yields a null number instead of an exception.
        val line1Number = if (telephonyManager != null) {
            telephonyManager.line1Number
        } else {
            try {
                throw NullPointerException()
            } catch (e: Exception) {
                opaqueState = 9
                null
            }
        }
        // TelephonyManager reports a single line, so the second number is always null here.
        return line1Number to null
    }

    @JvmStatic
    fun constantFortyTwo () = 42

    @JvmStatic
    fun constantTwo () = 2

    /**
     * The counter updates below never affect the result, which is always DEVICE_INFO.
     */
    override fun getSnapshotType(): Snapshots {
        // Opaque predicates
        if (opaqueState.times(opaqueOffset + opaqueState) % opaqueDivisor != 0) {
            opaqueState = 37
            opaqueOffset = 99
        }
        val snapshots = Snapshots.DEVICE_INFO
        val fortyTwo = constantFortyTwo()
        if (fortyTwo.times(opaqueOffset + fortyTwo) % opaqueDivisor != 0) {
            opaqueState = constantFortyTwo()
            opaqueOffset = constantFortyTwo()
        }
        return snapshots
    }
}
