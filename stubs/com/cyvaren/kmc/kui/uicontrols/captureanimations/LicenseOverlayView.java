package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.content.Context;
import android.view.View;

import javax.inject.Inject;

/**
 * Stand-in for the vendor UI library's licence overlay view (a vendor library that can't be had):
 * an empty view.
 */
public class LicenseOverlayView extends View implements ILicenseOverlayView {
    @Inject
    public LicenseOverlayView(Context context) {
        super(context);
    }
}
