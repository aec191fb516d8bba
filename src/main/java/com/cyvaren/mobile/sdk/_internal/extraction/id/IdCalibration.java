package com.cyvaren.mobile.sdk._internal.extraction.id;

/** The calibration of an ID model. */
public interface IdCalibration {
}
