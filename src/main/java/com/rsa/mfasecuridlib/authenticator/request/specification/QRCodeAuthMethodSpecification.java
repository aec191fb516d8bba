package com.rsa.mfasecuridlib.authenticator.request.specification;

/** Challenges read from a QR code. */
public class QRCodeAuthMethodSpecification extends AuthMethodSpecification {
}
