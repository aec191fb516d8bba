/*
 * Declares one method, reset, taking no arguments and returning nothing.
 */
package com.rsa.mfasecuridlib.internal;

public interface Resettable {
    void reset();
}
