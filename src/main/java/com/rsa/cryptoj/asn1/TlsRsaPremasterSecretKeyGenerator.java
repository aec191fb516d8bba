/*
 * Produces a 48-byte RSA premaster secret whose first two bytes carry the protocol version. Spec
 * init reads the major version, the minor version and an optional pre-encoded secret from the
 * JDK-internal TlsRsaPremasterSecretParameterSpec by reflection into a MasterSecretSpec. It also
 * wraps the given SecureRandom through RandomSources. engineGenerateKey then uses the supplied
 * secret, or fills a new 48-byte array from that random source, and writes the version into it.
 * The other init forms are rejected.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.SecureRandom;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.PrivilegedAction;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class TlsRsaPremasterSecretKeyGenerator extends KeyGeneratorSpi {
    private static final String ERR_MSG = "TlsRsaPremasterSecretGenerator must be initialized using a TlsRsaPremasterSecretParameterSpec.";
    private static final String ALGORITHM_NAME = "TlsRsaPremasterSecret";
    private static final int PREMASTER_LENGTH = 48;
    private MasterSecretSpec params;
    private boolean initialized;
    /**
     * Source for generated secrets, set by spec init from RandomSources.wrap. It uses the imported
     * com.rsa.crypto.SecureRandom type, not java.security.SecureRandom.
     */
    private SecureRandom random;
    private final ProviderContext provider;
    private final List<DeviceType> mechanisms;

    void setParams(MasterSecretSpec params) {
        this.params = params;
    }

    /**
     * Key-size init is rejected. The fully qualified java.security.SecureRandom is needed here
     * because the import names a different SecureRandom.
     */
    protected void engineInit(int keysize, java.security.SecureRandom random) {
        throw new InvalidParameterException("TlsRsaPremasterSecretGenerator must be initialized using a TlsRsaPremasterSecretParameterSpec.");
    }

    private void initFromSpec(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
        // The JDK-internal spec class lives in a vendor-specific package and is read through reflection.
        String specClassName = "sun.security.internal.spec.TlsRsaPremasterSecretParameterSpec";
        if (ByteUtil.isIbm()) {
            specClassName = "ibm.security.internal.spec.TlsRsaPremasterSecretParameterSpec";
        }

        final Class specClass;
        try {
            specClass = Class.forName(specClassName);
        } catch (ClassNotFoundException e) {
            throw new InvalidAlgorithmParameterException("TlsRsaPremasterSecretGenerator must be initialized using a TlsRsaPremasterSecretParameterSpec.");
        }

        if (!specClass.isInstance(params)) {
            throw new InvalidAlgorithmParameterException("TlsRsaPremasterSecretGenerator must be initialized using a TlsRsaPremasterSecretParameterSpec.");
        } else {
            // run returns the exception rather than throwing it, because PrivilegedAction cannot
            // throw checked exceptions.
            Object result = AccessController.doPrivileged(new PrivilegedAction<InvalidAlgorithmParameterException>() {
                public InvalidAlgorithmParameterException run() {
                    try {
                        Method[] methods = specClass.getDeclaredMethods();

                        int i;
                        Method method;
                        for(i = 0; i < methods.length && !methods[i].getName().equals("getMajorVersion"); ++i) {
                            ;
                        }

                        method = i < methods.length ? methods[i] : null;
                        // A missing getMajorVersion or getMinorVersion leaves method null, and the
                        // resulting NullPointerException becomes the init error.
                        int majorVersion = (Integer)method.invoke(params, (Object[])null);

                        for(i = 0; i < methods.length && !methods[i].getName().equals("getMinorVersion"); ++i) {
                            ;
                        }

                        method = i < methods.length ? methods[i] : null;
                        int minorVersion = (Integer)method.invoke(params, (Object[])null);

                        for(i = 0; i < methods.length && !methods[i].getName().equals("getEncodedSecret"); ++i) {
                            ;
                        }

                        // getEncodedSecret is optional; when it is absent, encodedSecret stays
                        // null.
                        byte[] encodedSecret = null;
                        method = i < methods.length ? methods[i] : null;
                        if (method != null) {
                            encodedSecret = (byte[])method.invoke(params, (Object[])null);
                        }

                        TlsRsaPremasterSecretKeyGenerator.this.setParams(new MasterSecretSpec(majorVersion, minorVersion, encodedSecret));
                        return null;
                    } catch (IllegalAccessException e) {
                        return new InvalidAlgorithmParameterException("TlsRsaPremasterSecretGenerator must be initialized using a TlsRsaPremasterSecretParameterSpec.");
                    } catch (InvocationTargetException e) {
                        return new InvalidAlgorithmParameterException("TlsRsaPremasterSecretGenerator must be initialized using a TlsRsaPremasterSecretParameterSpec.");
                    } catch (NullPointerException e) {
                        return new InvalidAlgorithmParameterException("TlsRsaPremasterSecretGenerator must be initialized using a TlsRsaPremasterSecretParameterSpec.");
                    } catch (Exception e) {
                        return new InvalidAlgorithmParameterException("TlsRsaPremasterSecretGenerator must be initialized using a TlsRsaPremasterSecretParameterSpec.");
                    }
                }
            });
            if (result != null) {
                throw (InvalidAlgorithmParameterException)result;
            }
        }
    }

    protected void engineInit(java.security.SecureRandom random) {
        throw new InvalidParameterException("TlsRsaPremasterSecretGenerator must be initialized using a TlsRsaPremasterSecretParameterSpec.");
    }

    /**
     * A DestroySpec returns at once, with no change to params, random or initialized.
     */
    protected void engineInit(AlgorithmParameterSpec params, java.security.SecureRandom random) throws InvalidAlgorithmParameterException {
        if (params instanceof DestroySpec) {
            return;
        }
        this.initFromSpec(params);
        // The wrapping happens after the spec is read, so a rejected spec leaves the earlier
        // random source in place.
        this.random = RandomSources.wrap(random, this.provider);
        this.initialized = true;
    }

    public TlsRsaPremasterSecretKeyGenerator(ProviderContext provider, List<DeviceType> mechanisms) {
        this.provider = provider;
        this.mechanisms = mechanisms;
    }

    protected SecretKey engineGenerateKey() {
        if (!this.initialized) {
            throw new IllegalStateException("TlsRsaPremasterSecretGenerator must be initialized using a TlsRsaPremasterSecretParameterSpec.");
        } else {
            byte[] encodedSecret = this.params.getEncodedSecret();
            // When no secret was supplied, 48 random bytes are drawn, after SeedUtil.seedRandom is
            // applied to the random source.
            if (encodedSecret == null) {
                encodedSecret = new byte[48];
                SeedUtil.seedRandom(this.random);
                this.random.nextBytes(encodedSecret);
            }

            // Bytes 0 and 1 are replaced by the version for supplied and generated secrets alike.
            // The casts keep only the low 8 bits; for example, version 3.3 gives the leading bytes
            // 3 and 3.
            encodedSecret[0] = (byte)this.params.getMajorVersion();
            encodedSecret[1] = (byte)this.params.getMinorVersion();
            return new SecretKeySpec(encodedSecret, "TlsRsaPremasterSecret");
        }
    }
}
