/*
 * Two shared instances; the constructor ignores its argument, so instances differ only by
 * identity.
 */
package com.rsa.mfasecuridlib.internal;

public final class Mode {
    public static final Mode PRIMARY = new Mode(1);
    public static final Mode SECONDARY = new Mode(2);

    public Mode(int i) {
    }
}
