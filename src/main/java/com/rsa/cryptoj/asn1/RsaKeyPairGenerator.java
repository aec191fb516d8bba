/*
 * Generates RSA key pairs by filling module AlgInputParams with keyType, keyBits and pubExp, plus
 * startVals when a test spec gives seed values. The allowed key size range depends on FIPS mode,
 * and the same check covers both the key-size path and the spec path. generateKeyPair falls back
 * to 2048 bits when the generator has not been initialized, and it passes the X9.31 check on the
 * generated private key to CryptoJ. The nested PKCS11 variant starts without a module. Each
 * PKCS11KeyGenSpec opens a module and a new delegate, and its parameters are then routed through
 * the base initialize; a close-session spec is handled on its own.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.AlgorithmParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.RSAPrivateKey;
import com.rsa.crypto.SecureRandom;
import com.rsa.jsafe.crypto.CryptoJ;
import com.rsa.jsafe.provider.PKCS11CloseSessionParameterSpec;
import com.rsa.jsafe.provider.PKCS11KeyGenSpec;
import com.rsa.jsafe.provider.RSAGenParameterSpec;
import com.rsa.jsafe.security.spec.RSAKeyGenTestParameterSpec;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.List;

/** RSA key pair generator. */
public class RsaKeyPairGenerator extends BaseKeyPairGenerator {

    private static final int KEY_TYPE_SOFTWARE = 0;
    private static final int KEY_TYPE_HARDWARE = 1;

    /**
     * Exponent used when the caller gives only a key size or no spec at all.
     */
    private static final BigInteger PUBLIC_EXPONENT = BigInteger.valueOf(65537);

    /**
     * 0 - software
     * 1 - hardware
     */
    private int selectKeyType(int keySize) {
        // Returns hardware when a non-FIPS key is under 1024 bits or when the module reports a
        // hardware device type. For example, 512 bits in non-FIPS mode gives 1, while 2048 bits on
        // a software module gives 0.
        if ((keySize < 1024 && !provider.isFipsMode()) ||
            module.getDeviceType().equals(DeviceType.HARDWARE.toString())) {
            return KEY_TYPE_HARDWARE;
        } else {
            return KEY_TYPE_SOFTWARE;
        }
    }

    @Override
    AlgorithmParams createParams(int keySize, SecureRandom random) {
        final int keyType = selectKeyType(keySize);
        // The key-size path always uses the fixed exponent 65537, converted to bytes for the
        // module.
        final byte[] publicExponentBytes = BigIntConverter.toBytes(PUBLIC_EXPONENT);
        AlgInputParams params = module.newAlgInputParams();
        params.set("keyType", keyType);
        params.set("keyBits", keySize);
        params.set("pubExp", publicExponentBytes);
        return params;
    }

    @Override
    AlgorithmParams createParams(AlgorithmParameterSpec spec) throws java.security.InvalidAlgorithmParameterException {
        // Required parameters
        int keySize;
        byte[] publicExponentBytes;

        // Optional parameters
        byte[][] startVals = null;

        // A null spec means a 2048-bit key with exponent 65537.
        if (spec == null) {
            keySize = 2048;
            publicExponentBytes = BigIntConverter.toBytes(PUBLIC_EXPONENT);
        } else if (spec instanceof RSAGenParameterSpec) {
            RSAGenParameterSpec pkcs11Spec = (RSAGenParameterSpec) spec;
            keySize = pkcs11Spec.getModulusSize();
            BigInteger publicExponent = pkcs11Spec.getPublicExponent();
            publicExponentBytes = BigIntConverter.toBytes(publicExponent);
        } else if (spec instanceof RSAKeyGenParameterSpec) {
            RSAKeyGenParameterSpec rsaSpec = (RSAKeyGenParameterSpec) spec;
            keySize = rsaSpec.getKeysize();
            BigInteger publicExponent = rsaSpec.getPublicExponent();
            publicExponentBytes = BigIntConverter.toBytes(publicExponent);
        } else if (spec instanceof RSAKeyGenTestParameterSpec) {
            RSAKeyGenTestParameterSpec rsaTestSpec = (RSAKeyGenTestParameterSpec) spec;
            keySize = rsaTestSpec.getKeysize();
            publicExponentBytes = BigIntConverter.toBytes(rsaTestSpec.getPublicExponent());
            // The six seed values are stored in the order Xp1, Xp2, Xp, Xq1, Xq2, Xq; only the
            // test spec sets startVals.
            startVals = new byte[][]{
                    rsaTestSpec.getXp1(),
                    rsaTestSpec.getXp2(),
                    rsaTestSpec.getXp(),
                    rsaTestSpec.getXq1(),
                    rsaTestSpec.getXq2(),
                    rsaTestSpec.getXq(),
            };
        } else {
            // Any other spec type is rejected before the key size is looked at.
            throw new InvalidAlgorithmParameterException(INVALID_PARAMS_MESSAGE);
        }

        // Report an invalid key size as a parameter error.
        try {
            // checkKeySize throws SecurityException; this path rethrows it as the checked
            // exception that initialize declares. The key-size path lets the SecurityException
            // propagate.
            checkKeySize(keySize, provider.isFipsMode());
        } catch (SecurityException e) {
            throw new InvalidAlgorithmParameterException(e.getMessage());
        }

        // Construct C/J parameters object.
        final int keyType = selectKeyType(keySize);
        final AlgInputParams params = module.newAlgInputParams();
        params.set("keyType", keyType);
        params.set("keyBits", keySize);
        params.set("pubExp", publicExponentBytes);
        // startVals is left out entirely rather than set to null when no test seeds exist.
        if (startVals != null) {
            params.set("startVals", startVals);
        }

        return params;
    }

