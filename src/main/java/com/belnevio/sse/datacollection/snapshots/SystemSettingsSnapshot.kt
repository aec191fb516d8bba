/*
 * Reads a fixed set of device settings from Settings.Global, Settings.System and Settings.Secure,
 * plus the external storage state, through the app context held by MMECore, and returns them as a
 * ModelListWrapper holding exactly one SystemSettingsModel. capture delegates to captureModelList,
 * and getSnapshotType returns SYSTEM_SETTINGS. Arithmetic checks spread through the object read
 * and rewrite the shared fields offset, counter, modulus and checkValue. None of those checks
 * changes the value any method returns.
 */
package com.belnevio.sse.datacollection.snapshots

import android.content.ContentResolver
import android.content.Context
import android.os.Environment
import android.provider.Settings
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.IDataModel
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.datacollection.snapshots.models.SystemSettingsModel

/**
 * Singleton object, so the four check fields below are shared by every caller of these methods.
 */
object SystemSettingsSnapshot : ISnapshot {
    override fun getSnapshotType(): Snapshots {
        val snapshots = Snapshots.SYSTEM_SETTINGS
        val value = counter
        // With the starting values offset 1, modulus 2 and checkValue 0, the left side is
        // value*(value+1) mod 2, and a product of two consecutive integers is even: 41*42 = 1722,
        // 1722 % 2 = 0, so the branch is skipped; the type is returned either way.
        if ((offset + value) * value % modulus != checkValue) {
            counter = constantTwentyTwo()
            val next = constantTwentyTwo()
            val other = constantTwentyTwo()
            // 22*23 = 506 is even, so this inner branch is skipped while modulus is 2, and
            // checkValue is overwritten with next right after regardless.
            if (other * (offset + other) % modulus != 0) {
                counter = constantTwentyTwo()
                checkValue = constantTwentyTwo()
            }
            checkValue = next
        }
        return snapshots
    }

    /**
     * Captures first and checks afterwards, so the settings read never depend on the check fields.
     */
    override fun capture(): IDataModel {
        val wrapper = captureModelList()
        val value = counter
        val base = offset
        val mod = modulus
        val check = checkValue
        // Both conditions compute the same value because addition commutes; while the starting
        // values hold, both are false and the fields stay as they are.
        if ((value + base) * value % mod != check) {
            if ((base + value) * value % mod != check) {
                counter = 74
                checkValue = 96
            }
            counter = 42
            checkValue = constantTwentyTwo()
        }
        return wrapper
    }

    // State of the arithmetic checks spread over this object's methods
    @JvmField var offset = 1
    @JvmField var counter = 41
    @JvmField var modulus = 2
    @JvmField var checkValue = 0

    /**
     * Runs once on first access, after the property initializers above, because Kotlin runs
     * initializers and init blocks in textual order; it relies on counter being 41 and offset 1,
     * and 41*42 is even, so offset stays 1.
     */
    init {
        val value = counter
        if (value * (offset + value) % modulus != 0) {
            val next = constantTwentyTwo()
            counter = next
            if ((offset + next) * next % modulus != checkValue) {
                counter = constantTwentyTwo()
                checkValue = constantTwentyTwo()
            }
            offset = 61
        }
    }

