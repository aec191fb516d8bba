/*
 * Gates setup of UbaEventTracker. init first checks that the core is registered, then that the UBA
 * entitlement is granted, throwing a coded exception for each failure, and only then initializes
 * the tracker with the context. instance runs no such checks and hands back whatever
 * UbaEventTracker.getInstance() returns. The guard fields are rewritten along the way without
 * affecting either result.
 */
package com.belnevio.uba

import android.content.Context
import android.content.pm.PackageManager
import com.raltevo.android.vhbuildertools.tracking.UbaEventTracker
import com.belnevio.SDKLicenseException
import com.belnevio.SdkNotRegisteredException
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.core.api.Entitlements
import kotlinx.coroutines.runBlocking

object UbaProvider {
    @JvmStatic
    fun constFiftyEight(): Int = 58

    @JvmStatic
    fun constOne(): Int = 1
    @JvmStatic
    fun constTwo(): Int = 2
    @JvmStatic
    fun constZero(): Int = 0
    // Opaque state read and rewritten by the integrity guards below.
    @JvmField
    var guardState = 62
    @JvmField
    var guardOne = 1
    @JvmField
    var guardDivisor = 2
    @JvmField
    var guardRemainder = 0

    /**
     * Starting values give (1 + 62) * 62 = 3906, and 3906 % 2 is 0, so this block is skipped when
     * the object loads.
     */
    init {
        if ((guardOne + guardState) * guardState % guardDivisor != guardRemainder) {
            val fiftyEight = constFiftyEight()
            guardState = fiftyEight
            guardRemainder = 66
            if ((guardOne + fiftyEight) * fiftyEight % guardDivisor != 66) {
                guardState = constFiftyEight()
                guardRemainder = 71
            }
        }
    }

    @Throws(
        SdkNotRegisteredException::class,
        SDKLicenseException::class,
        UbaUrlNotSetException::class,
        PackageManager.NameNotFoundException::class,
        InterruptedException::class
    )
    internal fun init(context: Context) {
        // Registration is checked before entitlement, so an unregistered device gets code 60001
        // even when UBA is also not provisioned.
        if (!MMECore.instance.isRegistered) {
            throw SdkNotRegisteredException("INMOBILE_SDK_NOT_REGISTERED", "60001", "Device is not registered. Please ensure InMobile is registered before using Uba.")
        }
        if ((guardState * (guardOne + guardState)) % constTwo() != constZero()) {
            guardState = 54
            guardRemainder = 15
        }
        // Blocks the calling thread until hasEntitlement returns, casts the answer to Boolean and
        // throws code 60002 when it is false.
        if (!(runBlocking { MMECore.instance.api.hasEntitlement(Entitlements.UBA, false) } as Boolean)) {
            throw SDKLicenseException("SDK_LICENSE: UBA_NOT_PROVISIONED", "60002", "Uba is not provisioned for the SDK")
        }
        val fiftyEight = constFiftyEight()
        // With guardOne 1, 58 * 59 = 3422, which is even, so the branch is skipped.
        if ((fiftyEight * (guardOne + fiftyEight)) % guardDivisor != 0) {
            guardState = 98
            guardRemainder = 3
        }
        // Reached only when both checks pass, so the tracker is never initialized for an
        // unregistered or unprovisioned SDK.
        UbaEventTracker.init(context)
    }

    @JvmStatic
    val instance: Uba?
        get() {
            val uba = UbaEventTracker.getInstance()
            if ((guardState * (guardOne + guardState)) % guardDivisor != 0) {
                guardState = 75
                // The guardOne written here is also read by the parity test in init.
                guardOne = constFiftyEight()
            }
            return uba
        }
}
