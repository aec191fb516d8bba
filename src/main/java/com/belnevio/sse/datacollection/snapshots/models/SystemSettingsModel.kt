/*
 * Holds a snapshot of device system settings as nullable strings. Gson's SerializedName binds each
 * one to a snake_case JSON key, so serializing or parsing the object uses those keys rather than
 * the Kotlin property names. The class meets the IDataModel contract through cast, which hands
 * back the same instance typed as this model.
 */
package com.belnevio.sse.datacollection.snapshots.models

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.datacollection.IDataModel

/**
 * All values are kept as raw strings, numeric or boolean settings included. Every parameter
 * defaults to null, so a setting left out at construction stays null. Because every parameter has
 * a default, Kotlin also generates a no-argument constructor.
 */
data class SystemSettingsModel(
    @SerializedName("wait_for_debugger")  val waitForDebugger : String? = null,
    @SerializedName("wifi_networks_available_notification_on")  val wifiNetworkNotificationOn : String? = null,
    @SerializedName("accelerometer_rotation")  val accelerometerRotation : String? = null,
    @SerializedName("dtmf_tone_type_when_dialing")  val dtmfToneType : String? = null,
    @SerializedName("dtmf_tone_when_dialing")  val dtmfTone : String? = null,
    @SerializedName("end_button_behavior")  val endButtonBehavior : String? = null,
    @SerializedName("font_scale")  val fontScale : String? = null,
    @SerializedName("haptic_feedback_enabled")  val hapticFeedback : String? = null,
    @SerializedName("mode_ringer_streams_affected")  val modeRingerStreamsAffected : String? = null,
    @SerializedName("notification_sound")  val notificationSound : String? = null,
    @SerializedName("mute_streams_affected")  val muteStreamsAffected : String? = null,
    @SerializedName("ringtone")  val ringtone : String? = null,
    @SerializedName("screen_brightness")  val screenBrightness : String? = null,
    @SerializedName("screen_brightness_mode")  val screenBrightnessMode : String? = null,
    @SerializedName("screen_off_timeout")  val screenOffTimeout : String? = null,
    @SerializedName("sound_effects_enabled")  val soundEffectsEnabled : String? = null,
    @SerializedName("text_auto_caps")  val textAutoCaps : String? = null,
    @SerializedName("text_auto_punctuate")  val textAutoPunctuate : String? = null,
    @SerializedName("text_auto_replace")  val textAutoReplace : String? = null,
    @SerializedName("text_show_password")  val textShowPassword : String? = null,
    @SerializedName("time_12_24")  val time1224 : String? = null,
    @SerializedName("vibrate_on")  val vibrateOn : String? = null,
    @SerializedName("vibrate_when_ringing")  val vibrateWhenRinging : String? = null,
    @SerializedName("external_storage_state")  val externalStorageState : String? = null,
    @SerializedName("accessibility_enabled")  val accessibilityEnabled : String? = null
) : IDataModel {

    // Returns this instance unchanged, narrowing the IDataModel return type to SystemSettingsModel
    // without making a copy.
    override fun cast(): SystemSettingsModel {
        return this
    }
}
