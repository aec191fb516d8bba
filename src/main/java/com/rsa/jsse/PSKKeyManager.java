package com.rsa.jsse;

import com.rsa.sslj.asn1.AliasKeyManager;
import com.rsa.sslj.asn1.ByteArrayPair;
import com.rsa.sslj.asn1.CipherSuiteInfo;
import com.rsa.sslj.asn1.KeyExchangeAlgorithm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManager;

/** The pre-shared keys of TLS-PSK (RFC 4279): identities and their keys, as ByteArrayPairs. */
public final class PSKKeyManager implements KeyManager {
    private final List<ByteArrayPair> keys;

    public PSKKeyManager(List keys) {
        this.keys = new ArrayList<ByteArrayPair>(keys);
    }

    /** The identity and key at the index. */
    public ByteArrayPair getPSKID(int index) {
        return keys.get(index);
    }

    /** The key of an identity, or null when the identity is unknown. */
    public byte[] getKey(byte[] identity) {
        for (ByteArrayPair pair : keys) {
            if (Arrays.equals(pair.getFirst(), identity)) {
                return pair.getSecond();
            }
        }
        return null;
    }

    /** A server's choice: the first PSK suite the client offers; no certificate goes with it. */
    public AliasKeyManager.Selection selectCipherSuiteAndCertificateChain(List suites) {
        for (Object suite : suites) {
            CipherSuiteInfo cs = (CipherSuiteInfo) suite;
            if (cs != null && cs.getKeyExchange().getKeyExchange() == KeyExchangeAlgorithm.KeyExchange.PSK_KEY) {
                return new AliasKeyManager.Selection(cs, null, null);
            }
        }
        return null;
    }
}
