/*
 * Builds the identifying request headers for network calls. It combines fixed app markers, values
 * from the platform's Build data and fields of the given device profile. Only the device name goes
 * through sanitizeHeaderValue, which limits a header value to tabs and printable ASCII.
 */
package com.raltevo.android.vhbuildertools.environment

import android.os.Build
import android.util.Log
import com.raltevo.android.vhbuildertools.device.DeviceProfile

object HeaderUtil {

    /**
     * Build headers
     */
    fun buildHeaders(appDeviceProfile: DeviceProfile): Map<String, String?> {

        val systemVersion = Build.VERSION.RELEASE
        val headers = mutableMapOf<String, String?>()

        headers["X-Application"] = "CEOMWrapper.android"
        headers["X-AppVersion"] = appDeviceProfile.appVersion
        headers["X-BioSignon"] = "1"
        headers["X-DeviceManufacturer"] = Build.MANUFACTURER
        headers["X-DeviceName"] = sanitizeHeaderValue(appDeviceProfile.deviceName)
        headers["X-DeviceModel"] = Build.MODEL
        headers["deviceId"] = appDeviceProfile.deviceId
        headers["X-SystemVersion"] = systemVersion
        headers["X-SystemName"] = "Android"

        return headers
    }

    /**
     * Output has the same length as the input, one character per char: "Tom’s\nPhone" becomes "Tom
     * s Phone". Each replaced character also writes one verbose log line.
     */
    fun sanitizeHeaderValue(s: String): String {
        val output = StringBuilder()
        for (i in s.indices) {
            val c = s[i]

            // Tabs and printable ASCII characters are kept; any other character is replaced with a blank.
            output.append(
                if (c == '\t' || ' ' <= c && c <= '~') c else ' '
                    .also { Log.v("HeaderUtil", "replace illegal header character with blank space: '$c'") }
            )
        }
        return output.toString()
    }
}
