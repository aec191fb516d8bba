/*
 * Callback contract for code that must hook onto a given CaptureActivity instance.
 */
package com.raltevo.android.vhbuildertools.depositdetails;

import com.gallazo.vanmo.deposits.screens.CaptureActivity;

public interface CaptureActivityListener {
	void attachTo(CaptureActivity captureActivity);
}
