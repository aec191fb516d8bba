package com.rsa.mfasecuridlib.authenticator.request.specification;

/** Push (approve) challenges, with biometric verification where the device has it. */
public class ChallengeAuthMethodSpecification extends AuthMethodSpecification {
}
