package com.rsa.cryptoj.asn1;

/**
 * The key update request (kur, body tag 7), answered by kup (8); flags as for the certification
 * request.
 */
class KeyUpdateRequestContent extends CrmfSession {

  @Override
  boolean requiresPublicKey() {
    return false;
  }

  @Override
  int contextTagNumber() {
    return 7;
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
    return 8;
  }
}
