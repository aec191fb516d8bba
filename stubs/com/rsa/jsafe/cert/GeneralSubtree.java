/*
 * Stand-in for the crypto library's certificate API (com.rsa.jsafe.cert; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.cert;

/** A name-constraints subtree: its base name and distances (minimum 0 and maximum -1 when absent). */
public class GeneralSubtree {

    private final GeneralName base;
    private final int minimum;
    private final int maximum;

    public GeneralSubtree(GeneralName base, int minimum, int maximum) {
        this.base = base;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public GeneralName getBase() {
        return base;
    }

    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }
}
