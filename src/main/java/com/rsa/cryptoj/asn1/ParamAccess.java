/*
 * Typed reads from AlgInputParams: values are cast to Integer or byte[], and the OrDefault
 * variants return the caller's default when the lookup yields null.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;

public class ParamAccess {
    public static int getInt(AlgInputParams params, String name) {
        // If the lookup returns null, unboxing throws NullPointerException, so optional values
        // need getIntOrDefault.
        return (Integer) params.get(name);
    }

    public static int getIntOrDefault(AlgInputParams params, String name, int dflt) {
        Integer val = (Integer)params.get(name);
        return val == null ? dflt : val;
    }

    public static byte[] getBytesOrDefault(AlgInputParams params, String name, byte[] dflt) {
        byte[] val = (byte[])params.get(name);
        return val == null ? dflt : ByteUtil.copy(val);
    }

    public static byte[] getBytes(AlgInputParams params, String name) {
        byte[] val = (byte[])params.get(name);
        return val;
    }
}
