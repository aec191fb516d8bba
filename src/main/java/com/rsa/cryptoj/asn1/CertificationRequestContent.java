package com.rsa.cryptoj.asn1;

/**
 * The certification request (cr, body tag 2), answered by cp (3); MAC or signature protection.
 */
class CertificationRequestContent extends CrmfSession {

  @Override
  boolean requiresPublicKey() {
    return false;
  }

  @Override
  int contextTagNumber() {
    return 2;
  }

  @Override
  boolean allowsMac() {
    return true;
  }

  @Override
  boolean allowsSignature() {
    return true;
  }

  @Override
  int getExpectedType() {
    return 3;
  }
}
