package com.cyvaren.mobile.sdk.overrides;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdCalibration;

/** The ID calibration as the app overrides it. */
public class IdCalibrationOverride implements IdCalibration {
}
