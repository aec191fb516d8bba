package com.belnevio.sse.datacollection.snapshots

import android.app.KeyguardManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import com.raltevo.android.vhbuildertools.tracking.KeyProviderE
import com.raltevo.android.vhbuildertools.tracking.KeyProviderF
import com.raltevo.android.vhbuildertools.tracking.KeyProviderG
import com.raltevo.android.vhbuildertools.tracking.KeyProviderH
import com.raltevo.android.vhbuildertools.tracking.StringDecryptor
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.DeviceInfoModel
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.ext.bio
import com.belnevio.sse.ext.canInstallNonMarketApps
import com.belnevio.sse.ext.getINetAddress
import com.belnevio.sse.ext.stripIsoControlChars
import com.belnevio.sse.ext.toInBoolean
import java.lang.reflect.InvocationTargetException
import java.util.Calendar
import java.util.TimeZone

/**
 * Builds a one-element snapshot of build, timezone, storage, audio, network and host-app install
 * details as a DeviceInfoModel inside a ModelListWrapper. capture reads Build fields directly. It
 * obtains a PackageManager through a reflected method on the app context and uses the package info
 * to fill install and update times and to decide whether the host app was sideloaded. Most lookups
 * catch their own failure, report it through bio and keep a default (0, null, false or "FALSE").
 * The reflective class and method lookups are not guarded, so their failures reach the caller.
 */
