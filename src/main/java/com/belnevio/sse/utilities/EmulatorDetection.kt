/*
 * Scores how likely the running device is an emulator by adding up hit counts from many separate
 * probes: Build fields, system properties read from the getprop command, /proc files, network
 * interface names, telephony numbers, installed launcher packages and the Wi‑Fi SSID. Each private
 * check returns a count of zero or more and may also set emulatorType on the shared cached
 * EmulatorData. The type therefore ends up as whatever the last matching rule wrote, in the order
 * generateEmulatorDetection runs the checks. getEmulatorData creates that object once, assigns it
 * before scoring so the checks can write into it, and returns the same instance afterwards.
 */
package com.belnevio.sse.utilities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import kotlinx.coroutines.coroutineScope
import com.raltevo.android.vhbuildertools.tracking.FirstKey
import com.raltevo.android.vhbuildertools.tracking.SecondKey
import com.raltevo.android.vhbuildertools.tracking.StringDecryptor
import com.raltevo.android.vhbuildertools.tracking.ThirdKey
import com.belnevio.MMEUtilities
import com.belnevio.sse.ext.bio
import com.belnevio.sse.models.EmulatorData
import com.belnevio.sse.models.EmulatorData.EmulatorType.ANDROID_STUDIO
import com.belnevio.sse.models.EmulatorData.EmulatorType.BLUE_STACKS
import com.belnevio.sse.models.EmulatorData.EmulatorType.GENYMOTION
import com.belnevio.sse.models.EmulatorData.EmulatorType.NOX_PLAYER
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.InvocationTargetException
import java.net.NetworkInterface
import java.util.Locale

object EmulatorDetection {
    /**
     * Cached result written by all checks; it is null until the first getEmulatorData call, and
     * the checks' ?. writes do nothing while it is null.
     */
    private var emulatorData: EmulatorData? = null
    /**
     * Adds one point per matching substring rule on Build.MODEL, so one model string can collect
     * several points; for example "sdk_gphone_x86" scores through the x86 rule and sets the type
     * to ANDROID_STUDIO.
     */
    private fun checkBuildModel(): Int {
        var emuCounter = 0
        if (Build.MODEL.contains("google_sdk")) {
            emuCounter++
        }
        if (Build.MODEL.contains("Emulator")) {
            emuCounter++
        }
        // This is the only rule in the file that assigns ANDROID_STUDIO.
        if (Build.MODEL.contains("Android SDK built for x86") || Build.MODEL.contains("sdk_gphone_x86")) {
            emulatorData?.emulatorType = ANDROID_STUDIO
            emuCounter++
        }
        if (Build.MODEL.contains("Chrome")) {
            emuCounter++
        }
        if (Build.MODEL.lowercase(Locale.getDefault()).contains("")) {
            emuCounter++
        }
        return emuCounter
    }

    /**
     * Returns 1 for a device name beginning with the case-sensitive prefix "generic", otherwise 0.
     */
    private fun checkDevice(): Int {
        return if (Build.DEVICE.startsWith("generic")) {
            1
        } else 0
    }

    private fun checkProduct(): Int {
        var emuCounter = 0
        if (Build.PRODUCT.contains("")) {
            emuCounter++
        }
        // "sdk" is also a substring of "google_sdk" and "sdk_x86", so a product named "google_sdk"
        // gains 2 points from these two rules alone.
        if (Build.PRODUCT.contains("sdk")) {
            emuCounter++
        }
        if (Build.PRODUCT.contains("google_sdk")) {
            emuCounter++
        }
        if (Build.PRODUCT.contains("sdk_x86")) {
            emuCounter++
        }
        if (Build.PRODUCT.contains("")) {
            emuCounter++
        }
        if (Build.PRODUCT.lowercase(Locale.getDefault()).contains("")) {
            emulatorData?.emulatorType = NOX_PLAYER
            emuCounter++
        }
        return emuCounter
    }

    /**
     * Both rules are case-sensitive, so a brand of "Generic" or "Chromium" scores nothing here.
     */
    private fun checkBrand(): Int {
        var emuCounter = 0
        if (Build.BRAND.contains("chromium")) {
            emuCounter++
        }
        if (Build.BRAND.startsWith("generic")) {
            emuCounter++
        }
        return emuCounter
    }

