/*
 * Reports three hardware authenticator entries into a CollectionRequest under this collector's
 * name: general biometrics, fingerprint and face. Each entry is an object with "supported" and
 * "user_registered" flags. collect writes all three synchronously and returns true without
 * touching the listener. Support and enrollment come from the injected BaseBiometricAuthenticator
 * through BiometricSupport. The PackageManager is used only to list biometric features.
 */
package com.ts.common.internal.core.collection.impl;

import android.content.pm.PackageManager;

import com.raltevo.android.vhbuildertools.biometric.BaseBiometricAuthenticator;
import com.raltevo.android.vhbuildertools.biometric.BiometricSupport;
import com.raltevo.android.vhbuildertools.collection.CollectionRequest;
import com.raltevo.android.vhbuildertools.collection.Collector.CollectionContext;
import com.raltevo.android.vhbuildertools.logging.Logger;

import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;

/**
 * Set of collectors gathering information about user authenticators
 */
public class HwAuthenticatorsCollector extends AbstractCollector {

    private static final String LOG_TAG = Logger.tagFor(HwAuthenticatorsCollector.class);

    /**
     * Facade for biometric information
     */
    private BaseBiometricAuthenticator biometrics;
    /**
     * Read only by collectBiometrics, to list the device's biometric features for possible_types.
     */
    private PackageManager packageManager;

    /**
     * Instantiates a new Hw authenticators collector.
     *
     * @param biometrics     helper class used for biometric information collection
     * @param packageManager package manager instance
     */
    @Inject
    public HwAuthenticatorsCollector(BaseBiometricAuthenticator biometrics, PackageManager packageManager) {
        this.biometrics = biometrics;
        this.packageManager = packageManager;
    }

    /**
     * Enrollment is queried only when supported is true, because of the short-circuit &&. An
     * unsupported device therefore yields {"supported": false, "user_registered": false} with no
     * possible_types key.
     */
    private void collectBiometrics(CollectionRequest request) {
        boolean supported = BiometricSupport.isBiometricSupported(biometrics);
        boolean hasEnrollment = supported && biometrics.hasEnrolledBiometrics();
        AuthenticatorStatus biometricStatus = new AuthenticatorStatus(supported, hasEnrollment);

        if (supported) {
            // Biometric possible types
            JSONArray biometricPossibleTypes = new JSONArray(BiometricSupport.getBiometricFeatures(packageManager));
            // An empty feature list leaves possible_types out instead of writing an empty array.
            if (biometricPossibleTypes.length() > 0) {
                biometricStatus.put("possible_types", biometricPossibleTypes);
            }
        }
        request.putValue(getName(), "device_biometrics", biometricStatus);

    }

    private void collectFingerprint(CollectionRequest request) {
        boolean supported = BiometricSupport.isFingerprintAvailable(biometrics);
        // Uses the same hasEnrolledBiometrics query as collectBiometrics; only the support check
        // differs from that method.
        boolean hasEnrollment = supported && biometrics.hasEnrolledBiometrics();
        AuthenticatorStatus fingerprintStatus = new AuthenticatorStatus(supported, hasEnrollment);
        request.putValue(getName(), "fingerprint", fingerprintStatus);
        Logger.debug(LOG_TAG, "fingerprint - supported result: " + supported + " registered: " + hasEnrollment);
    }

    private void collectFaceId(CollectionRequest request) {
        // Face id is always reported as unsupported and not registered.
        Boolean supported = false;
        Boolean hasEnrollment = false;
        AuthenticatorStatus faceIdStatus = new AuthenticatorStatus(supported, hasEnrollment);
        request.putValue(getName(), "face_id", faceIdStatus);
        Logger.debug(LOG_TAG, "face id - supported: " + supported + " registered: " + hasEnrollment);
    }

    @Override
    public String getSourceName() {
        return "hw_authenticators";
    }

    @Override
    public boolean collect(CollectionRequest request, CollectionContext listener, Map<String, Object> params) {
        collectBiometrics(request);
        collectFingerprint(request);
        collectFaceId(request);
        Logger.debug(LOG_TAG, "hw authenticators collection done");
        return true;
    }

    @Override
    public String toString() {
        return HwAuthenticatorsCollector.class.getSimpleName();
    }

    private static class AuthenticatorStatus extends StrictJsonObject {
        /**
         * Takes boxed Booleans, so collectFaceId passes its Boolean locals directly while the
         * other helpers' primitives are autoboxed. Both keys are always written.
         */
        public AuthenticatorStatus(Boolean supported, Boolean hasEnrollment) {
            put("supported", supported);
            put("user_registered", hasEnrollment);
        }
    }

}
