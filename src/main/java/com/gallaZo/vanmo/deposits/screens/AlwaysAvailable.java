/*
 * Availability check that unconditionally reports true, with no state or inputs.
 */
package com.gallazo.vanmo.deposits.screens;

public final class AlwaysAvailable {
    public static boolean isAvailable() {
        return true;
    }
}
