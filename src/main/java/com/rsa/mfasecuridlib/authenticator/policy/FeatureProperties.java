package com.rsa.mfasecuridlib.authenticator.policy;

/** The settings of an enabled feature of FeaturePolicy. */
public abstract class FeatureProperties {
}
