/*
 * Computes raw TLS PRF output as a KeyGeneratorSpi. Initialization with the JDK-internal
 * TlsPrfParameterSpec reads its secret, label, seed, output length and optional PRF hash fields by
 * reflection into this package's TlsPrfParameterSpec. engineGenerateKey then encodes the label as
 * UTF-8 and calls TlsPrf.deriveSecret for the requested number of bytes. The fields are protected,
 * so subclasses share params, initialized and the provider context. The other init forms are
 * rejected.
 */
package com.rsa.cryptoj.asn1;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.PrivilegedAction;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class TlsPrfKeyGenerator2 extends KeyGeneratorSpi {
    /**
     * Charset name used to turn the label into bytes before PRF derivation.
     */
    protected static final String ENCODING = "UTF8";
    protected static final String ALGORITHM_NAME = "TlsPrf";
    protected static final String ERR_PRF = "Could not generate PRF.";
    protected static final String ERR_FORMAT = "Key encoding format must be RAW.";
    protected static final String ERR_INIT = "TlsPrfGenerator must be initialized using a TlsPrfParameterSpec.";
    /**
     * Replaced only when initFromSpec reads the whole spec successfully.
     */
    protected TlsPrfParameterSpec params;
    /**
     * Set by a successful spec init; engineGenerateKey throws IllegalStateException while it is
     * false.
     */
    protected boolean initialized;
    protected final ProviderContext provider;
    protected final List<DeviceType> mechanisms;

    void setParams(TlsPrfParameterSpec params) {
        this.params = params;
    }

    protected void engineInit(int keysize, SecureRandom random) {
        throw new InvalidParameterException("TlsPrfGenerator must be initialized using a TlsPrfParameterSpec.");
    }

    /**
     * Resolves the vendor spec class and type-checks params. It then reads the getters in a
     * privileged block and stores them through setParams.
     */
    private void initFromSpec(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
        // The JDK-internal spec class lives in a vendor-specific package and is read through reflection.
        String specClassName = "sun.security.internal.spec.TlsPrfParameterSpec";
        if (ByteUtil.isIbm()) {
            specClassName = "ibm.security.internal.spec.TlsPrfParameterSpec";
        }

        final Class specClass;
        try {
            specClass = Class.forName(specClassName);
        } catch (ClassNotFoundException e) {
            throw new InvalidAlgorithmParameterException("TlsPrfGenerator must be initialized using a TlsPrfParameterSpec.");
        }

        if (!specClass.isInstance(params)) {
            throw new InvalidAlgorithmParameterException("TlsPrfGenerator must be initialized using a TlsPrfParameterSpec.");
        } else {
            // The action returns the exception instead of throwing it because run cannot throw
            // checked exceptions; the caller rethrows any non-null result.
            Object result = AccessController.doPrivileged(new PrivilegedAction<InvalidAlgorithmParameterException>() {
                public InvalidAlgorithmParameterException run() {
                    try {
                        Method[] methods = specClass.getDeclaredMethods();
                        int i = 0;
                        Method method;

                        // A linear search by name over the declared methods. When there is no
                        // match, i ends at methods.length and method is left null.
                        while(i < methods.length && !methods[i].getName().equals("getSecret")) {
                            ++i;
                        }

                        method = i < methods.length ? methods[i] : null;
                        // If getSecret is absent, method is null and invoke throws
                        // NullPointerException, which is reported as the init error.
                        SecretKey secret = (SecretKey)method.invoke(params, (Object[])null);
                        // A null secret is accepted here; only a non-null key in a format other
                        // than RAW is rejected.
                        if (secret != null && !"RAW".equals(secret.getFormat())) {
                            return new InvalidAlgorithmParameterException("Key encoding format must be RAW.");
                        } else {
                            // i must be reset before each search, because the previous search left
                            // it at the found index.
                            i = 0;

                            while(i < methods.length && !methods[i].getName().equals("getLabel")) {
                                ++i;
                            }

                            method = i < methods.length ? methods[i] : null;
                            String label = (String)method.invoke(params, (Object[])null);
                            i = 0;

                            while(i < methods.length && !methods[i].getName().equals("getSeed")) {
                                ++i;
                            }

                            method = i < methods.length ? methods[i] : null;
                            byte[] seed = (byte[])method.invoke(params, (Object[])null);
                            i = 0;

                            while(i < methods.length && !methods[i].getName().equals("getOutputLength")) {
                                ++i;
                            }

                            method = i < methods.length ? methods[i] : null;
                            // Unboxes the Integer returned by the getter.
                            int outputLength = (Integer)method.invoke(params, (Object[])null);
                            String prfHashAlg = null;
                            int prfHashLength = 0;
                            int prfBlockSize = 0;
                            i = 0;

                            // The PRF hash fields are optional and default to null and 0. Length
                            // and block size are looked up only when getPRFHashAlg exists.
                            while(i < methods.length && !methods[i].getName().equals("getPRFHashAlg")) {
                                ++i;
                            }

                            method = i < methods.length ? methods[i] : null;
                            if (method != null) {
                                prfHashAlg = (String)method.invoke(params, (Object[])null);
                                i = 0;

                                while(i < methods.length && !methods[i].getName().equals("getPRFHashLength")) {
                                    ++i;
                                }

                                method = i < methods.length ? methods[i] : null;
                                if (method != null) {
                                    prfHashLength = (Integer)method.invoke(params, (Object[])null);
                                }

                                i = 0;

                                while(i < methods.length && !methods[i].getName().equals("getPRFBlockSize")) {
                                    ++i;
                                }

                                method = i < methods.length ? methods[i] : null;
                                if (method != null) {
                                    prfBlockSize = (Integer)method.invoke(params, (Object[])null);
                                }
                            }

                            // The TlsPrfParameterSpec constructor rejects a null label or seed
                            // with NullPointerException, which is caught below. A non-positive
                            // length throws IllegalArgumentException, which no catch here handles.
                            TlsPrfKeyGenerator2.this.setParams(new TlsPrfParameterSpec(secret, label, seed, outputLength, prfHashAlg, prfHashLength, prfBlockSize));
                            return null;
                        }
                    } catch (IllegalAccessException e) {
                        return new InvalidAlgorithmParameterException("TlsPrfGenerator must be initialized using a TlsPrfParameterSpec.");
                    } catch (InvocationTargetException e) {
                        return new InvalidAlgorithmParameterException("TlsPrfGenerator must be initialized using a TlsPrfParameterSpec.");
                    } catch (NullPointerException e) {
                        return new InvalidAlgorithmParameterException("TlsPrfGenerator must be initialized using a TlsPrfParameterSpec.");
                    }
                }
            });
            if (result != null) {
                throw (InvalidAlgorithmParameterException)result;
            }
        }
    }

    protected void engineInit(SecureRandom random) {
        throw new InvalidParameterException("TlsPrfGenerator must be initialized using a TlsPrfParameterSpec.");
    }

    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        // A DestroySpec returns immediately and leaves params and the initialized flag unchanged.
        if (params instanceof DestroySpec) {
            return;
        }
        this.initFromSpec(params);
        this.initialized = true;
    }

    public TlsPrfKeyGenerator2(ProviderContext provider, List<DeviceType> mechanisms) {
        this.provider = provider;
        this.mechanisms = mechanisms;
    }

    /**
     * Recomputes the PRF output from the stored params on each call.
     */
    protected SecretKey engineGenerateKey() {
        if (!this.initialized) {
            throw new IllegalStateException("TlsPrfGenerator must be initialized using a TlsPrfParameterSpec.");
        } else {
            try {
                Key secret = this.params.getSecret();
                // A null secret is passed on to deriveSecret as null bytes.
                byte[] secretBytes = secret != null ? secret.getEncoded() : null;
                byte[] labelBytes = this.params.getLabel().getBytes("UTF8");
                // The length is given in bits, so outputLength 12 gives 96. The version is fixed
                // at 769 (3<<8|1) and the hash name at null, whatever the spec's PRF hash fields
                // hold.
                byte[] prfBytes = TlsPrf.deriveSecret(this.params.getOutputLength() * 8, secretBytes, labelBytes, this.params.getSeed(), 769, (String)null, this.provider, this.mechanisms);
                return new SecretKeySpec(prfBytes, "TlsPrf");
            } catch (UnsupportedEncodingException e) {
                // Every Java platform supports UTF8, so this catch only satisfies the checked
                // exception, mapping it to ProviderException.
                throw new ProviderException("Could not generate PRF.");
            }
        }
    }
}
