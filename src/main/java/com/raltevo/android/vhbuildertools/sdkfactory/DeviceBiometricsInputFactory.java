/*
 * Builds the SDK input that configures a device biometrics prompt with a title, subtitle, prompt
 * text and cancel button title, each set as given.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.DeviceBiometricsInput;

public class DeviceBiometricsInputFactory extends DeviceBiometricsInput {

    public static DeviceBiometricsInput create(final String title,
                                               final String subtitle,
                                               final String prompt,
                                               final String cancelButtonTitle) {
        DeviceBiometricsInputFactory deviceBiometricsInput = new DeviceBiometricsInputFactory();
        deviceBiometricsInput.setTitle(title);
        deviceBiometricsInput.setSubtitle(subtitle);
        deviceBiometricsInput.setPrompt(prompt);
        deviceBiometricsInput.setCancelButtonTitle(cancelButtonTitle);
        return deviceBiometricsInput;
    }

    /**
     * Only the prompt is supplied; title, subtitle and cancel button title are passed to create as
     * null.
     */
    public static DeviceBiometricsInput createWithPrompt(final String prompt) {
        return DeviceBiometricsInputFactory.create(null, null, prompt, null);
    }

}