internal object DeviceInfoSnapshot : ISnapshot {
    override fun capture(): ModelListWrapper<DeviceInfoModel> {
        val prevSDK = Build.VERSION.PREVIEW_SDK_INT
        val securityPatch = Build.VERSION.SECURITY_PATCH

        // Stays false unless the package info was read, the app is not flagged as a system app,
        // and the install source reports no installing package.
        var sideload: Boolean = false

        val context = MMECore.instance.appContext

        val audio: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

        val packageManagerAccessor = Class.forName(
            StringDecryptor.decode(
                "",
                (KeyProviderF.key() xor 0x7c6a69b7).toChar(),
                (KeyProviderE.key() xor 0x373f9291).toChar(),
                (KeyProviderE.key() xor 0x373f923b).toChar()
            )
        ).getMethod(
            StringDecryptor.decode(
                "",
                (KeyProviderG.key() xor 0x10b1324e).toChar(),
                (KeyProviderF.key() xor 0x7c6a69e4).toChar(),
                (KeyProviderH.key() xor 0xde1d0976.toInt()).toChar()
            )
        )
        // Unwrapping InvocationTargetException rethrows the reflected call's own exception. This
        // try has no outer catch, so that exception leaves capture; a missing cause throws
        // NullPointerException instead.
        val packageManager = (try {
            packageManagerAccessor.invoke(context)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as PackageManager

        var packageInfo: PackageInfo? = null
        // Zero means the value was never read, as do 0 for timeOfUpdate and null for iNetAddress.
        var timeOfInstall: Long = 0
        var timeOfUpdate: Long = 0
        var iNetAddress: String? = null

        try {
            // The IP and the package lookup share one try, so a failure reading the address also
            // skips packageInfo and the install time. substring(1) drops the first character of
            // the address text.
            iNetAddress = context.getINetAddress()?.toString()?.substring(1).stripIsoControlChars()
            packageInfo = packageManager.getPackageInfo(MMECore.instance.appContext.packageName, 0)
            timeOfInstall = packageInfo.firstInstallTime
        } catch (e: Exception) {
            e.bio()
        }

        if (packageInfo != null) {
            var installerContext: Context? = null
            try {
                timeOfUpdate = packageInfo.lastUpdateTime
                // The !! on applicationInfo throws when it is null. The catch below then leaves
                // installerContext null, so the sideload check is skipped. timeOfUpdate is read
                // first, so it survives that failure.
                if (packageInfo.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM == 0) {
                    installerContext = MMECore.instance.appContext
                }
            } catch (e: Exception) {
                e.bio()
            }

            if (installerContext != null) {
                // The lookup itself is not guarded: a failure here propagates to the caller.
                val installerAccessor = Class.forName(
                    StringDecryptor.decrypt(
                        "",
                        (0xde1d0976.toInt() xor KeyProviderH.key()).toChar(),
                        (KeyProviderE.key() xor 0x373f9230).toChar()
                    )
                ).getMethod(
                    StringDecryptor.decode(
                        "",
                        (KeyProviderH.key() xor 0xde1d09f2.toInt()).toChar(),
                        (KeyProviderE.key() xor 0x373f926d).toChar(),
                        (KeyProviderE.key() xor 0x373f9238).toChar()
                    )
                )
                // A non-system app without a recorded installer counts as sideloaded.
                sideload = try {
                    // Same reflected-call unwrapping as above. Here the outer try catches a
                    // rethrown Exception and turns it into sideload = false, while a non-Exception
                    // Throwable still escapes.
                    val installer = (try {
                        installerAccessor.invoke(installerContext)
                    } catch (e: InvocationTargetException) {
                        throw e.cause!!
                    }) as PackageManager
                    // A null installingPackageName is the only case that yields true.
                    installer.getInstallSourceInfo(packageInfo.packageName).installingPackageName == null
                } catch (e: Exception) {
                    e.bio()
                    false
                }
            }
        }

        // A missing KeyguardManager counts as not secure. Both paths produce the value returned by
        // toInBoolean or the literal "FALSE", not a Boolean.
        val isKeyguardSecure = try {
            ((context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager)?.isKeyguardSecure ?: false).toInBoolean()
        } catch (e: Exception) {
            e.bio()
            "FALSE"
        }

        val dateTime = Calendar.getInstance().time
        val timeZone = TimeZone.getDefault()
        val buildId = Build.ID.stripIsoControlChars()
        val daylightTime: Boolean = timeZone.inDaylightTime(dateTime)

        // rawOffset is in milliseconds, so integer division gives minutes, truncated toward zero.
        // For example, 19800000 ms becomes 330 and -18000000 becomes -300.
        val timezoneOffset = timeZone.rawOffset / 60000

        val dst = timeZone.dstSavings / 60000
        var timezoneOffsetWithDst = timezoneOffset

        // DST savings are added only while the current instant is in daylight time. For example, a
        // raw offset of 60 with 60 minutes of savings gives 120 in summer and 60 in winter.
        if (daylightTime) {
            timezoneOffsetWithDst += dst
        }

        // deviceType receives the same value as buildId. Each volume and isMusicActive is null
        // when the audio service was unavailable. parentAppSideLoaded, firstTimeInstall and
        // lastUpdateTime carry the defaults noted above when their lookups failed.
        val device = DeviceInfoModel(
            hasDst = timeZone.useDaylightTime(),
            inDst = daylightTime,
            stdOffset = timezoneOffset,
            offsetMinutes = timezoneOffsetWithDst,
            releaseVersion = Build.VERSION.RELEASE.stripIsoControlChars(),
            sdkCode = Build.VERSION.SDK_INT.toString(),
            board = Build.BOARD.stripIsoControlChars(),
            brand = Build.BRAND.stripIsoControlChars(),
            display = Build.DISPLAY.stripIsoControlChars(),
            device = Build.DEVICE.stripIsoControlChars(),
            fingerprint = Build.FINGERPRINT.stripIsoControlChars(),
            model = Build.MODEL.stripIsoControlChars(),
            manufacturer = Build.MANUFACTURER.stripIsoControlChars(),
            product = Build.PRODUCT.stripIsoControlChars(),
            socModel = Build.SOC_MODEL,
            socManufacturer = Build.SOC_MANUFACTURER,
            ip = iNetAddress,
            buildId = buildId,
            deviceType = buildId,
            totalDiskSpace = calculateDiskSpace().toString(),
            unknownSourcesEnabled = MMECore.instance.appContext.canInstallNonMarketApps().toString(),
            lockScreenEnabled = isKeyguardSecure,
            bootloader = Build.BOOTLOADER,
            hardware = Build.HARDWARE,
            tags = Build.TAGS,
            time = Build.TIME,
            type = Build.TYPE,
            user = Build.USER,
            codename = Build.VERSION.CODENAME,
            incremental = Build.VERSION.INCREMENTAL,
            previewSdkInt = prevSDK,
            securityPatch = securityPatch,
            firstTimeInstall = timeOfInstall,
            lastUpdateTime = timeOfUpdate,
            parentAppSideLoaded = sideload,
            musicVolume = audio?.getStreamVolume(AudioManager.STREAM_MUSIC),
            alarmVolume = audio?.getStreamVolume(AudioManager.STREAM_ALARM),
            voiceCallVolume = audio?.getStreamVolume(AudioManager.STREAM_VOICE_CALL),
            ringVolume = audio?.getStreamVolume(AudioManager.STREAM_RING),
            systemVolume = audio?.getStreamVolume(AudioManager.STREAM_SYSTEM),
            notificationVolume = audio?.getStreamVolume(AudioManager.STREAM_NOTIFICATION),
            accessibilityVolume = audio?.getStreamVolume(AudioManager.STREAM_ACCESSIBILITY),
            isMusicActive = audio?.isMusicActive,
        )
        // The snapshot always wraps exactly one model.
        return ModelListWrapper(mutableListOf(device))
    }

    override fun getSnapshotType(): Snapshots = Snapshots.DEVICE_INFO

    /**
     * Returns the size of the root directory's filesystem in whole MiB, or 0 if StatFs fails.
     */
    private fun calculateDiskSpace() = try {
        // The size is the block count times the block size, divided by 1024 twice. For example,
        // 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, which becomes 3906 after
        // truncation.
        val stat = StatFs(Environment.getRootDirectory().absolutePath)

        (stat.blockCountLong * stat.blockSizeLong) / 1024 / 1024
    } catch (e: Exception) {
        0L
    }
}