    @Override
    String getAlgorithmName() {
        return "RSA";
    }

    @Override
    void checkKeySize(final int keySize, final boolean isFipsEnabled) {
        // FIPS mode raises the minimum to 2048, and the maximum is 4096 in both modes. For
        // example, 1024 passes without FIPS but fails with it, and 8192 always fails.
        final int minimumKeySize = isFipsEnabled ? 2048 : 256;
        if (keySize < minimumKeySize || keySize > 4096) {
            throw new SecurityException("RSA key size must be at least " + minimumKeySize + " bits and at most 4096 bits");
        }
    }

    /** RSA does not require any special checking on the spec parameters. */
    @Override
    void checkSpec(AlgorithmParameterSpec spec, boolean isFipsEnabled) throws InvalidParameterException {}

    /** Tell parent to initialize our parameters to RSA. */
    public RsaKeyPairGenerator(ProviderContext provider, List<DeviceType> devices, CryptoModule providedModule) {
        super("RSA", provider, devices, providedModule);
    }

    /**
     * Generate the RSA key pair, initializing with default values if needed.
     */
    @Override
    public KeyPair generateKeyPair() {
        // The default initialize runs only on the first call; later calls reuse the stored
        // parameters.
        if (!initialized) {
            // Initialize with default values.
            initialize(2048, null);
        }

        KeyPair keyPair = super.generateKeyPair();

        // The cast requires the private half to be a PrivateKeyWrapper; unwrap exposes the module
        // key so the X9.31 check can inspect it.
        PrivateKey key = ((PrivateKeyWrapper) keyPair.getPrivate()).unwrap();
        if (key instanceof RSAPrivateKey.Ext) {
            // Only keys of the RSAPrivateKey.Ext type are checked; for other keys the stored
            // result is not touched.
            CryptoJ.setX931TestResult(X931Helper.computeX931((RSAPrivateKey.Ext) key));
        }

        return keyPair;
    }

    static public class Pkcs11RsaKeyPairGenerator extends RsaKeyPairGenerator {
        private static final String NOT_INITIALIZED_MESSAGE =
                "PKCS11 is not initialized";

        public Pkcs11RsaKeyPairGenerator(ProviderContext provider, List<DeviceType> devices) {
            // devices is not passed on, so module and delegate stay null until a PKCS11KeyGenSpec
            // is given to initialize.
            super(provider, null, null);
        }

        @Override
        public KeyPair generateKeyPair() {
            // This check comes before the parent's default 2048-bit initialization, which this
            // variant does not allow.
            if (!initialized) {
                throw new SecurityException(NOT_INITIALIZED_MESSAGE);
            }
            return super.generateKeyPair();
        }

        @Override
        public void initialize(AlgorithmParameterSpec spec, java.security.SecureRandom sourceRandom) throws InvalidAlgorithmParameterException {
            if (spec instanceof PKCS11CloseSessionParameterSpec) {
                // A ModuleWrapper is unwrapped to reach the underlying module before the type
                // test. This branch does not change initialized.
                CryptoModule defModule = module instanceof ModuleWrapper ? ((ModuleWrapper) module).getWrappedModule() : module;
                if (defModule instanceof com.rsa.crypto.ncm.b) {
                    ((com.rsa.crypto.ncm.b) defModule).g();
                }
            } else if (spec instanceof PKCS11KeyGenSpec) {
                PKCS11KeyGenSpec keyGenSpec = (PKCS11KeyGenSpec) spec;
                // Every key generation spec replaces both the module and the delegate, so earlier
                // parameters are discarded.
                module = Pkcs11Keys.openModule(provider, keyGenSpec.getSessionSpec());
                delegate = module.newKeyPairGenerator(getAlgorithm());

                AlgorithmParameterSpec keySpec = keyGenSpec.getKeySpec();
                int keyStrength = keyGenSpec.getKeySize();

                // There are three cases: no key spec, where a spec is built from the key size and
                // both attribute lists; a key spec with no attributes, which is used unchanged;
                // and a key spec with attributes, which is combined with them.
                if (keySpec == null) {
                    AlgorithmParameterSpec genSpec = Pkcs11Keys.newKeyGenParamSpec(
                            keyStrength,
                            keyGenSpec.getPrivateKeyAttributes(),
                            keyGenSpec.getPublicKeyAttributes());

                    super.initialize(genSpec, sourceRandom);
                } else if (keyGenSpec.getPrivateKeyAttributes() == null && keyGenSpec.getPublicKeyAttributes() == null) {
                    // Without attributes, the key spec is used as is.
                    super.initialize(keySpec, sourceRandom);
                } else {
                    AlgorithmParameterSpec genSpec = Pkcs11Keys.newKeyGenParamSpec(
                            keySpec,
                            keyGenSpec.getPrivateKeyAttributes(),
                            keyGenSpec.getPublicKeyAttributes());

                    super.initialize(genSpec, sourceRandom);
                }
            } else {
                // Specs of any other type are rejected here. The inherited key-size initialize is
                // still reachable on its own.
                throw new InvalidAlgorithmParameterException(INVALID_PARAMS_MESSAGE);
            }
        }
    }
}
