/*
 * Stand-in for the crypto library's certificate API (com.rsa.jsafe.cert; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.cert;

import java.util.Arrays;

/** An object identifier of the certificate API, in dotted form; the extension and attribute types it names. */
public final class ObjectID {

    public static final ObjectID SUBJECT_DIR_ATTR_EXTN = new ObjectID("2.5.29.9");
    public static final ObjectID SUBJECT_KEY_ID_EXTN = new ObjectID("2.5.29.14");
    public static final ObjectID KEY_USAGE_EXTN = new ObjectID("2.5.29.15");
    public static final ObjectID SUBJECT_ALT_NAME_EXTN = new ObjectID("2.5.29.17");
    public static final ObjectID ISSUER_ALT_NAME_EXTN = new ObjectID("2.5.29.18");
    public static final ObjectID BASIC_CONSTRAINTS_EXTN = new ObjectID("2.5.29.19");
    public static final ObjectID CRL_NUMBER_EXTN = new ObjectID("2.5.29.20");
    public static final ObjectID REASON_EXTN = new ObjectID("2.5.29.21");
    public static final ObjectID INVALIDITY_DATE_EXTN = new ObjectID("2.5.29.24");
    public static final ObjectID DELTA_CRL_INDICATOR_EXTN = new ObjectID("2.5.29.27");
    public static final ObjectID ISSUING_DIST_POINT_EXTN = new ObjectID("2.5.29.28");
    public static final ObjectID CERT_ISSUER_EXTN = new ObjectID("2.5.29.29");
    public static final ObjectID NAME_CONSTRAINTS_EXTN = new ObjectID("2.5.29.30");
    public static final ObjectID CRL_DIST_POINTS_EXTN = new ObjectID("2.5.29.31");
    public static final ObjectID CERT_POLICIES_EXTN = new ObjectID("2.5.29.32");
    public static final ObjectID POLICY_MAPPINGS_EXTN = new ObjectID("2.5.29.33");
    public static final ObjectID AUTH_KEY_ID_EXTN = new ObjectID("2.5.29.35");
    public static final ObjectID POLICY_CONSTRAINTS_EXTN = new ObjectID("2.5.29.36");
    public static final ObjectID EXTENDED_KEY_USAGE_EXTN = new ObjectID("2.5.29.37");
    public static final ObjectID FRESHEST_CRL_EXTN = new ObjectID("2.5.29.46");
    public static final ObjectID INHIBIT_ANY_POLICY_EXTN = new ObjectID("2.5.29.54");
    public static final ObjectID AUTH_INFO_ACCESS_EXTN = new ObjectID("1.3.6.1.5.5.7.1.1");
    public static final ObjectID SUBJECT_INFO_ACCESS_EXTN = new ObjectID("1.3.6.1.5.5.7.1.11");
    /** PKCS #9 signingTime */
    public static final ObjectID ATTR_TYPE_SIGNING_TIME = new ObjectID("1.2.840.113549.1.9.5");

    private final int[] arcs;

    public ObjectID(String dotted) {
        String[] parts = dotted.trim().split("\\.");
        if (parts.length < 2) {
            throw new IllegalArgumentException("Invalid object identifier: " + dotted);
        }
        arcs = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            arcs[i] = Integer.parseInt(parts[i]);
        }
    }

    public ObjectID(int[] arcs) {
        if (arcs == null || arcs.length < 2) {
            throw new IllegalArgumentException("Invalid object identifier.");
        }
        this.arcs = arcs.clone();
    }

    public int[] getIntArray() {
        return arcs.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ObjectID && Arrays.equals(arcs, ((ObjectID) other).arcs);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(arcs);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arcs.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(arcs[i]);
        }
        return sb.toString();
    }
}
