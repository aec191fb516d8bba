/*
 * Builds a TelephonyInfoModel from the system TelephonyManager, reached through the app context
 * held by MMECore, and returns it in a ModelListWrapper. The wrapper holds one model, or none when
 * the manager is missing or an exception escapes. On CDMA phones the country code, network code
 * and country ISO come from system properties read by reflection; on GSM phones they come from the
 * SIM. Phone type, SIM state and operator name are read from the manager in createModel on every
 * path that builds a model. Arithmetic checks over the public fields offset, counter, modulus and
 * checkValue only rewrite those fields and never change a returned value.
 */
package com.belnevio.sse.datacollection.snapshots

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.IDataModel
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.datacollection.snapshots.models.TelephonyInfoModel
import com.belnevio.sse.ext.bio

object TelephonyInfoSnapshot : ISnapshot {
    override fun getSnapshotType(): Snapshots {
        val value = counter
        // Uses constantOne in place of offset; 23*24 = 552 is even, so with modulus 2 neither this
        // check nor the one below it runs.
        if (value * (constantOne() + value) % modulus != 0) {
            counter = constantSeventeen()
            checkValue = 18
        }
        val snapshots = Snapshots.TELEPHONY_INFO
        val next = counter
        if (next * (offset + next) % modulus != 0) {
            counter = 51
            checkValue = constantSeventeen()
        }
        return snapshots
    }

    override fun capture(): IDataModel {
        val wrapper = captureModelList()
        val value = counter
        // Runs after the capture, so it cannot affect the returned wrapper; 23*24 % 2 = 0 matches
        // checkValue 0.
        if ((offset + value) * value % modulus != checkValue) {
            counter = constantSeventeen()
            checkValue = 66
        }
        return wrapper
    }

    // State of the arithmetic checks spread over this object's methods
    @JvmField var checkValue = 0
    @JvmField var offset = 1
    @JvmField var modulus = 2
    /**
     * Starting value 23; while offset stays 1, the checks here test n*(n+1) mod 2, which is 0 for
     * any integer n.
     */
    @JvmField var counter = 23

    /**
     * Runs after the four properties above are set, since Kotlin object initializers execute in
     * textual order; the second test re-reads counter, which is still 23 unless the first branch
     * ran.
     */
    init {
        val value = counter
        if (value * (offset + value) % modulus != 0) {
            counter = constantSeventeen()
            checkValue = constantSeventeen()
        }
        if ((counter + constantOne()) * counter % modulus != constantZero()) {
            counter = 30
            checkValue = constantSeventeen()
        }
    }

    /**
     * Lint suppression only; it grants no permission, and exceptions from the calls below are
     * caught in buildTelephonyModel.
     */
    @SuppressLint("PrivateApi", "MissingPermission")
    fun captureModelList(): ModelListWrapper<TelephonyInfoModel> {
        val appContext = MMECore.instance.appContext
        val telephonyInfo =  buildTelephonyModel(appContext)

        // A null model becomes an empty list, so callers get zero or one entries rather than null.
        val model = telephonyInfo?.let { listOf(it) } ?: emptyList()
        return ModelListWrapper(model)
    }

    /**
     * Returns null only when the service is absent or not a TelephonyManager, or when an exception
     * reaches the outer catch; every other path returns a model, possibly with mcc, iso and mnc
     * all null.
     */
    private fun buildTelephonyModel(appContext: Context): TelephonyInfoModel? {
        return try {
            val telephonyManager = appContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                    ?: return null

            // The radio type chooses the data source: CDMA reads system properties, GSM reads the
            // SIM, and any other type gets only the manager-derived fields.
            when (telephonyManager.phoneType) {
                TelephonyManager.PHONE_TYPE_CDMA -> {
                    // Use reflection to read the system properties
                    val systemProperties = try {
                        // A hidden platform class, so it is looked up by name; if lookup fails,
                        // the model is still built with mcc, iso and mnc null.
                        Class.forName("android.os.SystemProperties")
                    } catch (exception: Exception) {
                        exception.bio()
                        return createModel(telephonyManager, null, null, null)
                    }

                    val getMethod = try {
                        systemProperties.getMethod("get", String::class.java)
                    } catch (exception: Exception) {
                        exception.bio()
                        return createModel(telephonyManager, null, null, null)
                    }

                    // CDMA mcc+mnc
                    val mccMncCdma = try {
                        // get is static, so invoke ignores the class object passed as receiver; a
                        // result that is not a String becomes null through as?.
                        getMethod.invoke(systemProperties, "ro.cdma.home.operator.numeric") as? String
                    } catch (exception: Exception) {
                        exception.bio()
                        return createModel(telephonyManager, null, null, null)
                    }

                    // Changes only counter and checkValue; with offset 1 and modulus 2, 23*24 % 2
                    // = 0 equals checkValue 0, so it is skipped.
                    val value = counter
                    if ((offset + value) * value % modulus != checkValue) {
                        val next = constantSeventeen()
                        counter = next
                        checkValue = 76
                        if ((offset + next) * next % modulus != 76) {
                            counter = 43
                            checkValue = constantSeventeen()
                        }
                    }

                    // CDMA ISO
                    val countryIsoCdma = try {
                        getMethod.invoke(systemProperties, "gsm.operator.iso-country") as? String
                    } catch (exception: Exception) {
                        exception.bio()
                        return createModel(telephonyManager, null, null, null)
                    }

                    // Splits at index 3: for "310004", mcc is "310" and mnc is "004". A value of
                    // three or fewer characters carries no mnc, so only the ISO is kept, if
                    // present.
                    return if (mccMncCdma != null && mccMncCdma.length > 3) {
                        createModel(telephonyManager,
                                mccMncCdma.substring(0, 3), // mcc
                                countryIsoCdma, // iso
                                mccMncCdma.substring(3)) // mnc
                    } else if (countryIsoCdma != null) {
                        createModel(telephonyManager, null, countryIsoCdma, null)
                    } else {
                        createModel(telephonyManager, null, null, null)
                    }
                }
                TelephonyManager.PHONE_TYPE_GSM -> {
                    // Operator codes are read only from a ready SIM; unlike the CDMA path, a short
                    // or missing operator also drops the SIM country ISO, since the fallback
                    // passes all nulls.
                    if (telephonyManager.simState == TelephonyManager.SIM_STATE_READY) {
                        val mccMncGsm = telephonyManager.simOperator
                        if (mccMncGsm != null && mccMncGsm.length > 3) {
                            return createModel(telephonyManager,
                                    mccMncGsm.substring(0, 3), // mcc
                                    telephonyManager.simCountryIso, // iso
                                    mccMncGsm.substring(3)) // mnc
                        }
                    }

                    // SIM not ready or no usable operator
                    return createModel(telephonyManager, null, null, null)
                }
                else -> {
                    // No supported cellular radio
                    return createModel(telephonyManager, null, null, null)
                }
            }
        } catch (exception: Exception) {
            // Any failure, including one inside createModel called from the inner catch blocks,
            // ends here and yields null, so captureModelList returns an empty list.
            exception.bio()
            null
        }
    }

