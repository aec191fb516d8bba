package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsse.engine.util.Debug;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A caching mechanism for keypairs.  Keypairs may be used
 * up to {@value #maxUses} times.
 *
 *
 */
public class KeyPairCache {
    /**
     * The maximum number of times that a keypair may be used.
     **/
    private static final int maxUses = 100;

    /**
     * For each cache key there is one current entry. An exhausted entry is replaced by its
     * successor through replace(), so threads never hold a lock on the whole cache while taking a pair.
     */
    private static final ConcurrentMap<Object,KeyPairEntry> keyPairCache = new ConcurrentHashMap<Object,KeyPairEntry>();

    /**
     * Get or generate a key pair.
     *
     * @param algorithm the key generator algorithm
     * @param jce the JsafeJCE provider
     * @param paramSpec the AlgorithmParameterSpec for the KeyPairGenerator
     * @param random the SecureRandom for the KeyPairGenerator
     * @return the key pair to be used
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     */
    public static KeyPair getOrCreateKeyPair(Object cacheKey, String algorithm,
            JsafeJCE jce, AlgorithmParameterSpec paramSpec, SecureRandom random)
                    throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
        return getOrCreateKeyPairSeeded(cacheKey, algorithm, jce, paramSpec, random, null);
    }

    /**
     * Get or generate a key pair.
     * @param cacheKey an object identifying the cached key
     * @param algorithm the key generator algorithm
     * @param jce the JsafeJCE provider
     * @param paramSpec the AlgorithmParameterSpec for the KeyPairGenerator
     * @param random the SecureRandom for the KeyPairGenerator
     * @param seed random data for initializing the random number generator
     * @return the key pair to be used
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     */
    public static KeyPair getOrCreateKeyPairSeeded(Object cacheKey, String algorithm,
            JsafeJCE jce, AlgorithmParameterSpec paramSpec, SecureRandom random, byte[] seed)
                    throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
        KeyPair keyPair;
        KeyPairEntry oldEntry;
        KeyPairEntry entry = keyPairCache.get(cacheKey);
        if (entry == null) {
            // A placeholder with no key pair makes the first take fail, so the generate path below
            // produces the first real pair.
            entry = new KeyPairEntry();
            oldEntry = keyPairCache.putIfAbsent(cacheKey, entry);
            if (oldEntry != null) {
                entry = oldEntry;
            }
        }
        for (;;) {
            keyPair = entry.takeKeyPair(jce);
            if (keyPair != null) {
                break;
            } else {
                KeyPairEntry newEntry = entry.generate(algorithm, jce, paramSpec, random, seed);
                // install the new entry unless another thread already replaced the current one
                if (!keyPairCache.replace(cacheKey, entry, newEntry)) {
                    oldEntry = keyPairCache.get(cacheKey);
                    entry = oldEntry;
                } else {
                    entry = newEntry;
                }
            }
        }
        return keyPair;
    }

    /**
     * A cached key pair and the number of times it has been used.
     */
    private static class KeyPairEntry {
        private KeyPairEntry next;
        private final AtomicInteger useCount = new AtomicInteger();
        private final KeyPair keyPair;

        KeyPairEntry() {
            this(null);
        }

        private KeyPairEntry(KeyPair keyPair) {
            this.keyPair = keyPair;
        }

        /**
         * Generate the cached object, if there isn't one already generated.
         */
        synchronized KeyPairEntry generate(String algorithm,
                JsafeJCE jce, AlgorithmParameterSpec paramSpec, SecureRandom random, byte[] seed)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
            // Every thread that finds this entry exhausted gets the same successor, so one
            // exhausted entry leads to only one new key generation.
            if (next != null) {
                return next;
            }
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(algorithm, jce);
            // The seed is applied only when both random and seed are given. setSeed adds to the
            // generator's existing seed.
            if (random != null && seed != null) {
                random.setSeed(seed);
            }
            kpg.initialize(paramSpec, random);
            KeyPair keyPair = kpg.genKeyPair();
            next = new KeyPairEntry(keyPair);
            return next;
        }

        synchronized KeyPair takeKeyPair(JsafeJCE jce) {
            // The counter keeps rising after the limit. The 101st and every later take return null
            // and clear the cached pair again, and the caller then moves to the successor.
            if (this.keyPair == null || this.useCount.incrementAndGet() > maxUses) {
                if (this.keyPair != null) {
                    if (Debug.isVerbose()) {
                        Debug.println("Clearing sensitive key pair data from the cache");
                    }
                    SensitiveClearer.clearKeyPair(this.keyPair);
                }
                return null;
            } else {
                // Callers receive a rebuilt pair, so clearing the cached pair does not affect
                // pairs already handed out.
                return copyKeyPair(this.keyPair, jce);
            }
        }
    }

    static KeyPair copyKeyPair(KeyPair keyPair, JsafeJCE jce) {
        try {
            // The private key's algorithm selects the KeyFactory used for both keys. The private
            // key's encoded bytes are wiped once decoded.
            KeyFactory keyFac = KeyFactory.getInstance(keyPair.getPrivate().getAlgorithm(), jce);
            PublicKey publicCopy = keyFac.generatePublic(new X509EncodedKeySpec(keyPair.getPublic().getEncoded()));
            byte[] bytes = keyPair.getPrivate().getEncoded();
            PrivateKey privateCopy = keyFac.generatePrivate(new PKCS8EncodedKeySpec(bytes));
            SensitiveClearer.clearBytes(bytes);
            return new KeyPair(publicCopy, privateCopy);
        } catch (NoSuchAlgorithmException ex) {
            throw new CertificateProcessingException(ex);
        } catch (InvalidKeySpecException ex) {
            throw new CertificateProcessingException(ex);
        }
    }
}