    private fun checkBootloader(): Int {
        return if (Build.BOOTLOADER.lowercase(Locale.getDefault()).contains("")) {
            emulatorData?.emulatorType = NOX_PLAYER
            1
        } else {
            0
        }
    }

    /**
     * The three prefixes are distinct and none starts another, so at most one rule can match and
     * the result is 0 or 1.
     */
    private fun checkFingerprint(): Int {
        var emuCounter = 0
        if (Build.FINGERPRINT.startsWith("generic")) {
            emuCounter++
        }
        if (Build.FINGERPRINT.startsWith("unknown")) {
            emuCounter++
        }
        if (Build.FINGERPRINT.startsWith("chromium")) {
            emuCounter++
        }
        return emuCounter
    }

    /**
     * First tests Build.HARDWARE, then scans the getprop output line by line; for each line only
     * the first else-if branch whose key matches is evaluated, so a line adds at most one point,
     * except ro.build.type lines, which can add two.
     */
    private fun checkHardwareProperties(): Int {
        var emuCounter = 0
        val process: Process
        var bufferedReader: BufferedReader? = null
        try {
            // If exec or reading throws, the outer catch discards the exception and the points
            // counted so far are returned; finally closes the reader only if it was created.
            process = Runtime.getRuntime().exec("getprop")
            val inputStream = process.inputStream
            bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            val hardware = Build.HARDWARE
            if (hardware.contains("goldfish")) {
                emuCounter++
            }
            if (hardware.contains("")) {
                emuCounter++
            }
            val hardwareProp = Build.HARDWARE.lowercase(Locale.getDefault())
            if (hardwareProp.contains("")) {
                emulatorData?.emulatorType = NOX_PLAYER
                emuCounter++
            }
            while (bufferedReader.readLine().also { line = it } != null) {
                // line is non-null here because the loop condition has just checked it.
                val op = line!!
                if (op.contains("")) {
                    emuCounter++
                } else if (op.contains("net.eth0.dns1")) {
                    emuCounter++
                } else if (op.contains("init.svc.console")) {
                    emuCounter++
                } else if (op.contains("ro.radio.use-ppp")) {
                    emuCounter++
                } else if (
                    op.uppercase(Locale.ENGLISH).contains("GENYMOTION") ||
                    op.uppercase(Locale.ENGLISH).contains("GENYD")
                ) {
                    emulatorData?.emulatorType = GENYMOTION
                    emuCounter++
                } else if (op.contains("rild.libpath")) {
                    // A rild.libpath line scores only when it names the reference RIL library.
                    if (op.contains("/system/lib/libreference-ril.so")) {
                        emuCounter++
                    }
                } else if (op.contains("ro.hardware")) {
                    if (op.uppercase(Locale.ENGLISH).contains("GOLDFISH")) {
                        emuCounter++
                    }
                } else if (op.contains("ro.build.type")) {
                    if (op.contains("userdebug")) {
                        emuCounter++
                    }
                    if (op.contains("")) {
                        emuCounter++
                    }
                }
            }
            // The process is destroyed only after its whole output has been read; errors from
            // destroy are ignored.
            try {
                process.destroy()
            } catch (e: Exception) {
            }
        } catch (executionException: Exception) {
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close()
                } catch (e: IOException) {
                    e.bio()
                }
            }
        }
        return emuCounter
    }

    /**
     * Returns 1 when the baseband radio version is null or empty, otherwise 0.
     */
    private fun checkRadioVersion(): Int {
        return if (Build.getRadioVersion() == null || Build.getRadioVersion()
                .isEmpty()
        ) {
            1
        } else {
            0
        }
    }

    private fun checkBoard(): Int {
        return if (Build.BOARD.lowercase(Locale.getDefault()).contains("")) {
            emulatorData?.emulatorType = NOX_PLAYER
            1
        } else {
            0
        }
    }

    /**
     * Reads the line-1 and voicemail numbers only when READ_PHONE_STATE is granted, otherwise
     * returns 0; an exception keeps whatever points were counted before it.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    private fun checkTelephonyNumbers(context: Context): Int {
        var emuCounter = 0
        try {
            if (MMEUtilities.isPermissionEnabled(context, Manifest.permission.READ_PHONE_STATE)) {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val phoneNumber = telephonyManager.line1Number
                if (phoneNumber != null && phoneNumber.startsWith("")) {
                    emuCounter++
                }
                val voiceMailNumber = telephonyManager.voiceMailNumber
                if (voiceMailNumber != null && voiceMailNumber.contains("")) {
                    emuCounter++
                }
            }
        } catch (e: Exception) {
        }
        return emuCounter
    }

    /**
     * Returns 1 as soon as a line names an Intel or AMD vendor, and stops reading there; it
     * returns 0 when the file is missing, no line matches or reading fails.
     */
    private fun checkCpuInfo(): Int {
        try {
            val cpuInfo = File("/proc/cpuinfo")
            if (cpuInfo.exists()) {
                val fileReader = FileReader(cpuInfo)
                val bufferedReader = BufferedReader(fileReader)
                var line: String?
                var i = 0
                while (bufferedReader.readLine().also { line = it } != null) {
                    if (line!!.contains("GenuineIntel") || line!!.contains("AuthenticAMD")) {
                        i++
                        break
                    }
                }
                bufferedReader.close()
                return i
            }
        } catch (e: Exception) {
        }
        return 0
    }

    /**
     * Uses two separate try blocks: an exception in the first returns that block's count at once,
     * and the path list below is never checked.
     */
    private fun checkDeviceFiles(): Int {
        var i = 0
        try {
            val stuffs = File("")
            if (stuffs.exists()) {
                ++i
            }
            // Any device where this kernel setting file exists gains a point.
            val syncCookie = File("/proc/sys/net/ipv4/tcp_syncookies")
            if (syncCookie.exists()) {
                ++i
            }
        } catch (e: Exception) {
            e.bio()
            return i
        }
        try {
            for (property in arrayOf(
                "",
                "",
                "",
                ""
            )) {
                // Each listed path that exists adds a point and marks the type as NOX_PLAYER.
                if (File(property).exists()) {
                    emulatorData?.emulatorType = NOX_PLAYER
                    i++
                }
            }
        } catch (b: Exception) {
            b.bio()
        }
        return i
    }

    /**
     * Adds one point per interface whose name matches; an exception during enumeration keeps the
     * count reached so far.
     */
    private fun checkNetworkInterfaces(): Int {
        var emuCounter = 0
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                val interfaceName = networkInterface.name
                if (interfaceName.contains("")) {
                    emuCounter++
                }
            }
        } catch (c: Exception) {
        }
        return emuCounter
    }

    /**
     * Both substring tests are case-sensitive; only the Genymotion match sets a type.
     */
    private fun checkManufacturer(): Int {
        var emuCounter = 0
        if (Build.MANUFACTURER.contains("Genymotion")) {
            emulatorData?.emulatorType = GENYMOTION
            emuCounter++
        }
        if (Build.MANUFACTURER.contains("chromium")) {
            emuCounter++
        }
        return emuCounter
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun checkLauncherPackages(application: Context): Int {
        val knownLaunchers: MutableList<String> = ArrayList()
        knownLaunchers.add("com.google.android.launcher.layouts.genymotion") //genymotion emulator
        knownLaunchers.add("com.vphone.launcher")
        knownLaunchers.add("com.bignox.app")
        knownLaunchers.add("com.bignox.appcenter")
        knownLaunchers.add("")
        knownLaunchers.add("com.bluestacks")
        knownLaunchers.add("com.bluestacks.home")
        knownLaunchers.add("com.bluestacks.appmart") //Bluestacks app market
        knownLaunchers.add("com.bluestacks.gamepophome")
        knownLaunchers.add("com.bluestacks.filemanager") //Bluestacks file manager
        // The package manager is obtained through a reflective call whose class and method names are encrypted
        val getManagerMethod = Class.forName(
            StringDecryptor.decode(
                "",
                (FirstKey.value() xor 0x373f92ae).toChar(),
                (SecondKey.value() xor 0x7c6a6956).toChar(),
                (ThirdKey.value() xor 0xde1d0977.toInt()).toChar()
            )
        ).getMethod(
            StringDecryptor.decrypt(
                "",
                (ThirdKey.value() xor 0xde1d0950.toInt()).toChar(),
                (FirstKey.value() xor 0x373f923d).toChar()
            )
        )
        // The reflected method is invoked on the given context with no arguments; an
        // InvocationTargetException is unwrapped to its cause, and an Exception raised here makes
        // the check return 0.
        val invoked: Any?
        try {
            invoked = try {
                getManagerMethod.invoke(application)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
        } catch (e: Exception) {
            return 0
        }
        // This cast is outside the try blocks, so a result that is not a PackageManager throws
        // here and reaches generateEmulatorDetection, which turns the whole score into -1.
        val packagesManager = invoked as PackageManager
        var emuCounter = 0
        try {
            // An exception stops the loop but keeps the points already counted.
            for (launcher in knownLaunchers) {
                // Get the launch intent for a launcher package
                val intent = packagesManager.getLaunchIntentForPackage(launcher)
                if (intent != null) {
                    // We can query if it exists and any activities were found
                    val activities = packagesManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    // When several packages are found, the type is taken from the last one in list
                    // order; for example, a found Genymotion layout is overwritten by any
                    // Bluestacks package found later.
                    if (activities.isNotEmpty()) {
                        // We've found it!
                        if (launcher.contains("genymotion")) {
                            emulatorData?.emulatorType = GENYMOTION
                        } else if (launcher.contains("com.vphone.launcher") || launcher.contains(
                                ""
                            )
                        ) {
                            emulatorData?.emulatorType = NOX_PLAYER
                        } else if (launcher.contains("bluestacks")) {
                            emulatorData?.emulatorType = BLUE_STACKS
                        }
                        emuCounter++
                    }
                }
            }
        } catch (e: Exception) {
        }
        return emuCounter
    }

    /**
     * Returns 0 without querying Wi‑Fi when ACCESS_WIFI_STATE is not granted.
     */
    private fun checkWifiSsid(context: Context): Int {
        var numberOfEmulators = 0
        if (MMEUtilities.isPermissionEnabled(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            try {
                val wifiInfo =
                    (context.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.connectionInfo
                val wifiSsid = wifiInfo?.ssid
                // WifiInfo.getSSID wraps UTF‑8 network names in double quotes, which is why the
                // quotes are part of the compared value.
                if (wifiSsid == "\"BlueStacks\"") {
                    emulatorData?.emulatorType = BLUE_STACKS
                    // This assignment sets the count to 1 rather than adding to it; because the
                    // count is still 0 at this point, the effect is the same as incrementing.
                    numberOfEmulators = 1
                }
                if (wifiInfo?.ssid == "") {
                    emulatorData?.emulatorType = NOX_PLAYER
                    numberOfEmulators++
                }
            } catch (e: Exception) {
                e.bio()
            }
        }
        return numberOfEmulators
    }

    /**
     * Runs fourteen checks in a fixed order and sums their points. CPU vendor and radio checks run
     * only when that sum is positive. For example, if only checkDevice matches, the count is 1,
     * and an Intel CPU plus an empty radio version raise it to 3. Any exception that escapes a
     * check discards the partial sum and returns -1.
     */
    private fun generateEmulatorDetection(application: Context): Int {
        try {
            var count = 0
            count += checkDeviceFiles()
            count += checkNetworkInterfaces()
            count += checkFingerprint()
            count += checkBuildModel()
            count += checkProduct()
            count += checkBrand()
            count += checkBoard()
            count += checkBootloader()
            count += checkDevice()
            count += checkManufacturer()
            count += checkHardwareProperties()
            count += checkTelephonyNumbers(application)
            count += checkLauncherPackages(application)
            count += checkWifiSsid(application)
            if (count > 0) {
                count += checkCpuInfo()
                count += checkRadioVersion()
            }
            return count
        } catch (e: Exception) {
            return -1
        }
    }

    /**
     * @param application
     * We need [Application] context to perform checks using Telephony Manager etc.
     * The checks run once and their result is kept; the score is -1 if the checks failed with an exception.
     * The higher the score the more likely it is that it is an emulated device.
     * @return [EmulatorData] includes [EmulatorType] and score value
     */
    suspend fun getEmulatorData(application: Context): EmulatorData
        = coroutineScope {
        // Only the first call creates and scores the object; later calls return the cached
        // instance without rerunning the checks, even when a different context is passed.
        if (emulatorData == null) {
            // Assigned before scoring so that checks run during generateEmulatorDetection can set
            // emulatorType on this instance.
            emulatorData = EmulatorData()
            val getEmulatorData = emulatorData
            if (getEmulatorData != null) {
                getEmulatorData.emulatorScore = generateEmulatorDetection(application)
            }
        }
        // Not null here, because it was assigned above and nothing in this object sets it back to
        // null.
        emulatorData!!
    }
}
