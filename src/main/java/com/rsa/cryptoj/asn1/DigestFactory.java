package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.AlgParamGenerator;
import com.rsa.crypto.Cipher;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.KDF;
import com.rsa.crypto.KeyAgreement;
import com.rsa.crypto.MessageDigest;
import com.rsa.crypto.NoSuchAlgorithmException;
import com.rsa.crypto.PasswordKey;
import com.rsa.crypto.SecretKey;
import com.rsa.crypto.Signature;
import com.rsa.crypto.SymmCipher;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Makes engine objects on the first of a list of devices that can: each device's module is taken
 * from the registry in list order, and a device that is unavailable or lacks the algorithm is
 * skipped. Where the caller hands in a one-element module array, the module used is put there.
 */
public final class DigestFactory {
    private DigestFactory() {
    }

    static <T> T onFirstDevice(String algorithm, ProviderContext context, List<DeviceType> devices,
            CryptoModule[] moduleOut, Function<CryptoModule, T> make) {
        for (DeviceType device : devices) {
            final CryptoModule module;
            final T result;
            try {
                module = ModuleRegistry.getModule(context, device);
                if (module == null) {
                    continue;
                }
                result = make.apply(module);
            } catch (NoSuchAlgorithmException | CryptoModuleException e) {
                continue;
            }
            if (moduleOut != null && moduleOut.length > 0) {
                moduleOut[0] = module;
            }
            return result;
        }
        throw new NoSuchAlgorithmException("Algorithm not supported on any devices: " + algorithm);
    }

    public static AlgInputParams newAlgInputParams(ProviderContext context, List<DeviceType> devices) {
        return onFirstDevice("AlgInputParams", context, devices, null, CryptoModule::newAlgInputParams);
    }

    public static AlgInputParams newParams(ProviderContext context, List<DeviceType> devices) {
        return newAlgInputParams(context, devices);
    }

    public static MessageDigest newDigest(String algorithm, ProviderContext context, List<DeviceType> devices) {
        return onFirstDevice(algorithm, context, devices, null, m -> m.newMessageDigest(algorithm));
    }

    public static MessageDigest create(String algorithm, ProviderContext context, List<DeviceType> devices) {
        return newDigest(algorithm, context, devices);
    }

    public static MessageDigest getDigest(String algorithm, ProviderContext context, List<DeviceType> devices) {
        return newDigest(algorithm, context, devices);
    }

    public static Cipher newCipher(String transformation, ProviderContext context, List<DeviceType> devices,
            CryptoModule[] moduleOut) {
        return onFirstDevice(transformation, context, devices, moduleOut, m -> m.newSymmetricCipher(transformation));
    }

    public static SymmCipher newSymmetricCipher(String transformation, ProviderContext context,
            List<DeviceType> devices, CryptoModule[] moduleOut) {
        return onFirstDevice(transformation, context, devices, moduleOut, m -> m.newSymmetricCipher(transformation));
    }

    public static SymmCipher newKeyWrapCipher(String transformation, ProviderContext context,
            List<DeviceType> devices, CryptoModule[] moduleOut) {
        return newSymmetricCipher(transformation, context, devices, moduleOut);
    }

    public static Cipher newAsymmetricCipher(String transformation, ProviderContext context,
            List<DeviceType> devices, CryptoModule[] moduleOut) {
        return onFirstDevice(transformation, context, devices, moduleOut, m -> m.newAsymmetricCipher(transformation));
    }

    public static Signature newSignature(String algorithm, ProviderContext context, List<DeviceType> devices,
            CryptoModule[] moduleOut) {
        return onFirstDevice(algorithm, context, devices, moduleOut, m -> m.newSignature(algorithm));
    }

    public static KeyAgreement createKeyAgreement(String algorithm, ProviderContext context,
            List<DeviceType> devices, CryptoModule[] moduleOut) {
        return onFirstDevice(algorithm, context, devices, moduleOut, m -> m.newKeyAgreement(algorithm));
    }

    public static AlgParamGenerator newParamGenerator(String algorithm, ProviderContext context,
            List<DeviceType> devices, CryptoModule[] moduleOut) {
        return onFirstDevice(algorithm, context, devices, moduleOut, m -> m.newAlgParamGenerator(algorithm));
    }

    public static KDF createKdf(String algorithm, ProviderContext context, List<DeviceType> devices,
            CryptoModule[] moduleOut) {
        return onFirstDevice(algorithm, context, devices, moduleOut, m -> m.newKDF(algorithm));
    }

    public static PasswordKey createPasswordKey(char[] password, int offset, int len, ProviderContext context,
            List<DeviceType> devices) {
        return onFirstDevice("PasswordKey", context, devices, null,
                m -> m.getKeyBuilder().newPasswordKey(password, offset, len));
    }

    public static PasswordKey newPasswordKey(char[] password, int offset, int len, ProviderContext context,
            List<DeviceType> devices) {
        return createPasswordKey(password, offset, len, context, devices);
    }

    public static SecretKey createSecretKey(String algorithm, byte[] data, int offset, int len,
            ProviderContext context, List<DeviceType> devices) {
        return onFirstDevice(algorithm, context, devices, null,
                m -> m.getKeyBuilder().newSecretKey(data, offset, len, algorithm));
    }

    public static SecretKey newSecretKey(String algorithm, byte[] data, int offset, int len,
            ProviderContext context, List<DeviceType> devices) {
        return createSecretKey(algorithm, data, offset, len, context, devices);
    }

    /** The device list that selects the module's own device. */
    public static List<DeviceType> getDeviceTypes(CryptoModule module) {
        String name = module.getDeviceType();
        for (DeviceType device : DeviceType.values()) {
            if (device.toString().equals(name)) {
                return Collections.singletonList(device);
            }
        }
        return ProviderList.providers;
    }
}