    /**
     * phoneType, simState and networkOperatorName are read from the manager at this call, so even
     * models with mcc, iso and mnc all null carry them.
     */
    private fun createModel(manager: TelephonyManager, mcc: String?, iso: String?, mnc: String?): TelephonyInfoModel {
        return TelephonyInfoModel(
                mobileCountryCode = mcc,
                isoCountryCode = iso,
                mobileNetworkCode = mnc,
                // Phone Info
                phoneType = getPhoneType(manager.phoneType),
                simState = getSimState(manager.simState),
                networkName = manager.networkOperatorName
        )
    }

    /**
     * Maps the TelephonyManager constant to a label; any other value, such as PHONE_TYPE_NONE,
     * gives "Unknown".
     */
    private fun getPhoneType(phoneValue: Int): String {
        return when (phoneValue) {
            TelephonyManager.PHONE_TYPE_GSM -> {
                "GSM"
            }
            TelephonyManager.PHONE_TYPE_CDMA -> {
                "CDMA"
            }
            TelephonyManager.PHONE_TYPE_SIP -> {
                "SIP"
            }
            else -> {
                val value = counter
                // (17+1)*17 = 306, and 306 % 2 = 0 equals checkValue 0, so the assignment is
                // skipped; the label is returned either way.
                if ((constantSeventeen() + offset) * constantSeventeen() % modulus != checkValue) {
                    counter = 84
                    checkValue = constantSeventeen()
                }
                // If this ran, it would set modulus to 17 and alter every later check in this
                // object; with counter 23, the product 552 is even, so it does not run.
                if (value * (constantOne() + value) % modulus != 0) {
                    counter = constantSeventeen()
                    modulus = constantSeventeen()
                }
                "Unknown"
            }
        }
    }

    /**
     * Unlisted states, such as SIM_STATE_NOT_READY or any unknown constant, map to "Unknown".
     */
    private fun getSimState(simValue: Int): String {
        return when (simValue) {
            TelephonyManager.SIM_STATE_ABSENT -> {
                "Absent"
            }
            TelephonyManager.SIM_STATE_PIN_REQUIRED -> {
                "Pin Required"
            }
            TelephonyManager.SIM_STATE_PUK_REQUIRED -> {
                // Evaluated only for PUK-required SIMs: 306 % 2 = 0 equals checkValue 0 while the
                // starting values hold, so the fields stay as they are.
                val product = (constantSeventeen() + offset) * constantSeventeen()
                val mod = modulus
                if (product % mod != checkValue) {
                    val value = counter
                    if (value * (offset + value) % mod != 0) {
                        counter = constantSeventeen()
                        checkValue = constantSeventeen()
                    }
                    counter = 12
                    checkValue = 23
                }
                "Puk Required"
            }
            TelephonyManager.SIM_STATE_NETWORK_LOCKED -> {
                "Network Locked"
            }
            TelephonyManager.SIM_STATE_READY -> {
                "Ready"
            }
            else -> {
                "Unknown"
            }
        }
    }

    @JvmStatic
    fun constantOne(): Int = 1

    @JvmStatic
    fun constantSeventeen(): Int = 17

    @JvmStatic
    fun constantZero(): Int = 0
}
