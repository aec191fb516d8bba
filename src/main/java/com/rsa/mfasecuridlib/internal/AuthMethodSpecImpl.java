package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.authenticator.request.specification.AuthMethodSpecification;

/** The FIDO method of an MFA authenticator (DefaultAuthMethod once enrolled). */
public class AuthMethodSpecImpl extends AuthMethodSpecification {
}
