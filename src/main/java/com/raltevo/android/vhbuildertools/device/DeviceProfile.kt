package com.raltevo.android.vhbuildertools.device

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

/**
 * What the services are told about this device and app: id, name, model, app version, network.
 */
@Singleton
class DeviceProfile @Inject constructor(@ApplicationContext private val context: Context) {

    @get:JvmName("deviceIdValue")
    @SuppressLint("HardwareIds")
    val deviceId: String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    fun getDeviceId(): String = deviceId

    val appVersion: String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    fun appVersion(): String = appVersion

    val deviceName: String =
        Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME) ?: Build.MODEL
    fun deviceName(): String = deviceName

    fun getDeviceModel(): String = Build.MODEL

    /** "Wifi", "Cellular" or "None". */
    fun getNetworkType(): String {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = cm?.getNetworkCapabilities(cm.activeNetwork) ?: return "None"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Cellular"
            else -> "None"
        }
    }

    /** The app's version, as the sign-on footer shows it after "Version". */
    @get:JvmName("deviceInfoValue")
    val deviceInfo: String
        get() = appVersion

    /** The device as JSON (what the web bridge hands to pages and the carrier check reads). */
    fun getDeviceInfo(): String = JSONObject()
            .put("deviceId", deviceId)
            .put("deviceName", deviceName)
            .put("deviceModel", getDeviceModel())
            .put("manufacturer", Build.MANUFACTURER)
            .put("systemVersion", Build.VERSION.RELEASE)
            .put("appVersion", appVersion)
            .put("networkType", getNetworkType())
            .put("carrier", context.getSystemService(TelephonyManager::class.java)?.networkOperatorName ?: "")
            .toString()

    fun deviceMetaData(): String = JSONObject().put("deviceName", deviceName).toString()
}
