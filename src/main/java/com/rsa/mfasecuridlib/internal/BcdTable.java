package com.rsa.mfasecuridlib.internal;

import java.util.Hashtable;

/** The decimal digits and their values, filled on first use by ApplicationKeyDeriver for BCD time. */
public class BcdTable {
    public static final String[] digits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    public static final Hashtable<String, Byte> values = new Hashtable<>();
}
