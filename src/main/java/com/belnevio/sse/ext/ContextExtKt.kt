/*
 * Reports facts about the running device through Context extensions: whether installs from outside
 * the store are allowed, which custom ROM label matches the build, whether last known locations
 * came from a mock provider, and the Wi-Fi DHCP IPv4 address. The permission-gated checks call
 * permissionGranted, which looks up the PackageManager reflectively and asks about this app's
 * package. A check whose permission is missing returns a default (false, null or a settings value)
 * instead of throwing. Exceptions raised inside a reflected call are unwrapped to their cause and
 * rethrown, except in getINetAddress, where they become null.
 */
package com.belnevio.sse.ext

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import com.raltevo.android.vhbuildertools.Za.E
import com.raltevo.android.vhbuildertools.Za.F
import com.raltevo.android.vhbuildertools.Za.G
import com.raltevo.android.vhbuildertools.Za.H
import com.raltevo.android.vhbuildertools.Za.c
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Returns canRequestPackageInstalls when REQUEST_INSTALL_PACKAGES is granted, otherwise the global
 * install_non_market_apps setting, where only the value 1 counts as true.
 */
@SuppressLint("NewApi")
internal fun Context.canInstallNonMarketApps(): Boolean {
    // A null result marks the permission-missing path, so the elvis operator at the return takes
    // the settings value instead.
    val result = if (permissionGranted(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
        // The PackageManager is obtained from the context through reflection
        val method = Class.forName(
            c.b(
                "",
                (H.a() xor 0xde1d0996.toInt()).toChar(),
                (H.a() xor 0xde1d092b.toInt()).toChar(),
                (E.c() xor 0x373f923e).toChar()
            )
        ).getMethod(c.e("", (G.b() xor 0x10b132c3).toChar(), (H.a() xor 0xde1d097b.toInt()).toChar()))
        val manager = (try {
            method.invoke(this)
        } catch (e: InvocationTargetException) {
            // Rethrows the exception the reflected getter itself raised, so callers do not see the
            // reflective wrapper.
            throw e.cause!!
        }) as PackageManager
        manager.canRequestPackageInstalls()
    } else {
        null
    }
    // With no permission and no stored setting, the default 0 yields false.
    return result ?: (Settings.Global.getInt(contentResolver, "install_non_market_apps", 0) == 1)
}

/**
 * Walks a chain of takeIf checks and returns the first matching label in the order written, or
 * "stock" when none match. A match stops the chain, so earlier checks take priority: for example,
 * a Build.USER containing "Lineage" returns "lineage" before any reflective lookup runs.
 */
internal fun Context.detectCustomRom(): String {
    // os.version is read once and may be null; the safe calls below then treat it as not matching.
    val osVersion = System.getProperty("os.version")
    return "lineage".takeIf {
        Build.USER.contains(
            other = "lineage",
            ignoreCase = true
        ) || Build.DISPLAY.contains(other = "lineage", ignoreCase = true)
    } ?: "cyanogen".takeIf {
        osVersion?.contains(other = "cyanogen", ignoreCase = true) == true ||
            osVersion?.contains(other = "") == true
    } ?: "cyanogen".takeIf {
        Build.PRODUCT.contains(other = "", ignoreCase = true)
    } ?: "cyanogen".takeIf {
        // The PackageManager is obtained from the context through reflection
        val method = Class.forName(
            c.b(
                "",
                (E.c() xor 0x373f925f).toChar(),
                (E.c() xor 0x373f9207).toChar(),
                (H.a() xor 0xde1d0973.toInt()).toChar()
            )
        ).getMethod(
            c.b(
                "",
                (E.c() xor 0x373f92b5).toChar(),
                (H.a() xor 0xde1d093f.toInt()).toChar(),
                (G.b() xor 0x10b1325d).toChar()
            )
        )
        val manager = (try {
            method.invoke(this)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as PackageManager
        // A device that declares this system feature yields "cyanogen" even when no build string
        // matched.
        manager.hasSystemFeature("com.cyanogenmod.android")
    } ?: "purity".takeIf { osVersion?.contains(other = "purity") == true }
    ?: "paranoid".takeIf {
        Build.USER.contains(
            other = "paranoid",
            ignoreCase = true
        )
    } ?: "".takeIf {
        Build.PRODUCT.contains(other = "")
    } ?: "dirty unicorn".takeIf {
        // The build host is matched case-insensitively to give the "dirty unicorn" label.
        Build.HOST.contains(
            other = "nychitman",
            ignoreCase = true
        )
    } ?: "carbon".takeIf {
        // The PackageManager is obtained from the context through reflection
        val method = Class.forName(
            c.b(
                "",
                (F.c() xor 0x7c6a6943).toChar(),
                (E.c() xor 0x373f9298).toChar(),
                (G.b() xor 0x10b1325b).toChar()
            )
        ).getMethod(c.e("", (E.c() xor 0x373f920d).toChar(), (F.c() xor 0x7c6a69ee).toChar()))
        val manager = (try {
            method.invoke(this)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as PackageManager
        // This is the last check; only when this feature is absent does the chain fall through to
        // "stock".
        manager.hasSystemFeature("com.carbon.android")
    } ?: "stock"
}

/**
 * Returns true when the last known fix of either the network or the GPS provider reports
 * isFromMockProvider. Without fine or coarse location permission it returns false and never
 * touches LocationManager.
 */
@SuppressLint("MissingPermission")
internal fun Context.detectMockLocation(): Boolean {
    if (!permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
        !permissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
    ) {
        return false
    }
    // A missing service, or no fix from a provider, counts as not mocked rather than failing.
    val locationManager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    val network = locationManager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
    val gps = locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
    return (network?.isFromMockProvider ?: false) || (gps?.isFromMockProvider ?: false)
}

/**
 * Reads the DHCP-assigned IPv4 address from WifiManager and turns it into an InetAddress. Returns
 * null when ACCESS_WIFI_STATE is missing, the service or value is unavailable, or the conversion
 * throws.
 */
internal fun Context.getINetAddress(): InetAddress? {
    if (!(permissionGranted(Manifest.permission.ACCESS_WIFI_STATE))) {
        return null
    }
    // The int holds the first octet in its low byte, so writing it little-endian gives network
    // order: 0x0100A8C0 becomes bytes C0 A8 00 01, that is 192.168.0.1.
    val addressBytes = try {
        (applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)
            ?.dhcpInfo
            ?.ipAddress
            ?.let { ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(it).array() }
    } catch (e: Exception) {
        null
    } ?: return null
    // The address is built from the bytes through a reflective static call
    val method = Class.forName(
        c.b(
            "",
            (E.c() xor 0x373f92d8).toChar(),
            (H.a() xor 0xde1d091b.toInt()).toChar(),
            (E.c() xor 0x373f923f).toChar()
        )
    ).getMethod(
        c.b(
            "",
            (H.a() xor 0xde1d0999.toInt()).toChar(),
            (G.b() xor 0x10b132a0).toChar(),
            (H.a() xor 0xde1d0970.toInt()).toChar()
        ),
        Class.forName(
            c.b(
                "",
                (F.c() xor 0x7c6a69ec).toChar(),
                (H.a() xor 0xde1d0975.toInt()).toChar(),
                (F.c() xor 0x7c6a69e5).toChar()
            )
        )
    )
    // The inner catch unwraps the reflective exception, and the outer catch turns it, or any other
    // Exception, into null.
    return (try {
        try {
            method.invoke(null, addressBytes)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
    } catch (e: Exception) {
        null
    }) as InetAddress?
}

/**
 * Looks up the PackageManager reflectively on every call, then passes the permission and this
 * app's package name to its permissionGranted call.
 */
internal fun Context.permissionGranted(permission: String): Boolean {
    // The PackageManager is obtained from the context through reflection
    val method = Class.forName(
        c.b(
            "",
            (H.a() xor 0xde1d09d3.toInt()).toChar(),
            (E.c() xor 0x373f9273).toChar(),
            (E.c() xor 0x373f923b).toChar()
        )
    ).getMethod(c.e("", (H.a() xor 0xde1d0912.toInt()).toChar(), (F.c() xor 0x7c6a69e5).toChar()))
    val manager = (try {
        method.invoke(this)
    } catch (e: InvocationTargetException) {
        throw e.cause!!
    }) as PackageManager
    return manager.permissionGranted(permission, packageName)
}

/**
 * Returns false at the first permission not granted and true otherwise, so an empty iterable
 * yields true.
 */
internal fun Context.permissionsGranted(permissions: Iterable<String>): Boolean {
    permissions.forEach { if (!permissionGranted(it)) return false }
    return true
}
