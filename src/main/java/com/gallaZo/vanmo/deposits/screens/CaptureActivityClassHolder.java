/*
 * Holds the binary name of CaptureActivity's nested class b as text.
 */
package com.gallazo.vanmo.deposits.screens;

public final class CaptureActivityClassHolder {

    public static String captureActivityClassName = "com.gallazo.vanmo.deposits.screens.CaptureActivity$b";
}