    /**
     * Every value is read as a raw string; Settings getString returns null for a key that is not
     * present, and each result is passed into the model exactly as read.
     */
    fun captureModelList(): ModelListWrapper<SystemSettingsModel> {
        // MMECore.instance must already hold an app context when this is called.
        val appContext: Context = MMECore.instance.appContext
        val contentResolver: ContentResolver = appContext.contentResolver

        // Get all system settings values
        val settingWaitForDebugger = Settings.Global.getString(contentResolver, Settings.Global.WAIT_FOR_DEBUGGER)
        val settingWifiNetworkNotification = Settings.Global.getString(contentResolver, Settings.Global.WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON)

        val settingDtmfToneType = Settings.System.getString(contentResolver, Settings.System.DTMF_TONE_TYPE_WHEN_DIALING)
        val settingVibrateWhenRinging = Settings.System.getString(contentResolver, Settings.System.VIBRATE_WHEN_RINGING)
        val settingAccelerometerRotation = Settings.System.getString(contentResolver, Settings.System.ACCELEROMETER_ROTATION)
        val settingDtmfTone = Settings.System.getString(contentResolver, Settings.System.DTMF_TONE_WHEN_DIALING)
        // Looked up by literal key name rather than a Settings constant, in the same System table
        // as its neighbours.
        val settingEndButtonBehavior = Settings.System.getString(contentResolver, "end_button_behavior")
        val settingFontScale = Settings.System.getString(contentResolver, Settings.System.FONT_SCALE)
        val settingHapticFeedbackEnabled = Settings.System.getString(contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED)
        val settingModeRingerStreamsAffected = Settings.System.getString(contentResolver, Settings.System.MODE_RINGER_STREAMS_AFFECTED)
        val settingNotificationSound = Settings.System.getString(contentResolver, Settings.System.NOTIFICATION_SOUND)
        val settingMuteStreamsAffected = Settings.System.getString(contentResolver, Settings.System.MUTE_STREAMS_AFFECTED)
        val settingRingtone = Settings.System.getString(contentResolver, Settings.System.RINGTONE)
        val settingScreenBrightness = Settings.System.getString(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        val settingScreenBrightnessMode = Settings.System.getString(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
        val settingScreenOffTimeout = Settings.System.getString(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT)
        val settingSoundEffectsEnabled = Settings.System.getString(contentResolver, Settings.System.SOUND_EFFECTS_ENABLED)
        val settingAutoCaps = Settings.System.getString(contentResolver, Settings.System.TEXT_AUTO_CAPS)
        val settingAutoPunctuate = Settings.System.getString(contentResolver, Settings.System.TEXT_AUTO_PUNCTUATE)
        val settingAutoReplace = Settings.System.getString(contentResolver, Settings.System.TEXT_AUTO_REPLACE)
        val settingShowPassword = Settings.System.getString(contentResolver, Settings.System.TEXT_SHOW_PASSWORD)
        val settingTime1224 = Settings.System.getString(contentResolver, Settings.System.TIME_12_24)
        val settingVibrateOn = Settings.System.getString(contentResolver, Settings.System.VIBRATE_ON)

        // Not a settings-table read: Environment reports the storage state as a string,
        // independent of the content resolver.
        val settingExternalStorageState = Environment.getExternalStorageState()
        // The only value read from the Secure table here.
        val settingAccessibility = Settings.Secure.getString(contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED)

        // Create model
        val model = SystemSettingsModel(
                waitForDebugger = settingWaitForDebugger,
                wifiNetworkNotificationOn = settingWifiNetworkNotification,
                accelerometerRotation = settingAccelerometerRotation,
                dtmfToneType = settingDtmfToneType,
                dtmfTone = settingDtmfTone,
                endButtonBehavior = settingEndButtonBehavior,
                fontScale = settingFontScale,
                hapticFeedback = settingHapticFeedbackEnabled,
                modeRingerStreamsAffected = settingModeRingerStreamsAffected,
                notificationSound = settingNotificationSound,
                muteStreamsAffected = settingMuteStreamsAffected,
                ringtone = settingRingtone,
                screenBrightness = settingScreenBrightness,
                screenBrightnessMode = settingScreenBrightnessMode,
                screenOffTimeout = settingScreenOffTimeout,
                soundEffectsEnabled = settingSoundEffectsEnabled,
                textAutoCaps = settingAutoCaps,
                textAutoPunctuate = settingAutoPunctuate,
                textAutoReplace = settingAutoReplace,
                textShowPassword = settingShowPassword,
                time1224 = settingTime1224,
                vibrateOn = settingVibrateOn,
                vibrateWhenRinging = settingVibrateWhenRinging,
                externalStorageState = settingExternalStorageState,
                accessibilityEnabled = settingAccessibility
        )

        // Return model as list
        val wrapper = ModelListWrapper(listOf(model))
        // (22+1)*22 = 506, and 506 % 2 = 0 equals checkValue 0, so with the starting values this
        // block is skipped; its inner test uses constantTwo and constantZero in place of modulus
        // and checkValue.
        if ((constantTwentyTwo() + offset) * constantTwentyTwo() % modulus != checkValue) {
            counter = constantTwentyTwo()
            checkValue = constantTwentyTwo()
            val value = counter
            if ((offset + value) * value % constantTwo() != constantZero()) {
                counter = 58
                checkValue = constantTwentyTwo()
            }
        }
        // Always exactly one model in the list.
        return wrapper
    }

    @JvmStatic
    fun constantTwentyTwo(): Int = 22

    @JvmStatic
    fun constantZero(): Int = 0

    @JvmStatic
    fun constantTwo(): Int = 2
}
