/*
 * Contract for a yes/no device capability probe that takes a Context and may throw.
 */
package com.raltevo.android.vhbuildertools.N5;

import android.content.Context;

public interface CameraFeatureCheck {

	boolean isAvailable(Context context) throws Exception;
}
