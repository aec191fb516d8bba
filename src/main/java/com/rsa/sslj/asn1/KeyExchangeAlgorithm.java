package com.rsa.sslj.asn1;

/**
 * Fixed set of key exchange suites, compared with ==. toString returns the name given here, which
 * can differ from the field name: DH_DSS prints "DiffieHellman_DSA" and DH_ANON prints
 * "DH_anon".
 */
public final class KeyExchangeAlgorithm {
    public static final KeyExchangeAlgorithm DHE_DSS;
    public static final KeyExchangeAlgorithm DHE_RSA;
    public static final KeyExchangeAlgorithm DH_DSS;
    public static final KeyExchangeAlgorithm DH_RSA;
    public static final KeyExchangeAlgorithm DH_ANON;
    public static final KeyExchangeAlgorithm RSA;
    public static final KeyExchangeAlgorithm ECDH_ECDSA;
    public static final KeyExchangeAlgorithm ECDHE_ECDSA;
    public static final KeyExchangeAlgorithm ECDH_RSA;
    public static final KeyExchangeAlgorithm ECDHE_RSA;
    public static final KeyExchangeAlgorithm ECDH_ANON;
    public static final KeyExchangeAlgorithm PSK;
    public static final KeyExchangeAlgorithm NULL;
    private String name;
    private KeyExchangeAlgorithm.KeyExchange keyExchange;

    static {
        // Several suites share one KeyExchange, so getKeyExchange groups them by family.
        DHE_DSS = new KeyExchangeAlgorithm("DHE_DSS", KeyExchangeAlgorithm.KeyExchange.DIFFIE_HELLMAN_KEY);
        DHE_RSA = new KeyExchangeAlgorithm("DHE_RSA", KeyExchangeAlgorithm.KeyExchange.DIFFIE_HELLMAN_KEY);
        DH_DSS = new KeyExchangeAlgorithm("DiffieHellman_DSA", KeyExchangeAlgorithm.KeyExchange.DIFFIE_HELLMAN_KEY);
        DH_RSA = new KeyExchangeAlgorithm("DiffieHellman_RSA", KeyExchangeAlgorithm.KeyExchange.DIFFIE_HELLMAN_KEY);
        DH_ANON = new KeyExchangeAlgorithm("DH_anon", KeyExchangeAlgorithm.KeyExchange.DIFFIE_HELLMAN_KEY);
        RSA = new KeyExchangeAlgorithm("RSA", KeyExchangeAlgorithm.KeyExchange.RSA_KEY);
        ECDH_ECDSA = new KeyExchangeAlgorithm("ECDH_ECDSA", KeyExchangeAlgorithm.KeyExchange.ECDH_KEY);
        ECDHE_ECDSA = new KeyExchangeAlgorithm("ECDHE_ECDSA", KeyExchangeAlgorithm.KeyExchange.ECDH_KEY);
        ECDH_RSA = new KeyExchangeAlgorithm("ECDH_RSA", KeyExchangeAlgorithm.KeyExchange.ECDH_KEY);
        ECDHE_RSA = new KeyExchangeAlgorithm("ECDHE_RSA", KeyExchangeAlgorithm.KeyExchange.ECDH_KEY);
        ECDH_ANON = new KeyExchangeAlgorithm("ECDH_anon", KeyExchangeAlgorithm.KeyExchange.ECDH_KEY);
        PSK = new KeyExchangeAlgorithm("PSK", KeyExchangeAlgorithm.KeyExchange.PSK_KEY);
        NULL = new KeyExchangeAlgorithm("NULL", KeyExchangeAlgorithm.KeyExchange.NULL_KEY);
    }

    private KeyExchangeAlgorithm(String name, KeyExchangeAlgorithm.KeyExchange keyExchange) {
        this.name = name;
        this.keyExchange = keyExchange;
    }

    public KeyExchangeAlgorithm.KeyExchange getKeyExchange() {
        return this.keyExchange;
    }

    /**
     * True only for the two DiffieHellman_ suites. DHE_DSS, DHE_RSA and DH_anon share
     * DIFFIE_HELLMAN_KEY yet return false here.
     */
    public boolean isDiffieHellman() {
        return (this == KeyExchangeAlgorithm.DH_RSA ||
                this == KeyExchangeAlgorithm.DH_DSS);
    }

    /**
     * True only for ECDH_RSA and ECDH_ECDSA. The ECDHE suites and ECDH_anon return false even
     * though they share ECDH_KEY.
     */
    public boolean isEcdhRsaOrEcdsa() {
        return (this == KeyExchangeAlgorithm.ECDH_RSA ||
                (this == KeyExchangeAlgorithm.ECDH_ECDSA));
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Key exchange family shared by several suites, compared with ==.
     */
    public static final class KeyExchange {
        public static final KeyExchangeAlgorithm.KeyExchange RSA_KEY;
        public static final KeyExchangeAlgorithm.KeyExchange DIFFIE_HELLMAN_KEY;
        public static final KeyExchangeAlgorithm.KeyExchange ECDH_KEY;
        public static final KeyExchangeAlgorithm.KeyExchange PSK_KEY;
        public static final KeyExchangeAlgorithm.KeyExchange NULL_KEY;
        private String name;

        static {
            RSA_KEY = new KeyExchangeAlgorithm.KeyExchange("RSA");
            DIFFIE_HELLMAN_KEY = new KeyExchangeAlgorithm.KeyExchange("DiffieHellman");
            ECDH_KEY = new KeyExchangeAlgorithm.KeyExchange("ECDH");
            PSK_KEY = new KeyExchangeAlgorithm.KeyExchange("PSK");
            NULL_KEY = new KeyExchangeAlgorithm.KeyExchange("NULL");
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
