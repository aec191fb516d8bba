/*
 * Derives a 48-byte TLS master secret as a KeyGeneratorSpi. engineInit(AlgorithmParameterSpec,
 * SecureRandom) must run first: it reads the JDK-internal TlsMasterSecretParameterSpec by
 * reflection, copies its values into a TlsMasterSecretParameters, and packs the protocol version
 * into one int. engineGenerateKey then uses those stored parameters. For versions from 3.1 up it
 * calls TlsPrf.deriveSecret, and for older ones it uses an MD5/SHA-1 construction; the provider
 * context and mechanism list given at construction feed both the digest and the PRF lookups. The
 * other init forms are rejected.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.MessageDigest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.PrivilegedAction;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class TlsMasterSecretKeyGenerator extends KeyGeneratorSpi {
    private static final String ERR_MSG = "TlsMasterSecretGenerator must be initialized using a TlsMasterSecretParameterSpec.";
    private static final String ERR_FORMAT = "Key format must be RAW.";
    private static final int PREMASTER_LENGTH = 48;
    /**
     * Set only through setParams after every accessor has been read, so a failed init leaves the
     * previous parameters in place.
     */
    private TlsMasterSecretParameters params;
    /**
     * Becomes true after a successful spec init and is never cleared here; engineGenerateKey
     * refuses to run while it is false.
     */
    private boolean initialized;
    /**
     * Holds the major version in the high byte and the minor version in the low byte; for example,
     * version 3.1 gives 3<<8|1 = 769.
     */
    private int version;
    private final ProviderContext provider;
    private final List<DeviceType> mechanisms;

    void setParams(TlsMasterSecretParameters params) {
        this.params = params;
    }

    /**
     * Key-size initialization is not supported; only a parameter spec can supply the inputs.
     */
    protected void engineInit(int keysize, SecureRandom random) {
        throw new InvalidParameterException("TlsMasterSecretGenerator must be initialized using a TlsMasterSecretParameterSpec.");
    }

    /**
     * Looks up the spec class by name and checks that params is an instance of it. It then reads
     * the getters inside a privileged block and stores the result through setParams.
     */
    private void initFromSpec(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
        // The JDK-internal spec class lives in a vendor-specific package and is read through reflection.
        String specClassName = "sun.security.internal.spec.TlsMasterSecretParameterSpec";
        // When ByteUtil.isIbm() is true, the same class name is taken from the ibm.security
        // package instead.
        if (ByteUtil.isIbm()) {
            specClassName = "ibm.security.internal.spec.TlsMasterSecretParameterSpec";
        }

        final Class specClass;
        try {
            // A runtime without this class cannot supply the parameters, so the lookup failure is
            // reported as the init error.
            specClass = Class.forName(specClassName);
        } catch (ClassNotFoundException e) {
            throw new InvalidAlgorithmParameterException("TlsMasterSecretGenerator must be initialized using a TlsMasterSecretParameterSpec.");
        }

        if (!specClass.isInstance(params)) {
            throw new InvalidAlgorithmParameterException("TlsMasterSecretGenerator must be initialized using a TlsMasterSecretParameterSpec.");
        } else {
            // PrivilegedAction.run cannot throw the checked InvalidAlgorithmParameterException, so
            // the action returns it and the caller rethrows it; a null result means success.
            Object result = AccessController.doPrivileged(new PrivilegedAction<InvalidAlgorithmParameterException>() {
                public InvalidAlgorithmParameterException run() {
                    try {
                        // getDeclaredMethods lists only the methods declared by this exact class.
                        // Each accessor is found by a linear search on its name, and the first
                        // match is used.
                        Method[] methods = specClass.getDeclaredMethods();

                        int i;
                        Method method;
                        for(i = 0; i < methods.length && !methods[i].getName().equals("getPremasterSecret"); ++i) {
                            ;
                        }

                        // If a required accessor is missing, method stays null and invoke throws
                        // NullPointerException; the catch below turns that into the init error.
                        method = i < methods.length ? methods[i] : null;
                        SecretKey preMasterSecret = (SecretKey)method.invoke(params, (Object[])null);
                        // A null premaster secret is rejected with the same RAW-format message as
                        // a non-RAW one, because getEncoded is later used as the raw key bytes.
                        if (preMasterSecret == null || !"RAW".equals(preMasterSecret.getFormat())) {
                            return new InvalidAlgorithmParameterException("Key format must be RAW.");
                        } else {
                            for(i = 0; i < methods.length && !methods[i].getName().equals("getClientRandom"); ++i) {
                                ;
                            }

                            method = i < methods.length ? methods[i] : null;
                            byte[] clientRandom = (byte[])method.invoke(params, (Object[])null);

                            for(i = 0; i < methods.length && !methods[i].getName().equals("getServerRandom"); ++i) {
                                ;
                            }

                            method = i < methods.length ? methods[i] : null;
                            byte[] serverRandom = (byte[])method.invoke(params, (Object[])null);

                            for(i = 0; i < methods.length && !methods[i].getName().equals("getMajorVersion"); ++i) {
                                ;
                            }

                            method = i < methods.length ? methods[i] : null;
                            // The getter returns a boxed Integer, and the cast unboxes it.
                            int majorVersion = (Integer)method.invoke(params, (Object[])null);

                            for(i = 0; i < methods.length && !methods[i].getName().equals("getMinorVersion"); ++i) {
                                ;
                            }

                            method = i < methods.length ? methods[i] : null;
                            int minorVersion = (Integer)method.invoke(params, (Object[])null);

                            String prfHashAlg = null;
                            int prfHashLength = 0;
                            int prfBlockSize = 0;

                            // The PRF hash name, length and block size are optional. If
                            // getPRFHashAlg is absent, all three keep null or 0; length and block
                            // size are read only when that getter exists.
                            for(i = 0; i < methods.length && !methods[i].getName().equals("getPRFHashAlg"); ++i) {
                                ;
                            }

                            method = i < methods.length ? methods[i] : null;
                            if (method != null) {
                                prfHashAlg = (String)method.invoke(params, (Object[])null);

                                for(i = 0; i < methods.length && !methods[i].getName().equals("getPRFHashLength"); ++i) {
                                    ;
                                }

                                method = i < methods.length ? methods[i] : null;
                                if (method != null) {
                                    prfHashLength = (Integer)method.invoke(params, (Object[])null);
                                }

                                for(i = 0; i < methods.length && !methods[i].getName().equals("getPRFBlockSize"); ++i) {
                                    ;
                                }

                                method = i < methods.length ? methods[i] : null;
                                if (method != null) {
                                    prfBlockSize = (Integer)method.invoke(params, (Object[])null);
                                }
                            }

                            // The cipher name is also optional and stays null when the spec has no
                            // getCipherName.
                            String cipherName = null;

                            for(i = 0; i < methods.length && !methods[i].getName().equals("getCipherName"); ++i) {
                                ;
                            }

                            method = i < methods.length ? methods[i] : null;
                            if (method != null) {
                                cipherName = (String)method.invoke(params, (Object[])null);
                            }

                            // The TlsMasterSecretParameters constructor clones both randoms and
                            // checks that each version is in 0..255. A null random throws
                            // NullPointerException, which is caught below. An out-of-range version
                            // throws IllegalArgumentException, which no catch here handles, so it
                            // leaves engineInit unchecked.
                            TlsMasterSecretKeyGenerator.this.setParams(new TlsMasterSecretParameters(preMasterSecret, majorVersion, minorVersion, clientRandom, serverRandom, prfHashAlg, prfHashLength, prfBlockSize, cipherName));
                            return null;
                        }
                    } catch (IllegalAccessException e) {
                        return new InvalidAlgorithmParameterException("TlsMasterSecretGenerator must be initialized using a TlsMasterSecretParameterSpec.");
                    } catch (InvocationTargetException e) {
                        return new InvalidAlgorithmParameterException("TlsMasterSecretGenerator must be initialized using a TlsMasterSecretParameterSpec.");
                    } catch (NullPointerException e) {
                        return new InvalidAlgorithmParameterException("TlsMasterSecretGenerator must be initialized using a TlsMasterSecretParameterSpec.");
                    }
                }
            });
            if (result != null) {
                throw (InvalidAlgorithmParameterException)result;
            }
        }
    }

    protected void engineInit(SecureRandom random) {
        throw new InvalidParameterException("TlsMasterSecretGenerator must be initialized using a TlsMasterSecretParameterSpec.");
    }

    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        // A DestroySpec returns at once without touching params, version or initialized.
        if (params instanceof DestroySpec) {
            return;
        }
        this.initFromSpec(params);
        // The version is computed only after initFromSpec succeeds; for example, major 3 and minor
        // 3 give 771.
        this.version = this.params.getMajorVersion() << 8 | this.params.getMinorVersion();
        // Set last, so a spec that throws leaves the flag as it was.
        this.initialized = true;
    }

    public TlsMasterSecretKeyGenerator(ProviderContext provider, List<DeviceType> mechanisms) {
        this.provider = provider;
        this.mechanisms = mechanisms;
    }

    /**
     * Builds the master secret from the stored parameters, recomputing it on each call, and wraps
     * the bytes as a SecretKeySpec named TlsMasterSecret.
     */
    protected SecretKey engineGenerateKey() {
        if (!this.initialized) {
            throw new IllegalStateException("TlsMasterSecretGenerator must be initialized using a TlsMasterSecretParameterSpec.");
        } else {
            byte[] preMasterSecret = this.params.getPremasterSecret().getEncoded();
            byte[] clientRandom = this.params.getClientRandom();
            byte[] serverRandom = this.params.getServerRandom();
            byte[] master;
            // 769 is 3<<8|1. That version and later ones use the TLS PRF; earlier ones, such as
            // 3.0 = 768, take the digest construction below.
            if (this.version >= 769) {
                // The seed is the client random followed by the server random, in that order.
                byte[] prfSeed = TlsPrf.concat(clientRandom, serverRandom);
                // 384 bits is the 48-byte master secret length. The hash name from the spec is
                // passed through, and it is null when the spec had none.
                master = TlsPrf.deriveSecret(384, preMasterSecret, TlsPrf.MASTER_SECRET_LABEL, prfSeed, this.version, this.params.getPRFHashAlg(), this.provider, this.mechanisms);
            } else {
                // Three rounds each write 16 bytes of MD5 output, at offsets 0, 16 and 32, which
                // gives the 48 bytes.
                master = new byte[48];
                MessageDigest md5 = DigestFactory.getDigest("MD5", this.provider, this.mechanisms);
                MessageDigest sh1 = DigestFactory.getDigest("SHA1", this.provider, this.mechanisms);
                // Sized for one SHA-1 output, which is 20 bytes.
                byte[] digest = new byte[20];

                for(int i = 0; i < 3; ++i) {
                    // Each round starts with its own pad block from TlsPrf.PAD_BLOCKS, so the
                    // three SHA-1 inputs differ.
                    byte[] pad = TlsPrf.PAD_BLOCKS[i];
                    sh1.update(pad, 0, pad.length);
                    sh1.update(preMasterSecret, 0, preMasterSecret.length);
                    sh1.update(clientRandom, 0, clientRandom.length);
                    sh1.update(serverRandom, 0, serverRandom.length);
                    sh1.digest(digest, 0);
                    // MD5 covers the premaster secret followed by that round's SHA-1 result.
                    md5.update(preMasterSecret, 0, preMasterSecret.length);
                    md5.update(digest, 0, 20);
                    // i<<4 equals i*16; for example, the third round (i=2) writes master[32..47].
                    md5.digest(master, i << 4);
                }
            }

            return new SecretKeySpec(master, "TlsMasterSecret");
        }
    }
}
