package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsafe.provider.TLSKDFKeyGenSpec;
import com.rsa.jsse.engine.util.Debug;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;

/**
 * An internal helper class for deriving keys for secure sockets used
 * in the SSL/TLS protocols.
 */
public abstract class TlsKeyDerivation {
    /**
     * Pad table for the SSLv3 derivation: entry i holds i + 1 copies of the byte 'A' + i, so
     * padBlocks[2] is "CCC". Ten entries limit every SSLv3 derivation to ten 16-byte blocks.
     */
    static final byte padBlocks[][] = new byte[10][];
    private static final int padBase = 'A'; // the SSLv3 pad is a = 'A', b = 'B', ...
    private static final byte masterSecretLabel[] = HandshakeCodec.toAsciiBytes("master secret");
    private static final byte keyExpansionLabel[] = HandshakeCodec.toAsciiBytes("key expansion");
    private static final int masterSecretBits = 48 * 8;

    /**
     * Initializes the pad related byte arrays.
     */
    static {
        for (int i = 0; i < padBlocks.length; i++) {
            int padSize = (i + 1);
            byte buf[] = new byte[padSize];
            Arrays.fill(buf, (byte) (padBase + i));
            padBlocks[i] = buf;
        }
    }

    /**
     * TLS 1.0 and 1.1 share one KDF. TLS 1.2 names the suite hash and falls back to SHA256 when
     * none is given. Any other version, SSLv3 included, is rejected, so SSLv3 callers must branch
     * off before reaching here.
     */
    private static String kdfAlgorithmName(int protocol, String cipherSuiteHash) {
        if (protocol == ProtocolVersion.TLS_V1.getCode() || protocol == ProtocolVersion.TLS_V1_1.getCode()) {
            return "KDFTLS10";
        } else if (protocol == ProtocolVersion.TLS_V1_2.getCode()) {
            return "KDFTLS12With" + (cipherSuiteHash == null ? "SHA256" : cipherSuiteHash);
        } else {
            String verstr = ProtocolVersion.fromCode(protocol).toString();
            throw new HandshakeException("Unexpected TLS Protocol Version: "+protocol+" ("+verstr+")" , 80);
        }
    }

    /**
     * outputBitLength is in bits. The result is the encoded key copied out before the key and spec
     * are cleared. Every failure is rethrown as a HandshakeException, including an unsupported
     * version from kdfAlgorithmName.
     */
    static byte[] tlsKdfSecret(int outputBitLength, byte[] secret, byte[] a, byte[] b, int protocol, String hash, JsafeJCE jsafe) {
        try {
            final String kdfAlgName = kdfAlgorithmName(protocol, hash);
            final SecretKeyFactory kdf = SecretKeyFactory.getInstance(kdfAlgName, jsafe);
            final TLSKDFKeyGenSpec keySpec = new TLSKDFKeyGenSpec(outputBitLength, secret, a, b);
            final Key secretKey = kdf.generateSecret(keySpec);
            final byte[] bytes = secretKey.getEncoded();
            SensitiveClearer.clearKey(secretKey);
            SensitiveClearer.clearObject(keySpec);
            return bytes;
        } catch (Exception ex) {
            // Wrap any exceptions in a running exception
            throw new HandshakeException("Could not compute secret. ", ex, 80);
        }
    }

    static byte[] deriveKeyBlock(byte[] masterSecret, byte[] randomClient, byte[] randomServer, int macSize, int keySize,
                                 int ivSize, JsafeJCE provider, int protocolVersion, String hash) {

        // Length in bits of both directions' MAC secret, key and IV. For example, MAC 20, key 16
        // and IV 16 bytes give (52 * 2) bytes * 8 = 832 bits.
        final int keyBlockLength = (macSize + keySize + ivSize) * 16;
        if (protocolVersion == ProtocolVersion.SSL_V3.getCode()) {
            return ssl3KeyBlock(masterSecret, randomClient, randomServer, keyBlockLength, provider);
        } else {
            // Create the seed for the tls magic function
            byte[] seed = new byte[randomClient.length + randomServer.length];
            // Key expansion seeds with the server random first and then the client random. This is
            // the reverse of the master secret seed, as TLS requires.
            System.arraycopy(randomServer, 0, seed, 0, randomServer.length);
            System.arraycopy(randomClient, 0, seed, randomServer.length, randomClient.length);
            return tlsKdfSecret(keyBlockLength, masterSecret, keyExpansionLabel, seed, protocolVersion, hash, provider);
        }
    }

