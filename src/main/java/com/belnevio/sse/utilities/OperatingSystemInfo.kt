/*
 * Classifies the running system build into a short ROM label, checking in a fixed order: the
 * os.version system property, Build.USER, Build.PRODUCT and last the system features reported by
 * the package manager of the app context. The package manager is obtained through a reflective
 * call on the context held by MMECore, so MMECore must be set up before the scan runs. The state
 * counters are set in init and read by some of the branch checks inside the scan.
 */
package com.belnevio.sse.utilities

import android.content.pm.PackageManager
import android.os.Build
import com.raltevo.android.vhbuildertools.Za.F
import com.raltevo.android.vhbuildertools.Za.H
import com.raltevo.android.vhbuildertools.Za.c
import com.belnevio.sse.core.MMECore
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

internal object OperatingSystemInfo {
    // counters updated by the checks below; they do not affect the results
    @JvmField
    var seedTwo = 2
    @JvmField
    var stateFlag = 0
    @JvmField
    var stateSix = 6
    @JvmField
    var stateOne = 1

    @JvmStatic
    fun stateZero(): Int = 0

    @JvmStatic
    fun stateNinetyFour(): Int = 94

    /**
     * Trace with the starting values: (1 + 6) * 6 = 42 and 42 % 2 = 0, so stateSix stays 6 and
     * stateOne stays 1.
     */
    init {
        val state = stateSix
        if ((stateOne + state) * state % seedTwo != stateZero()) {
            stateSix = 20
            stateOne = stateNinetyFour()
        }
    }

    /**
     * Returns at the first check that matches, so a build matching several labels gets the one
     * checked earliest.
     */
    fun customRomScan(): String {
        val context = MMECore.instance.appContext
        // package manager of the app context, looked up by reflection
        val method: Method = Class.forName(
            c.e("", (H.a() xor 0xde1d09e6.toInt()).toChar(), (H.a() xor 0xde1d0972.toInt()).toChar())
        ).getMethod(
            c.e("", (H.a() xor 0xde1d0988.toInt()).toChar(), (F.c() xor 0x7c6a69e1).toChar())
        )
        // Reflective invoke wraps anything the target throws; the catch unwraps it so callers see
        // the original exception, and a wrapper without a cause ends in a NullPointerException
        // from the !! instead.
        val invoked: Any? = try {
            method.invoke(context)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // The cast accepts null, but the feature checks at the end dereference it with !!, so a
        // null result only fails if every earlier check misses.
        val packageManager = invoked as PackageManager?
        val versionName = System.getProperty("os.version")
        if (versionName?.contains("cyanogen") == true) {
            return "cyanogen"
        } else if (versionName?.contains("") == true) {
            val state = stateSix
            // The product of two consecutive integers is always even, so while seedTwo stays 2
            // this test passes.
            if (state * (stateOne + state) % seedTwo == 0) {
                return "cyanogen"
            }
        } else {
            if (versionName?.contains("") == true) {
                val state = stateSix
                if ((stateOne + state) * state % seedTwo == stateFlag) {
                    return "cyanogen"
                }
            } else if (versionName?.contains("purity") == true) {
                return "purity"
            } else if (Build.USER.contains("paranoid")) {
                return "paranoid"
            } else {
                if (Build.PRODUCT.contains("")) {
                    return ""
                }
                if (Build.PRODUCT.contains("")) {
                    return "dirty unicorn"
                }
                if (Build.PRODUCT.contains("nychitman")) {
                    return "dirty unicorn"
                }
                // System features are consulted only after the property and Build checks, and this
                // branch also falls back to "stock" when nothing matches.
                return if (packageManager!!.hasSystemFeature("com.cyanogenmod.android")) {
                    "cyanogen"
                } else if (packageManager.hasSystemFeature("com.carbon.android")) {
                    "carbon"
                } else if (Build.USER.contains("lineage")) {
                    "lineage"
                } else {
                    "stock"
                }
            }
        }
        // Reached only when the nested counter checks above fail; the counters are changed and the
        // same label is returned.
        stateSix = stateNinetyFour()
        stateFlag = stateNinetyFour()
        return "cyanogen"
    }
}
