package com.raltevo.android.vhbuildertools.detection;

/**
 * The face detector a face detection challenge creates for its sampling.
 */
public interface DetectionDriver {
}
