/*
 * Holds a PIN policy that Gson fills from the JSON fields pin_minimum_length and pin_required,
 * exposed through two read-only getters.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class PinPolicy {

    @SerializedName("pin_minimum_length")
    private int pinMinimumLength;

    @SerializedName("pin_required")
    private boolean pinRequired;

    public int getPinMinimumLength() {
        return pinMinimumLength;
    }

    public boolean getPinRequired() {
        return pinRequired;
    }
}
