package com.rsa.asn1;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the crypto library's legacy ASN.1 containers: the OIDs of the library's algorithm
 * names, one table a category (1 signatures, 3 private and 4 public keys, 5 field types and
 * parameter formats, 6 key agreement, 7 ciphers (8 stream, 9 block, 10 and 15 password-based),
 * 11 digests, 12 mask-generation digests, 13 mask generators, 14 OAEP label sources, 16 named
 * curves). A name is matched without the "-n" parameters of its parts ("PKCS5PBE-1000-56").
 */
public final class OIDList {
    private static final List<Object[]> ENTRIES = new ArrayList<>();

    private static final String RSADSI = "1.2.840.113549.";
    private static final String NIST_AES = "2.16.840.1.101.3.4.1.";
    private static final String NIST_HASH = "2.16.840.1.101.3.4.2.";
    private static final String CERTICOM = "1.3.132.0.";

    static {
        String[][] digests = {{"MD2", RSADSI + "2.2"}, {"MD5", RSADSI + "2.5"}, {"SHA1", "1.3.14.3.2.26"},
            {"SHA224", NIST_HASH + "4"}, {"SHA256", NIST_HASH + "1"}, {"SHA384", NIST_HASH + "2"},
            {"SHA512", NIST_HASH + "3"}, {"SHA512-224", NIST_HASH + "5"}, {"SHA512-256", NIST_HASH + "6"}};
        for (String[] d : digests) {
            add(d[1], d[0], 11, 12);
        }
        String[][] rsaSignatures = {{"MD2", "2"}, {"MD5", "4"}, {"SHA1", "5"}, {"SHA256", "11"}, {"SHA384", "12"},
            {"SHA512", "13"}, {"SHA224", "14"}, {"SHA512-224", "15"}, {"SHA512-256", "16"}};
        for (String[] s : rsaSignatures) {
            add(RSADSI + "1.1." + s[1], s[0] + "/RSA/PKCS1Block01Pad", 1);
        }
        add(RSADSI + "1.1.10", "RSA/PKCS1V2PSS", 1);
        add("1.2.840.10040.4.3", "SHA1/DSA/NoPad", 1);
        add("2.16.840.1.101.3.4.3.1", "SHA224/DSA/NoPad", 1);
        add("2.16.840.1.101.3.4.3.2", "SHA256/DSA/NoPad", 1);
        add("1.2.840.10045.4.1", "SHA1/ECDSA/NoPad", 1);
        add("1.2.840.10045.4.3.1", "SHA224/ECDSA/NoPad", 1);
        add("1.2.840.10045.4.3.2", "SHA256/ECDSA/NoPad", 1);
        add("1.2.840.10045.4.3.3", "SHA384/ECDSA/NoPad", 1);
        add("1.2.840.10045.4.3.4", "SHA512/ECDSA/NoPad", 1);

        add(RSADSI + "1.1.1", "RSA", 3, 4);
        add("1.2.840.10040.4.1", "DSA", 3, 4, 5);
        add("1.2.840.10040.4.1", "DSAX957", 5);
        add(RSADSI + "1.3.1", "DH", 3, 4, 6);
        add("1.2.840.10046.2.1", "X942DH", 3, 4, 6);
        add("1.2.840.10045.2.1", "EC", 3, 4);

        add("1.2.840.10045.1.1", "ECPRIME", 5);
        add("1.2.840.10045.1.2", "EC2SET", 5);
        add("1.2.840.10045.1.2.3.1", "EC2SETGN", 5);
        add("1.2.840.10045.1.2.3.2", "EC2SETTP", 5);
        add("1.2.840.10045.1.2.3.3", "EC2SETPP", 5);

        add(RSADSI + "1.1.8", "MGF1", 13);
        add(RSADSI + "1.1.9", "SpecifiedParams", 14);

        String[][] curves = {{"P192", "1.2.840.10045.3.1.1"}, {"P224", CERTICOM + "33"},
            {"P256", "1.2.840.10045.3.1.7"}, {"P384", CERTICOM + "34"}, {"P521", CERTICOM + "35"},
            {"K163", CERTICOM + "1"}, {"K233", CERTICOM + "26"}, {"K283", CERTICOM + "16"},
            {"K409", CERTICOM + "36"}, {"K571", CERTICOM + "38"}, {"B163", CERTICOM + "15"},
            {"B233", CERTICOM + "27"}, {"B283", CERTICOM + "17"}, {"B409", CERTICOM + "37"},
            {"B571", CERTICOM + "39"}};
        for (String[] c : curves) {
            add(c[1], c[0], 16);
        }

        String[] aesModes = {"ECB/NoPadding", "CBC/PKCS5Padding", "OFB/NoPadding", "CFB/NoPadding"};
        for (int size = 0; size < 3; size++) {
            for (int m = 0; m < aesModes.length; m++) {
                add(NIST_AES + (size * 20 + m + 1), "AES" + (128 + 64 * size) + "/" + aesModes[m], 7, 9);
            }
        }
        add("1.3.14.3.2.7", "DES/CBC/PKCS5Padding", 7, 9);
        add(RSADSI + "3.7", "3DES_EDE/CBC/PKCS5Padding", 7, 9);
        add(RSADSI + "3.2", "RC2/CBC/PKCS5Padding", 7, 9);
        add(RSADSI + "3.9", "RC5/CBC/PKCS5Padding", 7, 9);
        add(RSADSI + "3.4", "RC4", 7, 8);

        String[][] pbes = {{"1", "PBE/MD2/DES/CBC/PKCS5PBE-1-56"}, {"3", "PBE/MD5/DES/CBC/PKCS5PBE-1-56"},
            {"4", "PBE/MD2/RC2/CBC/PKCS5PBE-1-64"}, {"6", "PBE/MD5/RC2/CBC/PKCS5PBE-1-64"},
            {"10", "PBE/SHA1/DES/CBC/PKCS5PBE-1-56"}, {"11", "PBE/SHA1/RC2/CBC/PKCS5PBE-1-64"}};
        for (String[] p : pbes) {
            add(RSADSI + "1.5." + p[0], p[1], 7, 10, 15);
        }
        String[][] pkcs12 = {{"1", "PBE/SHA1/RC4/PKCS12PBE-1-128"}, {"2", "PBE/SHA1/RC4/PKCS12PBE-1-40"},
            {"3", "PBE/SHA1/3DES_EDE/CBC/PKCS12PBE-1-192"}, {"4", "PBE/SHA1/3DES_EDE/CBC/PKCS12PBE-1-128"},
            {"5", "PBE/SHA1/RC2/CBC/PKCS12PBE-1-128"}, {"6", "PBE/SHA1/RC2/CBC/PKCS12PBE-1-40"}};
        for (String[] p : pkcs12) {
            add(RSADSI + "1.12.1." + p[0], p[1], 7, 10, 15);
        }
    }

