/*
 * Reaches the JDK's javax.crypto.spec.GCMParameterSpec only through reflection, resolving its
 * class, its (int, byte[]) constructor, getIV and getTLen once in a static initializer. Each
 * method first checks whether the class was found and returns -1, null or false when it was not or
 * a reflective call fails. The JDK spec gives the tag length in bits; these methods give it in
 * bytes. encodeSpec and decodeSpec convert between the JDK spec and a byte layout of one
 * tag-length byte, an eight-byte AAD length field, then the IV.
 */
package com.rsa.cryptoj.asn1;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.spec.AlgorithmParameterSpec;

public final class GcmSpecReflection {

    /**
     * Null when the lookup failed; every method tests it before using the reflected members.
     */
    private static final Class<?> gcmClass;
    private static final Constructor<?> gcmConstructor;
    private static final Method getIvMethod;
    private static final Method getTLenMethod;

    static {
        Class<?> c = null;
        Constructor<?> cons = null;
        Method getIv = null;
        Method getTLen = null;
        try {
            c = Class.forName("javax.crypto.spec.GCMParameterSpec");
            // Constructor taking the tag length in bits and the IV.
            cons = c.getConstructor(Integer.TYPE, byte[].class);
            getIv = c.getDeclaredMethod("getIV");
            getTLen = c.getDeclaredMethod("getTLen");
        } catch (Exception ex) {
            // all or nothing: a partial lookup leaves the reflection unavailable
            c = null;
            cons = null;
            getIv = null;
            getTLen = null;
        }
        gcmClass = c;
        gcmConstructor = cons;
        getIvMethod = getIv;
        getTLenMethod = getTLen;
    }

    private GcmSpecReflection() {
        // prevent instantiation
    }

    // Get the tag length in bytes of a javax.crypto.spec.GCMParameterSpec, otherwise -1
    public static int getTagLength(AlgorithmParameterSpec sunSpec) {
        if (gcmClass == null) {
            return -1;
        }

        int tLen;
        try {
            // A failing call, including a spec of some other class, gives -1.
            tLen = ((Integer) getTLenMethod.invoke(sunSpec)).intValue();
        } catch (Exception ex) {
            return -1;
        }

        // Bits to bytes: a 128-bit tag gives 16.
        return tLen >> 3;
    }

    // Get the initialization vector of a javax.crypto.spec.GCMParameterSpec, otherwise null
    public static byte[] getIV(AlgorithmParameterSpec sunSpec) {
        if (gcmClass == null) {
            return null;
        }

        byte[] initializationVector;
        try {
            initializationVector = (byte[]) getIvMethod.invoke(sunSpec);
        } catch (Exception ex) {
            return null;
        }

        return initializationVector;
    }

    // Convert javax.crypto.spec.GCMParameterSpec (if available)
    // to the encoded form of RSA's micro-spec
    public static byte[] encodeSpec(AlgorithmParameterSpec sunSpec) {
        if (gcmClass == null) {
            return null;
        }

        byte[] initializationVector = getIV(sunSpec);
        int tag = getTagLength(sunSpec);

        // Both values are needed; if either lookup failed no encoding is produced.
        if (tag == -1 || initializationVector == null) {
            return null;
        }
        int shortIvLength = initializationVector.length;

        // Nine header bytes are one tag byte plus eight for the AAD length; a 12-byte IV gives a
        // 21-byte array.
        byte[] encodedSpec = new byte[9 + shortIvLength];
        encodedSpec[0] = (byte) tag;
        // AAD length (ignore in this context)
        BigIntConverter.writeLong(-1L, encodedSpec, 1);
        if (shortIvLength != 0) {
            System.arraycopy(initializationVector, 0, encodedSpec, 9, initializationVector.length);
        }
        return encodedSpec;
    }

    // Convert the micro-spec into javax.crypto.spec.GCMParameterSpec
    // (if available)
    public static AlgorithmParameterSpec decodeSpec(byte[] encodedSpec) {
        if (gcmClass == null) {
            return null;
        }

        // Bytes back to bits: 16 gives 128; the AAD length field is skipped.
        int tLen = encodedSpec[0] << 3;
        // The array must be at least nine bytes long; a shorter one makes ivlen negative and the
        // allocation throws.
        int ivlen = encodedSpec.length - 9;
        byte[] initializationVector = new byte[ivlen];
        System.arraycopy(encodedSpec, 9, initializationVector, 0, ivlen);

        AlgorithmParameterSpec paramSpec;
        try {
            paramSpec = (AlgorithmParameterSpec) gcmConstructor.newInstance(new Object[] {tLen, initializationVector});
        } catch (Exception ex) {
            return null;
        }
        return paramSpec;
    }

    // Check if a given Class is an instance of the GCMParameterSpec
    public static boolean isGcmSpecClass(Class<?> c) {
        if (gcmClass == null) {
            return false;
        }
        // Subclasses of the JDK spec match too.
        return gcmClass.isAssignableFrom(c);
    }
}
