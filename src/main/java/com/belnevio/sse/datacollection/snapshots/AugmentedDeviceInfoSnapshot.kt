package com.belnevio.sse.datacollection.snapshots

import android.os.SystemClock
import android.provider.Settings
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.IDataModel
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.AugmentedDeviceInfo
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import java.util.Locale
import java.util.TimeZone

/** Locale, time and developer settings of the device. */
internal object AugmentedDeviceInfoSnapshot : ISnapshot {
    override fun getSnapshotType() = Snapshots.AUGMENTED_DEVICE_INFO

    override fun capture(): IDataModel {
        val context = MMECore.instance.appContext
        val resolver = context.contentResolver
        fun global(name: String) = Settings.Global.getString(resolver, name)
        val locale = Locale.getDefault()
        val version = runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull()
        return ModelListWrapper(listOf(AugmentedDeviceInfo(
            deviceLanguage = locale.displayLanguage,
            deviceCountry = locale.displayCountry,
            autoDateTime = global(Settings.Global.AUTO_TIME),
            autoTimeZone = global(Settings.Global.AUTO_TIME_ZONE),
            usbDebugging = global(Settings.Global.ADB_ENABLED),
            deviceLocale = locale.toString(),
            deviceTimeZone = TimeZone.getDefault().id,
            lastBootTime = (System.currentTimeMillis() - SystemClock.elapsedRealtime()).toString(),
            appVersionNumber = version,
            airplaneModeEnabled = global(Settings.Global.AIRPLANE_MODE_ON),
            developmentSettingsEnabled = global(Settings.Global.DEVELOPMENT_SETTINGS_ENABLED),
            isSafeMode = context.packageManager.isSafeMode,
            countryCode = locale.country,
            languageCode = locale.language,
            localeIdentifier = locale.toLanguageTag()
        )))
    }
}
