package com.raltevo.android.vhbuildertools.biometric;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * What biometrics the device offers, as the SDK reports it to the server.
 */
public final class BiometricSupport {
    private BiometricSupport() {
    }

    public static boolean isBiometricSupported(BaseBiometricAuthenticator biometrics) {
        return biometrics != null && biometrics.isSupported();
    }

    public static boolean isFingerprintAvailable(BaseBiometricAuthenticator biometrics) {
        return isBiometricSupported(biometrics) && biometrics.context != null
                && biometrics.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    /** The biometric sensors the device declares: "fingerprint", "face", "iris". */
    public static List<String> getBiometricFeatures(PackageManager packageManager) {
        List<String> features = new ArrayList<>();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            features.add("fingerprint");
        }
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_FACE)) {
            features.add("face");
        }
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_IRIS)) {
            features.add("iris");
        }
        return features;
    }
}
