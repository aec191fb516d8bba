package com.rsa.jsafe;

import com.rsa.cryptoj.asn1.KeyAttribute;

import java.util.ArrayList;
import java.util.List;

/** The legacy JSAFE API's attributes of a key to generate on a device. */
public final class JSAFE_KeyAttributes {
    private final List<KeyAttribute> attributes;

    public JSAFE_KeyAttributes(List<KeyAttribute> attributes) {
        this.attributes = new ArrayList<>(attributes);
    }

    /** The attributes of both sets, the first set's first; null when neither is given. */
    public static List<KeyAttribute> combine(JSAFE_KeyAttributes first, JSAFE_KeyAttributes second) {
        if (first == null && second == null) {
            return null;
        }
        List<KeyAttribute> combined = new ArrayList<>();
        if (first != null) {
            combined.addAll(first.attributes);
        }
        if (second != null) {
            combined.addAll(second.attributes);
        }
        return combined;
    }
}
