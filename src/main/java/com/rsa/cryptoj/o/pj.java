package com.rsa.cryptoj.o;

/**
 * The object identifiers this package names. The values follow the uses in this package (hm, qn,
 * qo, rv) and, for those only the registry ph lists, its groups in declaration order: key
 * algorithms, signature algorithms, ciphers, PKCS #12 PBE, MACs, digests; certificate, CRL, CRL
 * entry and OCSP extensions, as com.rsa.cryptoj.asn1.KnownOids names them.
 */
public final class pj {

    /** PKCS #9 challengePassword */
    public static final pj E = new pj("1.2.840.113549.1.9.7");
    /** PKCS #9 extensionRequest */
    public static final pj F = new pj("1.2.840.113549.1.9.14");
    /** serialNumber (attribute) */
    public static final pj n = new pj("2.5.4.5");
    public static final pj P = new pj("1.2.840.10045.2.1");
    public static final pj Q = new pj("1.2.840.113549.1.1.1");
    public static final pj R = new pj("1.2.840.10040.4.1");
    public static final pj S = new pj("1.3.14.3.2.12");
    public static final pj T = new pj("1.2.840.10046.2.1");
    public static final pj U = new pj("1.2.840.113549.1.3.1");
    public static final pj V = new pj("1.2.840.113549.1.1.4");
    public static final pj W = new pj("1.2.840.113549.1.1.5");
    public static final pj X = new pj("1.3.14.3.2.29");
    public static final pj Y = new pj("1.2.840.113549.1.1.14");
    public static final pj Z = new pj("1.2.840.113549.1.1.11");
    public static final pj aa = new pj("1.2.840.113549.1.1.12");
    public static final pj ab = new pj("1.2.840.113549.1.1.13");
    public static final pj ac = new pj("1.2.840.113549.1.1.15");
    public static final pj ad = new pj("1.2.840.113549.1.1.16");
    public static final pj ae = new pj("1.2.840.10040.4.3");
    public static final pj af = new pj("1.3.14.3.2.27");
    public static final pj ai = new pj("2.16.840.1.101.3.4.3.1");
    public static final pj aj = new pj("2.16.840.1.101.3.4.3.2");
    public static final pj ak = new pj("1.2.840.10045.4.1");
    public static final pj al = new pj("1.2.840.10045.4.3");
    public static final pj am = new pj("1.2.840.10045.4.3.1");
    public static final pj an = new pj("1.2.840.10045.4.3.2");
    public static final pj ao = new pj("1.2.840.10045.4.3.3");
    public static final pj ap = new pj("2.16.840.1.101.3.4.1.1");
    public static final pj aq = new pj("2.16.840.1.101.3.4.1.21");
    public static final pj ar = new pj("2.16.840.1.101.3.4.1.41");
    public static final pj as = new pj("2.16.840.1.101.3.4.1.2");
    public static final pj at = new pj("2.16.840.1.101.3.4.1.22");
    public static final pj au = new pj("2.16.840.1.101.3.4.1.42");
    public static final pj av = new pj("2.16.840.1.101.3.4.1.3");
    public static final pj aw = new pj("2.16.840.1.101.3.4.1.23");
    public static final pj ax = new pj("2.16.840.1.101.3.4.1.43");
    public static final pj ay = new pj("2.16.840.1.101.3.4.1.4");
    public static final pj az = new pj("2.16.840.1.101.3.4.1.24");
    public static final pj aA = new pj("2.16.840.1.101.3.4.1.44");
    public static final pj aH = new pj("2.16.840.1.101.3.4.1.6");
    public static final pj aI = new pj("2.16.840.1.101.3.4.1.26");
    public static final pj aJ = new pj("2.16.840.1.101.3.4.1.46");
    public static final pj aL = new pj("2.16.840.1.101.3.4.1.7");
    public static final pj aM = new pj("2.16.840.1.101.3.4.1.27");
    public static final pj aN = new pj("2.16.840.1.101.3.4.1.47");
    public static final pj aO = new pj("1.2.840.113549.1.1.7");
    public static final pj aS = new pj("1.2.840.113549.3.7");
    public static final pj aT = new pj("1.2.840.113549.3.6");
    public static final pj aU = new pj("1.3.14.3.2.9");
    public static final pj aV = new pj("1.3.14.3.2.6");
    public static final pj aW = new pj("1.3.14.3.2.7");
    public static final pj aX = new pj("1.2.840.113549.3.9");
    public static final pj aY = new pj("1.2.840.113549.3.2");
    public static final pj aZ = new pj("1.2.840.113549.3.4");
    public static final pj ba = new pj("1.2.840.113549.1.12.1.4");
    public static final pj bb = new pj("1.2.840.113549.1.12.1.3");
    public static final pj bc = new pj("1.2.840.113549.1.12.1.5");
    public static final pj bd = new pj("1.2.840.113549.1.12.1.6");
    public static final pj be = new pj("1.2.840.113549.1.12.1.1");
    public static final pj bf = new pj("1.2.840.113549.1.12.1.2");
    /** password-based MAC (CRMF) */
    public static final pj bg = new pj("1.2.840.113533.7.66.13");
    public static final pj bh = new pj("1.2.840.113549.2.7");
    public static final pj bp = new pj("1.3.14.3.2.26");
    public static final pj bq = new pj("2.16.840.1.101.3.4.2.4");
    public static final pj br = new pj("2.16.840.1.101.3.4.2.1");
    public static final pj bs = new pj("2.16.840.1.101.3.4.2.2");
    public static final pj bt = new pj("2.16.840.1.101.3.4.2.3");
    public static final pj bu = new pj("2.16.840.1.101.3.4.2.5");
    public static final pj bv = new pj("2.16.840.1.101.3.4.2.6");
    public static final pj bw = new pj("1.2.840.113549.2.5");
    public static final pj bx = new pj("1.2.840.113549.2.2");
    public static final pj by = new pj("1.3.36.3.2.1");
    public static final pj bz = new pj("2.16.840.1.101.3.4.2.7");
    public static final pj bA = new pj("2.16.840.1.101.3.4.2.8");
    public static final pj bB = new pj("2.16.840.1.101.3.4.2.9");
    public static final pj cy = new pj("2.5.29.35");
    public static final pj cz = new pj("2.5.29.14");
    public static final pj cA = new pj("2.5.29.15");
    public static final pj cB = new pj("2.5.29.16");
    public static final pj cC = new pj("2.5.29.32");
    public static final pj cD = new pj("2.5.29.33");
    public static final pj cE = new pj("2.5.29.17");
    public static final pj cF = new pj("2.5.29.18");
    public static final pj cG = new pj("2.5.29.9");
    public static final pj cH = new pj("2.5.29.19");
    public static final pj cI = new pj("2.5.29.30");
    public static final pj cJ = new pj("2.5.29.36");
    public static final pj cK = new pj("2.5.29.37");
    public static final pj cL = new pj("2.5.29.31");
    public static final pj cM = new pj("2.5.29.54");
    public static final pj cN = new pj("2.5.29.46");
    /** authorityInfoAccess */
    public static final pj cO = new pj("1.3.6.1.5.5.7.1.1");
    public static final pj cP = new pj("1.3.6.1.5.5.7.1.11");
    public static final pj cQ = new pj("2.16.840.1.113730.1.1");
    public static final pj cR = new pj("2.16.840.1.113730.1.2");
    public static final pj cS = new pj("2.16.840.1.113730.1.3");
    public static final pj cT = new pj("2.16.840.1.113730.1.4");
    public static final pj cU = new pj("2.16.840.1.113730.1.7");
    public static final pj cV = new pj("2.16.840.1.113730.1.8");
    public static final pj cW = new pj("2.16.840.1.113730.1.12");
    public static final pj cX = new pj("2.16.840.1.113730.1.13");
    /** id-pkix-ocsp-nocheck */
    public static final pj cY = new pj("1.3.6.1.5.5.7.48.1.5");
    public static final pj cZ = new pj("2.5.29.20");
    public static final pj db = new pj("2.5.29.27");
    public static final pj dc = new pj("2.5.29.21");
    public static final pj dd = new pj("2.5.29.23");
    public static final pj de = new pj("2.5.29.24");
    public static final pj df = new pj("2.5.29.29");
    /** OCSP nonce */
    public static final pj dg = new pj("1.3.6.1.5.5.7.48.1.2");
    public static final pj dh = new pj("1.3.6.1.5.5.7.48.1.3");
    /** OCSP acceptable responses */
    public static final pj di = new pj("1.3.6.1.5.5.7.48.1.4");
    public static final pj dj = new pj("1.3.6.1.5.5.7.48.1.6");
    public static final pj dk = new pj("1.3.6.1.5.5.7.48.1.7");
    /** id-kp-OCSPSigning */
    public static final pj dv = new pj("1.3.6.1.5.5.7.3.9");
    /** id-ad-ocsp */
    public static final pj dx = new pj("1.3.6.1.5.5.7.48.1");
    /** id-pkix-ocsp-basic */
    public static final pj dy = new pj("1.3.6.1.5.5.7.48.1.1");

    private final aa e;

    /** Set for an identifier the library does not know. */
    private final boolean f;

    public pj(aa id, boolean unknown) {
        this.e = id;
        this.f = unknown;
    }

    private pj(String dotted) {
        this(new aa(dotted), false);
    }

    /** Whether the identifier is one the library does not know (found in an encoding). */
    public boolean isUnknown() {
        return f;
    }

    /** The identifier. */
    public aa c() {
        return e;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof pj && e.equals(((pj) other).e);
    }

    @Override
    public int hashCode() {
        return e.hashCode();
    }

    /** The dotted form. */
    @Override
    public String toString() {
        return e.toString();
    }
}
