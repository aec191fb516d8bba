/*
 * Keeps another mutable static string with that same class name.
 */
package com.gallazo.vanmo.deposits.screens;

public final class CaptureActivityClassRef {
    public static String captureActivityClassName = "com.gallazo.vanmo.deposits.screens.CaptureActivity$b";
}