    /**
     * Derive an SSL version 3 key block of the given length from a master
     * secret and client and server random values using the SSLv3 PRF.
     *
     * @param randomClient
     *            the client random value.
     * @param randomServer
     *            the server random value.
     * @param len
     *            the length in bits of the desired output
     * @return the SSL key block of the desired size
     */
    private static byte[] ssl3KeyBlock(byte[] masterSecret, byte[] randomClient, byte[] randomServer, int len, JsafeJCE provider) {
        if (com.rsa.jsse.FipsMode.isEnabled()) {
            throw new HandshakeException("SSLV3 is not supported in FIPS-140 Mode.", 80);
        }

        // len is in bits; round it up to whole bytes.
        int len2 = (len + 7) / 8;
        byte[] result = new byte[len2];
        int offset = 0;

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5", provider);
            MessageDigest sha1 = MessageDigest.getInstance("SHA1", provider);
            byte[] sha1Bytes = new byte[20];
            int numBlocks = 0;

            // Each pass yields one MD5 block of 16 bytes, using the next pad ('A', 'BB', 'CCC',
            // ...). Only 10 pads exist, so a request over 160 bytes indexes past padBlocks.
            while (len2 > 0) {
                byte[] pad = padBlocks[numBlocks];
                sha1.update(pad);
                sha1.update(masterSecret);
                // The SSLv3 key block hashes the server random before the client random.
                sha1.update(randomServer);
                sha1.update(randomClient);
                sha1.digest(sha1Bytes, 0, sha1Bytes.length);

                md5.update(masterSecret);
                md5.update(sha1Bytes);
                if (len2 >= 16) {
                    md5.digest(result, offset, 16);
                } else {
                    byte[] tmp = md5.digest();
                    System.arraycopy(tmp, 0, result, offset, len2);
                }
                offset += 16;
                len2 -= 16;
                numBlocks++;
            }
            return result;
        } catch (GeneralSecurityException gse) {
            throw new HandshakeException("Could not produce key block: ", gse, 80);
        }
    }

    /**
     * Computes an SSLv3 master secret from the pre-master secret
     * and client and server random values
     *
     * @return a master secret
     */
    private static byte[] ssl3MasterSecret(byte[] premasterSecret, byte[] randomClient, byte[] randomServer, JsafeJCE provider) {
        if (com.rsa.jsse.FipsMode.isEnabled()) {
            throw new HandshakeException("SSLV3 is not supported in FIPS-140 Mode.", 80);
        }

        // 48 bytes is exactly three 16-byte MD5 blocks, using pads 'A', 'BB' and 'CCC'.
        byte[] masterSecret = new byte[48];
        byte[] seedBytes = ByteConversion.concat(randomClient, randomServer);

        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA1", provider);
            MessageDigest md5 = MessageDigest.getInstance("MD5", provider);
            byte[] sha1Bytes = new byte[20];
            int offset = 0;
            int numBlocks = 0;

            while (offset < masterSecret.length) {
                byte[] pad = padBlocks[numBlocks];
                sha1.update(pad);
                sha1.update(premasterSecret);
                sha1.update(seedBytes);
                sha1.digest(sha1Bytes, 0, sha1Bytes.length);

                md5.update(premasterSecret);
                md5.update(sha1Bytes);
                md5.digest(masterSecret, offset, 16);

                offset += 16;
                numBlocks++;
            }
        } catch (Exception nsae) {
            // Wrap any exceptions thrown in a running exception
            throw new HandshakeException("Could not compute master secret. ", nsae, 80);
        }
        return masterSecret;
    }

    /**
     * Derive a 48 byte master secret from the pre-master secret and
     * the client and server random values.
     *
     * @param pms the pre-master secret
     * @param randomClient the client random value
     * @param randomServer the server random value
     * @return a 48 byte master secret
     */
    static byte[] deriveMasterSecret(byte[] pms, byte[] randomClient, byte[] randomServer, JsafeJCE jce, int protocolVersion, String hash) {
        final byte[] masterSecret;
        // With key-generation debugging on, both the pre-master and the master secret are printed.
        if (Debug.isKeyGen()) {
            Debug.println("Pre-Master Secret", pms, true);
        }
        if (protocolVersion == ProtocolVersion.SSL_V3.getCode()) {
            masterSecret = ssl3MasterSecret(pms, randomClient, randomServer, jce);
        } else {
            // Create the seed for the tls magic function
            byte[] seed = new byte[randomClient.length + randomServer.length];
            // The master secret seed is the client random followed by the server random.
            System.arraycopy(randomClient, 0, seed, 0, randomClient.length);
            System.arraycopy(randomServer, 0, seed, randomClient.length, randomServer.length);
            masterSecret = tlsKdfSecret(masterSecretBits, pms, masterSecretLabel, seed, protocolVersion, hash, jce);
        }
        if (Debug.isKeyGen()) {
            Debug.println("Master Secret", masterSecret, true);
        }
        return masterSecret;
    }
}
