/*
 * Abstract policy that, for each listed Feature, reports whether it is enabled and supplies its
 * FeatureProperties.
 */
package com.rsa.mfasecuridlib.authenticator.policy;

public abstract class FeaturePolicy extends AuthenticatorPolicy {

    public enum Feature {
        Fido, QRCode, ThreatDefend, ThreatShield, DefendUnlock
    }

    public abstract FeatureProperties getFeatureProperties(Feature feature);

    public abstract boolean isFeatureEnabled(Feature feature);
}
