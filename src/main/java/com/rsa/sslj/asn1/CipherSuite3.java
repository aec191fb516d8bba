package com.rsa.sslj.asn1;

/**
 * Fixed set of key exchange suites, compared with ==. toString returns the name given here, which
 * can differ from the field name: DH_DSS prints "DiffieHellman_DSA" and DH_ANON prints
 * "DH_anon".
 */
public final class CipherSuite3 {
    public static final com.rsa.sslj.asn1.CipherSuite3 DHE_DSS;
    public static final com.rsa.sslj.asn1.CipherSuite3 DHE_RSA;
    public static final com.rsa.sslj.asn1.CipherSuite3 DH_DSS;
    public static final com.rsa.sslj.asn1.CipherSuite3 DH_RSA;
    public static final com.rsa.sslj.asn1.CipherSuite3 DH_ANON;
    public static final com.rsa.sslj.asn1.CipherSuite3 RSA;
    public static final com.rsa.sslj.asn1.CipherSuite3 ECDH_ECDSA;
    public static final com.rsa.sslj.asn1.CipherSuite3 ECDHE_ECDSA;
    public static final com.rsa.sslj.asn1.CipherSuite3 ECDH_RSA;
    public static final com.rsa.sslj.asn1.CipherSuite3 ECDHE_RSA;
    public static final com.rsa.sslj.asn1.CipherSuite3 ECDH_ANON;
    public static final com.rsa.sslj.asn1.CipherSuite3 PSK;
    public static final com.rsa.sslj.asn1.CipherSuite3 NULL;
    private String name;
    private com.rsa.sslj.asn1.CipherSuite3.KeyExchange keyExchange;

    static {
        // Several suites share one KeyExchange, so getKeyExchange groups them by family.
        DHE_DSS = new com.rsa.sslj.asn1.CipherSuite3("DHE_DSS", com.rsa.sslj.asn1.CipherSuite3.KeyExchange.DIFFIE_HELLMAN_KEY);
        DHE_RSA = new com.rsa.sslj.asn1.CipherSuite3("DHE_RSA", com.rsa.sslj.asn1.CipherSuite3.KeyExchange.DIFFIE_HELLMAN_KEY);
        DH_DSS = new com.rsa.sslj.asn1.CipherSuite3("DiffieHellman_DSA", com.rsa.sslj.asn1.CipherSuite3.KeyExchange.DIFFIE_HELLMAN_KEY);
        DH_RSA = new com.rsa.sslj.asn1.CipherSuite3("DiffieHellman_RSA", com.rsa.sslj.asn1.CipherSuite3.KeyExchange.DIFFIE_HELLMAN_KEY);
        DH_ANON = new com.rsa.sslj.asn1.CipherSuite3("DH_anon", com.rsa.sslj.asn1.CipherSuite3.KeyExchange.DIFFIE_HELLMAN_KEY);
        RSA = new com.rsa.sslj.asn1.CipherSuite3("RSA", com.rsa.sslj.asn1.CipherSuite3.KeyExchange.RSA_KEY);
        ECDH_ECDSA = new com.rsa.sslj.asn1.CipherSuite3("ECDH_ECDSA", com.rsa.sslj.asn1.CipherSuite3.KeyExchange.ECDH_KEY);
        ECDHE_ECDSA = new com.rsa.sslj.asn1.CipherSuite3("ECDHE_ECDSA", com.rsa.sslj.asn1.CipherSuite3.KeyExchange.ECDH_KEY);
        ECDH_RSA = new com.rsa.sslj.asn1.CipherSuite3("ECDH_RSA", com.rsa.sslj.asn1.CipherSuite3.KeyExchange.ECDH_KEY);
        ECDHE_RSA = new com.rsa.sslj.asn1.CipherSuite3("ECDHE_RSA", com.rsa.sslj.asn1.CipherSuite3.KeyExchange.ECDH_KEY);
        ECDH_ANON = new com.rsa.sslj.asn1.CipherSuite3("ECDH_anon", com.rsa.sslj.asn1.CipherSuite3.KeyExchange.ECDH_KEY);
        PSK = new com.rsa.sslj.asn1.CipherSuite3("PSK", com.rsa.sslj.asn1.CipherSuite3.KeyExchange.PSK_KEY);
        NULL = new com.rsa.sslj.asn1.CipherSuite3("NULL", com.rsa.sslj.asn1.CipherSuite3.KeyExchange.NULL_KEY);
    }

    private CipherSuite3(String name, com.rsa.sslj.asn1.CipherSuite3.KeyExchange keyExchange) {
        this.name = name;
        this.keyExchange = keyExchange;
    }

    public com.rsa.sslj.asn1.CipherSuite3.KeyExchange getKeyExchange() {
        return this.keyExchange;
    }

    /**
     * True only for the two DiffieHellman_ suites. DHE_DSS, DHE_RSA and DH_anon share
     * DIFFIE_HELLMAN_KEY yet return false here.
     */
    public boolean isDiffieHellman() {
        return (this == com.rsa.sslj.asn1.CipherSuite3.DH_RSA ||
                this == com.rsa.sslj.asn1.CipherSuite3.DH_DSS);
    }

    /**
     * True only for ECDH_RSA and ECDH_ECDSA. The ECDHE suites and ECDH_anon return false even
     * though they share ECDH_KEY.
     */
    public boolean isEcdhRsaOrEcdsa() {
        return (this == com.rsa.sslj.asn1.CipherSuite3.ECDH_RSA ||
                (this == com.rsa.sslj.asn1.CipherSuite3.ECDH_ECDSA));
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Key exchange family shared by several suites, compared with ==.
     */
    public static final class KeyExchange {
        public static final com.rsa.sslj.asn1.CipherSuite3.KeyExchange RSA_KEY;
        public static final com.rsa.sslj.asn1.CipherSuite3.KeyExchange DIFFIE_HELLMAN_KEY;
        public static final com.rsa.sslj.asn1.CipherSuite3.KeyExchange ECDH_KEY;
        public static final com.rsa.sslj.asn1.CipherSuite3.KeyExchange PSK_KEY;
        public static final com.rsa.sslj.asn1.CipherSuite3.KeyExchange NULL_KEY;
        private String name;

        static {
            RSA_KEY = new com.rsa.sslj.asn1.CipherSuite3.KeyExchange("RSA");
            DIFFIE_HELLMAN_KEY = new com.rsa.sslj.asn1.CipherSuite3.KeyExchange("DiffieHellman");
            ECDH_KEY = new com.rsa.sslj.asn1.CipherSuite3.KeyExchange("ECDH");
            PSK_KEY = new com.rsa.sslj.asn1.CipherSuite3.KeyExchange("PSK");
            NULL_KEY = new com.rsa.sslj.asn1.CipherSuite3.KeyExchange("NULL");
        }

        private KeyExchange(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }
}
