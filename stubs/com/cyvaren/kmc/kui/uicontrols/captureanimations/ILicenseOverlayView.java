package com.cyvaren.kmc.kui.uicontrols.captureanimations;

/** Stand-in for the vendor UI library's licence overlay (a vendor library that can't be had). */
public interface ILicenseOverlayView {
}