    private OIDList() {
    }

    private static void add(String oid, String name, int... categories) {
        ENTRIES.add(new Object[] {encode(oid), name, categories});
    }

    /** The contents octets of a dotted OID. */
    private static byte[] encode(String dotted) {
        String[] arcs = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeArc(out, new BigInteger(arcs[0]).multiply(BigInteger.valueOf(40)).add(new BigInteger(arcs[1])));
        for (int i = 2; i < arcs.length; i++) {
            writeArc(out, new BigInteger(arcs[i]));
        }
        return out.toByteArray();
    }

    private static void writeArc(ByteArrayOutputStream out, BigInteger arc) {
        int groups = Math.max(1, (arc.bitLength() + 6) / 7);
        for (int g = groups - 1; g >= 0; g--) {
            int bits = arc.shiftRight(7 * g).intValue() & 0x7F;
            out.write(g > 0 ? bits | 0x80 : bits);
        }
    }

    private static boolean inCategory(Object[] entry, int category) {
        if (category <= 0) {
            return true;
        }
        for (int c : (int[]) entry[2]) {
            if (c == category) {
                return true;
            }
        }
        return false;
    }

    /** The name without the "-n" parameters of its parts. */
    private static String bare(String name) {
        StringBuilder out = new StringBuilder();
        for (String part : name.split("/", -1)) {
            if (out.length() > 0) {
                out.append('/');
            }
            int dash = part.indexOf('-');
            out.append(dash > 0 && part.substring(dash + 1).matches("[0-9-]+") ? part.substring(0, dash) : part);
        }
        return out.toString();
    }

    /** The contents octets of the named algorithm's OID in the category, or null. */
    public static byte[] getOID(String name, int category) {
        if (name == null) {
            return null;
        }
        for (Object[] entry : ENTRIES) {
            if (inCategory(entry, category) && (name.equals(entry[1]) || bare(name).equals(bare((String) entry[1])))) {
                return ((byte[]) entry[0]).clone();
            }
        }
        return null;
    }

    /** The name of the OID (contents octets at offset) in the category, or null. */
    public static String getTrans(byte[] oid, int offset, int len, int category) {
        byte[] wanted = Arrays.copyOfRange(oid, offset, offset + len);
        for (Object[] entry : ENTRIES) {
            if (inCategory(entry, category) && Arrays.equals(wanted, (byte[]) entry[0])) {
                return (String) entry[1];
            }
        }
        return null;
    }
}
